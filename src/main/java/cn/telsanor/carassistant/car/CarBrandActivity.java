/*
 * Lets the user pick a car brand from a server-loaded list, as the first of three chained screens
 * (brand, series, type). init wires the list view, the side letter bar and item clicks. Loading
 * only goes through onRefresh, which calls getCarBrandList, and init starts a refresh at launch.
 * The response callback refills the list in place and notifies the adapter. Tapping a brand opens
 * CarSeriesActivity for a result; when that comes back RESULT_OK, this screen hands the same
 * intent to its own caller and closes.
 */
package cn.telsanor.carassistant.car;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.CarBrand;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.widget.SideBar;
import cn.telsanor.library.widget.XListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 品牌
 */
public class CarBrandActivity extends BaseActivity implements
		SideBar.OnTouchingLetterChangedListener, XListView.IXListViewListener {

	private XListView listView;
	/**
	 * Handed to the adapter in init; loads clear and refill it in place and then call
	 * notifyDataSetChanged. getListPoition scans it too.
	 */
	private List<CarBrand> list;
	private CarBrandAdapter adapter;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_car_brand);
	}

	@Override
	public void init() {
		listView = (XListView) findViewById(R.id.listview);
		SideBar sideBar = (SideBar) findViewById(R.id.sideBar);
		sideBar.setOnTouchingLetterChangedListener(this);
		list = new ArrayList<CarBrand>();
		adapter = new CarBrandAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// Only pull-to-refresh is on, which is why onLoadMore can stay empty.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CarBrandActivity.this,
						CarSeriesActivity.class);
				// getItemAtPosition resolves the clicked position through the list view itself, so
				// any header rows counted in position need no manual offset here.
				// onTouchingLetterChanged has to add that offset itself.
				intent.putExtra("carBrand", (CarBrand) parent
						.getItemAtPosition(position));
				startActivityForResult(intent, 1);
			}
		});
		// Starts a refresh at launch; onRefresh is the only caller of getCarBrandList, so this is
		// how the first load happens.
		listView.startRefresh();
	}

	/**
	 * Posts phone, the JPush registration ID (as appid) and the token from LocalSP. stopRefresh
	 * runs before the status checks, so every response ends the refresh. On status "0" the list is
	 * cleared before refilling, so a refresh replaces rather than appends, and the empty view is
	 * attached only when the result is empty. Status "-100" shows a toast and opens login, and a
	 * network failure shows a retry toast.
	 */
	private void getCarBrandList() {
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		HttpUtil.post(UrlConstants.USER_CARBRANDLIST, params,
				new JsonHttpResponse() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						listView.stopRefresh();
						if ("0".equals(response.optString("status"))) {
							list.clear();
							list.addAll(JSON.parseArray(
									response.optString("result"),
									CarBrand.class));
							adapter.notifyDataSetChanged();
							if (list.size() == 0) {
								listView.setEmptyView(findViewById(R.id.iv_empty));
							}
						} else if ("-100".equals(response.optString("status"))) {
							Toast.makeText(CarBrandActivity.this, "您的登录授权过期，请重新登录！",
									Toast.LENGTH_SHORT).show();
							CarAssistantApplication
									.startLoginActivity(CarBrandActivity.this);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						listView.stopRefresh();
						Toast.makeText(CarBrandActivity.this, "品牌信息加载失败，请重试！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1, the series screen, is forwarded. The intent from below already
		// holds carType, carSeries and carBrand, so it passes up unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				setResult(RESULT_OK, data);
				finish();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onTouchingLetterChanged(String letter) {
		// Jumps to the first brand in the touched letter's group; a letter with no brand leaves
		// the list where it is.
		int pos = getListPoition(letter);
		if (pos != -1) {
			// List indices exclude the list view's header rows, so the header count is added. With
			// one header and the first matching brand at index 3, the selection goes to 4.
			listView.setSelection(pos + listView.getHeaderViewsCount());
		}
	}

	/**
	 * Linear scan that returns the first index whose getPsname equals letter, or -1 if there is
	 * none. Because the adapter's section tags assume the list is grouped by that value, the first
	 * match is the group head.
	 */
	private int getListPoition(String letter) {
		for (int i = 0; i < list.size(); i++) {
			if (letter.equals(list.get(i).getPsname())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onRefresh() {
		getCarBrandList();
	}

	@Override
	public void onLoadMore() {
	}

}
