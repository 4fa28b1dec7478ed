/*
 * Shows the user's orders under four tabs that filter by status, opens a detail screen when an
 * order is tapped, and asks for two back presses to exit. onRefresh fetches the whole order list
 * in one request, puts the result in allList, and calls changeListview. changeListview rebuilds
 * list, the list handed to the adapter, from allList, using currentState as the filter. Tab clicks
 * only change currentState and filter again locally, with no new request. A currentState of ""
 * means all orders; any other value is compared with each order's getIsevaluation().
 */
package cn.telsanor.carassistant.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.Order;
import cn.telsanor.carassistant.scan.CaptureActivity;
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

public class OrderActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * The four filter tabs. Every click branch selects exactly one of them to mark the current
	 * filter.
	 */
	private View tv_all, tv_daifuwu, tv_not, tv_yes;
	private XListView listView;
	/**
	 * allList holds the unfiltered server result, and list holds the filtered rows the adapter
	 * displays.
	 */
	private List<Order> allList, list;
	private OrderAdapter adapter;
	/**
	 * Holds "" for all orders, or "0", "2" or "3" for the other tabs. The value is compared with
	 * Order.getIsevaluation().
	 */
	private String currentState;
	private View iv_empty;

	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_order);
	}

	@Override
	public void init() {
		tv_all = findViewById(R.id.tv_all);
		tv_daifuwu = findViewById(R.id.tv_daifuwu);
		tv_not = findViewById(R.id.tv_not);
		tv_yes = findViewById(R.id.tv_yes);
		iv_empty = findViewById(R.id.iv_empty);
		// The "all" tab starts selected, and currentState starts as "", so the tab and the filter
		// agree from the start.
		tv_all.setSelected(true);
		currentState = "";
		allList = new ArrayList<Order>();
		listView = (XListView) findViewById(R.id.listview);
		list = new ArrayList<Order>();
		adapter = new OrderAdapter(OrderActivity.this, list);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// Load-more stays off because the whole order list arrives in a single response, and
		// onLoadMore does nothing.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Order order = (Order) parent.getItemAtPosition(position);
				Intent intent = new Intent(OrderActivity.this,
						OrderDetailActivity.class);
				// The Order is passed in an Intent extra, which requires it to be Serializable or
				// Parcelable.
				intent.putExtra("order", order);
				OrderActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A refresh is started only when a phone number is stored, so nothing is requested before
		// sign-in.
		if (!TextUtils.isEmpty(LocalSP.getInstance(this).getPhone())) {
			listView.startRefresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_all:
			// Tapping the tab that is already selected does nothing, which avoids clearing and
			// rebuilding the same list.
			if (!"".equals(currentState)) {
				tv_all.setSelected(true);
				tv_daifuwu.setSelected(false);
				tv_not.setSelected(false);
				tv_yes.setSelected(false);
				currentState = "";
				changeListview();
			}
			break;
		case R.id.tv_not:
			if (!"2".equals(currentState)) {
				tv_all.setSelected(false);
				tv_daifuwu.setSelected(false);
				tv_not.setSelected(true);
				tv_yes.setSelected(false);
				currentState = "2";
				changeListview();
			}
			break;
		case R.id.tv_yes:
			if (!"3".equals(currentState)) {
				tv_all.setSelected(false);
				tv_daifuwu.setSelected(false);
				tv_not.setSelected(false);
				tv_yes.setSelected(true);
				currentState = "3";
				changeListview();
			}
			break;
		case R.id.tv_daifuwu:
			if (!"0".equals(currentState)) {
				tv_all.setSelected(false);
				tv_daifuwu.setSelected(true);
				tv_not.setSelected(false);
				tv_yes.setSelected(false);
				currentState = "0";
				changeListview();
			}
			break;
		}
	}

	private void changeListview() {
		// The list is cleared first, so switching tabs replaces the rows instead of adding to
		// them.
		list.clear();
		if (!"".equals(currentState)) {
			List<Order> currentList = new ArrayList<Order>();
			for (Order order : allList) {
				// A null status makes equals return false, so such orders appear only under the
				// "all" tab.
				if (currentState.equals(order.getIsevaluation())) {
					currentList.add(order);
				}
			}
			list.addAll(currentList);
		} else {
			list.addAll(allList);
		}
		adapter.notifyDataSetChanged();
		// The empty image is attached when the chosen filter matches nothing; for example, tab "3"
		// with no orders of status "3".
		if (list.size() == 0) {
			listView.setEmptyView(iv_empty);
		}
	}

	@Override
	public void onRefresh() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("phone", LocalSP.getInstance(this).getPhone());
		requestParams.put("appid", JPushInterface.getRegistrationID(this));
		requestParams.put("token", LocalSP.getInstance(this).getToken());
		HttpUtil.post(UrlConstants.ORDER_LIST, requestParams, new JsonHttpResponse() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				listView.stopRefresh();
				if ("0".equals(response.optString("status"))) {
					// The old list is cleared and then replaced by the parsed result.
					// changeListview then filters the fresh data while keeping the tab the user
					// picked.
					allList.clear();
					allList = JSON.parseArray(
							response.optString("result"), Order.class);
					changeListview();
				} else if ("-100".equals(response.optString("status"))) {
					CarAssistantApplication
							.startLoginActivity(OrderActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// On failure allList and list keep their previous contents.
				listView.stopRefresh();
				Toast.makeText(OrderActivity.this, "订单信息加载失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Starting at 0 makes the first press always fall outside the 2000 ms window, so it shows the
	 * toast.
	 */
	private long clickTime = 0; // 记录第一次点击的时间

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 ignores the auto-repeat events sent while the key is
		// held down.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// For example, a press at t=0 ms records clickTime, and a press at 1500 ms finishes
			// the activity. A press at 2500 ms instead shows the toast again and resets the timer.
			if ((System.currentTimeMillis() - clickTime) < 2000) {
				finish();
			} else {
				Toast.makeText(OrderActivity.this, "再按一次退出"
							+ getString(R.string.app_name), Toast.LENGTH_SHORT)
							.show();
				clickTime = System.currentTimeMillis();
			}
			// Returning true consumes the event, so the default back handling does not also close
			// the screen on the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens CaptureActivity. The public method with a single View parameter matches the signature
	 * that an android:onClick layout attribute requires.
	 */
	public void saoYiSao(View v) {
		startActivity(new Intent(OrderActivity.this, CaptureActivity.class));
	}
	
}
