/*
 * Shows a web page inside the app: init sets the title and loads the page taken from the "title"
 * and "url" extras of the starting intent, with JavaScript enabled and a progress bar that tracks
 * loading.
 */
package cn.telsanor.carassistant.home;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.library.activity.BaseActivity;

/**
 * 网页（广告、活动、服务介绍）
 * 
 */
public class ServiceActivity extends BaseActivity
{
	private WebView webview;

	private ProgressBar pb_webview;

	@Override
	public void setContentView()
	{
		setContentView(R.layout.activity_service);
	}

	@Override
	public void init()
	{
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		pb_webview = (ProgressBar) findViewById(R.id.pb_webview);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接在本界面打开
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				pb_webview.setProgress(newProgress);
				// The bar shows while the page loads and is removed once progress reaches 100,
				// e.g. 40 shows it at 40 percent, and 100 takes it out of the layout.
				pb_webview.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v)
	{
	}
}
