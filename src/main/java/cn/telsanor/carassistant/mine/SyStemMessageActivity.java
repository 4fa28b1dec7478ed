/*
 * Shows the signed-in user's system messages in a pull-to-refresh list that is fetched from the
 * server 20 rows at a time. init wires the list, the adapter and this activity as the list's
 * listener, and onResume starts a refresh. onRefresh resets page to 1 before calling getData,
 * while onLoadMore calls getData with whatever page holds. A reply with status "0" adds the rows
 * to list, redraws the adapter and advances page, so page always names the next page to request.
 */
package cn.telsanor.carassistant.mine;

import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.SystemMessage;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.widget.XListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SyStemMessageActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listView;
	private List<SystemMessage> list;
	private SystemMessageAdapter adapter;
	/**
	 * 1-based number of the next page to request: reset to 1 on refresh and incremented only after
	 * a page arrives with status "0".
	 */
	private int page;

	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_system_message);
		page = 1;
	}

	@Override
	public void init() {
		listView = (XListView) findViewById(R.id.listview);
		// getData fills this list and then calls adapter.notifyDataSetChanged(), which is how new
		// rows reach the screen.
		list = new ArrayList<SystemMessage>();
		adapter = new SystemMessageAdapter(SyStemMessageActivity.this, list);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// Load-more stays off until a full page of 20 rows arrives; getData turns it on or off
		// after each successful reply.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		listView.startRefresh();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		// With page back at 1, getData clears the list before adding rows, so a refresh replaces
		// the contents instead of appending to them.
		page = 1;
		getData();
	}

	private void getData() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("phone", LocalSP.getInstance(this).getPhone());
		requestParams.put("appid", JPushInterface.getRegistrationID(this));
		requestParams.put("token", LocalSP.getInstance(this).getToken());
		// This 20 must match the 20 in the size check below, because that check decides whether
		// another page may exist.
		requestParams.put("pageSize", 20);
		requestParams.put("pageNum", page);
		HttpUtil.post(UrlConstants.USER_SYSTEMMESSAGE, requestParams,
				new JsonHttpResponse() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Both indicators are stopped because the same callback serves a refresh
						// and a load-more.
						listView.stopRefresh();
						listView.stopLoadMore();
						// A "-100" status opens the login screen, and any status but "0" leaves
						// both the list and page as they were.
						if ("-100".equals(response.optString("status"))) {
							CarAssistantApplication
									.startLoginActivity(SyStemMessageActivity.this);
						} else if ("0".equals(response.optString("status"))) {
							// Only the first page clears the list. For example, after a full first
							// page, page is 2, so load-more requests pageNum 2 and appends to what
							// is shown.
							if (page == 1) {
								list.clear();
							}
							List<SystemMessage> tempList = JSON.parseArray(
									response.optString("rows"),
									SystemMessage.class);
							// A short page, such as 7 rows, means nothing follows, so pull-to-load
							// is switched off. Exactly 20 rows keeps it on, even if the next page
							// turns out to be empty.
							if (tempList.size() < 20) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
							list.addAll(tempList);
							adapter.notifyDataSetChanged();
							// page advances only here, so a failed or rejected request is retried
							// with the same page number.
							page++;
							// The empty view is attached only after a successful load leaves no
							// rows.
							if (list.size() == 0) {
								listView.setEmptyView(findViewById(R.id.iv_empty));
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// On failure the list and page stay untouched; only the indicators end and
						// a toast is shown.
						listView.stopRefresh();
						listView.stopLoadMore();
						Toast.makeText(SyStemMessageActivity.this, "系统信息加载失败，请重试！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * The page is not reset here, so the request continues from the page set by the last
	 * successful load.
	 */
	@Override
	public void onLoadMore() {
		getData();
	}

}
