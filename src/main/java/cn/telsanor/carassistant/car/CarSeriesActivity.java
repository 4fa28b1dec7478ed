/*
 * Second step of the selection chain: lists the series of the brand passed in as the "carBrand"
 * extra. Loading mirrors the brand screen: onRefresh posts a request carrying the brand's id, and
 * the callback refills the list in place. A tapped series opens CarTypeActivity for a result. On
 * RESULT_OK this screen adds its carBrand to the returned intent and passes it back up, so the
 * first caller receives all three selections in one intent.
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
import cn.telsanor.carassistant.entity.CarSeries;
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

/**
 * 车系
 */
public class CarSeriesActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private XListView listView;
	private List<CarSeries> list;
	private CarSeriesAdapter adapter;
	/**
	 * Read from the launching intent in setContentView. getCarSeriesList needs its id and
	 * onActivityResult returns it, so it must be set before any refresh or result.
	 */
	private CarBrand carBrand;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_car_series);
		carBrand = (CarBrand) getIntent().getSerializableExtra("carBrand");
	}

	@Override
	public void init() {
		listView = (XListView) findViewById(R.id.listview);
		list = new ArrayList<CarSeries>();
		adapter = new CarSeriesAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CarSeriesActivity.this,
						CarTypeActivity.class);
				// getItemAtPosition maps the clicked position through the list view, so header
				// rows need no manual offset.
				intent.putExtra("carSeries", (CarSeries) parent
						.getItemAtPosition(position));
				startActivityForResult(intent, 1);
			}
		});
		listView.startRefresh();
	}

	/**
	 * Sends the same credentials as the brand request, plus ele_carbrand_id to scope the result to
	 * the chosen brand. stopRefresh runs first, so every response ends the refresh. Status "0"
	 * replaces the list content and attaches the empty view only for an empty result. Status
	 * "-100" shows a toast and opens login, and a network failure shows a retry toast.
	 */
	private void getCarSeriesList() {
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		params.put("ele_carbrand_id", carBrand.getId());
		HttpUtil.post(UrlConstants.USER_CARSERIESLIST, params,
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
									CarSeries.class));
							adapter.notifyDataSetChanged();
							if (list.size() == 0) {
								listView.setEmptyView(findViewById(R.id.iv_empty));
							}
						} else if ("-100".equals(response.optString("status"))) {
							Toast.makeText(CarSeriesActivity.this, "您的登录授权过期，请重新登录！",
									Toast.LENGTH_SHORT).show();
							CarAssistantApplication
									.startLoginActivity(CarSeriesActivity.this);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						listView.stopRefresh();
						Toast.makeText(CarSeriesActivity.this, "车系信息加载失败，请重试！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or non-OK returns leave this screen open so the user can choose another
		// series.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// This is where carBrand joins the result, since the brand screen forwards the
				// intent as is. data is non-null on this path because CarTypeActivity attaches an
				// intent with its RESULT_OK.
				data.putExtra("carBrand", carBrand);
				setResult(RESULT_OK, data);
				finish();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		getCarSeriesList();
	}

	@Override
	public void onLoadMore() {
	}

}
