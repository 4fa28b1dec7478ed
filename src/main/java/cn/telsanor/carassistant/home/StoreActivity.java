/*
 * Lists shops for the user's city in pages of 20 in a pull-to-refresh XListView and opens
 * StoreDetailActivity for the tapped shop. The field page is the next page to request: refresh
 * resets it to 1, and each successful response appends its rows and increments it. The response
 * clears the list only when it is for page 1, and it enables load-more only after a full page.
 */
package cn.telsanor.carassistant.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.City;
import cn.telsanor.carassistant.entity.Shop;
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

public class StoreActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listView;
	
	private List<Shop> list;
	
	private StoreAdapter adapter;
	
	// 列表加载到第几页
	private int page;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_store);
		// Paging starts at the first page before init triggers the first load.
		page = 1;
	}

	@Override
	public void init() {
		listView = (XListView) findViewById(R.id.listview);
		
		list = new ArrayList<Shop>();
		adapter = new StoreAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// Load-more stays off until a response returns a full page of 20.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Shop shop = (Shop) parent.getItemAtPosition(position);
				
				Intent intent = new Intent(StoreActivity.this, StoreDetailActivity.class);
				intent.putExtra("shop", shop);
				startActivity(intent);
			}
		});
		
		listView.startRefresh();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Uses page as left by the last success, which has already advanced past the rows shown.
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		params.put("pageSize", 20);
		params.put("pageNum", page);
		
		City city = LocalSP.getInstance(this).getCity();
		// Without a saved city, the city from the application's current location is sent.
		if(city==null) {
			params.put("city", ((CarAssistantApplication)getApplication()).getLocation().getCity());
		} else {
			params.put("city", city.getCityname());
		}
		
		HttpUtil.post(UrlConstants.SHOP_LIST, params,
				new JsonHttpResponse() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// Both indicators are stopped because one callback serves both refresh and
					// load-more.
					listView.stopRefresh();
					listView.stopLoadMore();
					if ("-100".equals(response.optString("status"))) {
						Toast.makeText(StoreActivity.this, "您的登录授权过期，请重新登录！",
								Toast.LENGTH_SHORT).show();
						CarAssistantApplication
								.startLoginActivity(StoreActivity.this);
					} else if ("0".equals(response.optString("status"))) {
						// Clearing here, rather than in onRefresh, keeps old rows visible until
						// the first page arrives.
						if(page==1) {
							list.clear();
						}
						
						List<Shop> tempList = JSON.parseArray(response.optString("rows"), Shop.class);
						// Fewer than 20 rows means the last page was reached. Example: 20 rows
						// enable load-more and move page to 2, then 7 more rows disable it and
						// move page to 3.
						if(tempList.size()<20) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
						
						page++;
						
						// The empty-view image is attached only once a successful load leaves no
						// shops.
						if(list.size()==0) {
							listView.setEmptyView(findViewById(R.id.iv_empty));
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString,
							throwable);
					listView.stopRefresh();
					listView.stopLoadMore();
					Toast.makeText(StoreActivity.this, "商店信息加载失败，请重试！",
							Toast.LENGTH_SHORT).show();
				}
			});
		
	}

}
