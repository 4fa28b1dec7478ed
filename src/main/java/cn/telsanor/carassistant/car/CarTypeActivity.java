/*
 * Last step of the selection chain: lists the types of the series passed in as "carSeries".
 * onRefresh posts a request carrying the series id, and the callback refills the list in place.
 * Tapping a type opens no further screen; it returns RESULT_OK with the type and series to
 * CarSeriesActivity, which adds the brand. callPhone is a click handler that dials a fixed number
 * through IntentUtil.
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
import cn.telsanor.carassistant.entity.CarSeries;
import cn.telsanor.carassistant.entity.CarType;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.util.IntentUtil;
import cn.telsanor.library.widget.XListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 车型
 */
public class CarTypeActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private XListView listView;
	private List<CarType> list;
	private CarTypeAdapter adapter;
	/**
	 * Read in setContentView. It is sent with the type request and returned with the chosen type,
	 * so it must be present before either happens.
	 */
	private CarSeries carSeries;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_car_type);
		carSeries = (CarSeries) getIntent().getSerializableExtra("carSeries");
	}

	@Override
	public void init() {
		listView = (XListView) findViewById(R.id.listview);
		list = new ArrayList<CarType>();
		adapter = new CarTypeAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A fresh intent carries the result. The screens above reuse and extend this same
				// intent rather than building their own.
				Intent intent = new Intent();
				intent.putExtra("carType", (CarType) parent
						.getItemAtPosition(position));
				intent.putExtra("carSeries", carSeries);
				// Setting RESULT_OK before finish is what lets CarSeriesActivity add the brand and
				// pass the selection up.
				setResult(RESULT_OK, intent);
				CarTypeActivity.this.finish();
			}
		});
		listView.startRefresh();
	}

	/**
	 * Mirrors the series request, with ele_carseries_id as the scope. stopRefresh runs before the
	 * status checks, so any response ends the refresh. Status "0" replaces the list and attaches
	 * the empty view only when the result is empty. Status "-100" shows a toast and opens login,
	 * and a network failure shows a retry toast.
	 */
	private void getCarTypeList() {
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		params.put("ele_carseries_id", carSeries.getId());
		HttpUtil.post(UrlConstants.USER_CARTYPELIST, params,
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
									CarType.class));
							adapter.notifyDataSetChanged();
							if (list.size() == 0) {
								listView.setEmptyView(findViewById(R.id.iv_empty));
							}
						} else if ("-100".equals(response.optString("status"))) {
							Toast.makeText(CarTypeActivity.this, "您的登录授权过期，请重新登录！",
									Toast.LENGTH_SHORT).show();
							CarAssistantApplication
									.startLoginActivity(CarTypeActivity.this);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						listView.stopRefresh();
						Toast.makeText(CarTypeActivity.this, "车型信息加载失败，请重试！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		getCarTypeList();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Public with a single View parameter so a layout can bind it as an onClick handler. It passes
	 * a fixed number to IntentUtil.CallPhone.
	 */
	public void callPhone(View v) {
		IntentUtil.CallPhone(this, "4000-123-456");
	}

}
