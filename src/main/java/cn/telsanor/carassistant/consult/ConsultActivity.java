/*
 * Screen where a signed-in user types a question and sends it to the server, with a live character
 * count. init registers this activity as the text field's TextWatcher, so afterTextChanged
 * refreshes the counter on every edit. onClick dispatches the submit and hotline buttons. submit
 * trims and checks the text, then posts it with the stored phone, the stored token and the push
 * registration ID. The anonymous response handler shows a progress dialog from start until success
 * or failure, then branches on the returned status.
 */
package cn.telsanor.carassistant.consult;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.util.IntentUtil;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 咨询
 * 
 */
public class ConsultActivity extends BaseActivity implements TextWatcher
{
	// 问题
	private EditText et_problem;
	// 剩余字数
	private TextView tv_sheng_yu_zi_shu;

	@Override
	public void setContentView()
	{
		setContentView(R.layout.activity_consult);
	}

	@Override
	public void init()
	{
		// Views are looked up here, so this needs the layout from setContentView already in place.
		et_problem = (EditText) findViewById(R.id.et_problem);
		tv_sheng_yu_zi_shu = (TextView) findViewById(R.id.tv_sheng_yu_zi_shu);
		et_problem.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.b_submit:// 提交问题
				submit();
				break;
			case R.id.tv_re_xian_dian_hua:// 热线电话
				IntentUtil.CallPhone(this, "4000-123-456");
				break;
			default:
				break;
		}
	}

	private void submit()
	{
		// The trimmed text is what gets checked and sent, so input made only of spaces counts as
		// empty.
		String content = et_problem.getText().toString().trim();
		if (TextUtils.isEmpty(content))
		{
			Toast.makeText(this, "请您输入问题！", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		// appid carries this device's JPush registration ID.
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		params.put("content", content);
		HttpUtil.post(UrlConstants.CONSULT, params, new JsonHttpResponse()
		{
			// Created in onStart, so onSuccess and onFailure depend on onStart having run before
			// them when they dismiss it.
			CustomCarDialog dialog;

			@Override
			public void onStart()
			{
				super.onStart();
				dialog = new CustomCarDialog(ConsultActivity.this);
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				String status = response.optString("status");
				// Status "0" means the question was accepted and clears the field; "-100" sends
				// the user to log in again; any other status shows the server message, or the
				// default text when the response has none.
				if ("0".equals(status))
				{
					et_problem.setText("");
					Toast.makeText(ConsultActivity.this, "问题已提交，客服会尽快回复您！", Toast.LENGTH_SHORT).show();
				}
				else if ("-100".equals(status))
				{
					Toast.makeText(ConsultActivity.this, "您的登录授权过期，请重新登录！", Toast.LENGTH_SHORT).show();
					CarAssistantApplication.startLoginActivity(ConsultActivity.this);
				}
				else
				{
					Toast.makeText(ConsultActivity.this, response.optString("message", "问题提交失败，请重试！"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();
				Toast.makeText(ConsultActivity.this, "问题提交失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Counts the untrimmed text, e.g. 12 characters gives "12/500"; the 500 is only display
		// text here.
		tv_sheng_yu_zi_shu.setText(s.length() + "/500");
	}
}
