/*
 * Lets the user pick a city or province from a server list and returns the choice to the caller as
 * an activity result. The "type" extra selects the mode: all cities (with the located city and a
 * grid of hot cities in a header), provinces, or the cities of the province given by "provinceid".
 * init builds the views and starts a refresh; getData posts the request and fills allList, sorted
 * and tagged by psname, and in type 0 also fills hotList. Tapping a row, a hot city or the located
 * city sets RESULT_OK with the chosen City under "city", or "province" when type is 1, and
 * finishes.
 */
package cn.telsanor.carassistant.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.City;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.widget.SideBar;
import cn.telsanor.library.widget.XGridView;
import cn.telsanor.library.widget.XListView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CityActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener, XListView.IXListViewListener{
	private int type;//0：全部城市列表；1：省列表；2：城市列表
	private XListView listView;
	private String provinceid;
	private CityAdapter adapter;
	private String title;
	private View layout_hot_city;
	private CityAdapter2 hotAdapter;
	private List<City> hotList;
	private List<City> allList;
	private View iv_empty;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_city);
		// Extras are read here, before init, so type and provinceid are set when the views are
		// built; a missing type means 0.
		type=getIntent().getIntExtra("type", 0);
		if(type==2){
			provinceid=getIntent().getStringExtra("provinceid");
		}
		title=getIntent().getStringExtra("title");
	}

	@Override
	public void init() {
		listView=(XListView) findViewById(R.id.listview);
		SideBar sideBar = (SideBar) findViewById(R.id.sideBar);
		sideBar.setOnTouchingLetterChangedListener(this);
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		iv_empty=findViewById(R.id.iv_empty);
		// Only the all-cities mode gets the header. In the other modes hotList, hotAdapter and
		// layout_hot_city stay null, and getData touches them only under type 0.
		if(type==0){
			View view_head=getLayoutInflater().inflate(R.layout.view_city_head, null);
			View layout_current_city=view_head.findViewById(R.id.layout_current_city);
			final TextView tv_location_city=(TextView) view_head.findViewById(R.id.tv_location_city);
			XGridView gv_hot_city=(XGridView) view_head.findViewById(R.id.gv_hot_city);
			layout_hot_city=view_head.findViewById(R.id.layout_hot_city);
			listView.addHeaderView(view_head);
			hotList=new ArrayList<City>();
			hotAdapter=new CityAdapter2(this, hotList);
			gv_hot_city.setAdapter(hotAdapter);
			gv_hot_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String key="city";
					if(type==1){
						key="province";
					}
					// An item that is null is ignored, so such a tap returns nothing and keeps the
					// screen open.
					if(parent.getItemAtPosition(position)!=null){
						Intent intent=new Intent();
						intent.putExtra(key, (City)parent.getItemAtPosition(position));
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
			// With no location from the application, the current-city row is hidden; otherwise
			// tapping it builds a City from the located city name.
			final BDLocation location=((CarAssistantApplication)getApplication()).getLocation();
			if(location!=null){
				tv_location_city.setText(location.getCity());
				layout_current_city.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						City city=new City();
						city.setCityname(location.getCity());
						city.setTag("当前定位城市");
						// The id and psname come from the first loaded city with the same name; if
						// none matches, or nothing has loaded yet, the result carries only the
						// name and the tag.
						for(City c:allList){
							if(c.getCityname().equals(city.getCityname())){
								city.setId(c.getId());
								city.setPsname(c.getPsname());
								break;
							}
						}
						String key="city";
						if(type==1){
							key="province";
						}
						Intent intent=new Intent();
						intent.putExtra(key, city);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}else{
				layout_current_city.setVisibility(View.GONE);
			}
		}
		if(!TextUtils.isEmpty(title)){
			tv_title.setText(title);
		}
		allList=new ArrayList<City>();
		adapter=new CityAdapter(this, allList);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String key="city";
				if(type==1){
					key="province";
				}
				// Positions include header rows, and a row whose item is null, such as a header,
				// is ignored.
				if(parent.getItemAtPosition(position)!=null){
					Intent intent=new Intent();
					intent.putExtra(key, (City)parent.getItemAtPosition(position));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		listView.startRefresh();
	}

	@Override
	public void onClick(View v) {
		
	}

	private void getData() {
		RequestParams params=new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		// "param" is always sent empty; type 1 adds type=1, type 2 adds provinceid, and type 0
		// sends neither.
		params.put("param", "");
		if(type==1){
			params.put("type", 1);
		}else if(type==2){
			params.put("provinceid", provinceid);
		}
		HttpUtil.post(UrlConstants.USER_GETCITYS, params, new JsonHttpResponse(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				listView.stopRefresh();
				if("0".equals(response.optString("status"))){
					if(type==0){
						hotList.clear();
					}
					allList.clear();
					// Hot cities go into the grid (type 0 only) and also into allList, so they
					// appear in the lettered list too. A present but empty "hotCitys" hides the
					// hot section, a filled one shows it; a missing key leaves it unchanged.
					if(response.has("hotCitys")){
						List<City> temp=JSON.parseArray(response.optString("hotCitys"), City.class);
						if(temp!=null&&temp.size()>0){
							if(type==0){
								hotList.addAll(temp);
								hotAdapter.notifyDataSetChanged();
								layout_hot_city.setVisibility(View.VISIBLE);
							}
							allList.addAll(temp);
						}else{
							if(type==0){
								layout_hot_city.setVisibility(View.GONE);
							}
						}
					}
					// The "result" array is appended after any hot cities; a missing or empty
					// array adds nothing.
					List<City> temp=JSON.parseArray(response.optString("result"), City.class);
					if(temp!=null&&temp.size()>0){
						allList.addAll(temp);
					}
					if(allList.size()!=0){
						// Sorting uses City's own compareTo. Each row's tag is then set to its
						// psname, which CityAdapter compares with the previous row to place letter
						// labels and getListPoition matches against side-bar letters.
						Collections.sort(allList);
						for(City c:allList){
							c.setTag(c.getPsname());
						}
						adapter.notifyDataSetChanged();
					}else{
						// The adapter is still notified with no cities so that previously shown
						// rows disappear, and the empty image is then shown.
						adapter.notifyDataSetChanged();
						listView.setEmptyView(iv_empty);
					}
				}else if("-100".equals(response.optString("status"))){
					CarAssistantApplication.startLoginActivity(CityActivity.this);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				listView.stopRefresh();
				Toast.makeText(CityActivity.this, "城市信息加载失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Read by CityAdapter to decide whether letter labels are drawn.
	 */
	public int getType() {
		return type;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// 该字母首次出现的位置
		int position = getListPoition(s);
		// Header views take the first positions of the list, so the allList index is shifted by
		// their count; for example, index 3 with one header selects position 4. A letter with no
		// city (-1) leaves the scroll where it is.
		if (position != -1)
			listView.setSelection(position + listView.getHeaderViewsCount());
	}
	
	/**
	 * 根据字母获取listView条目位置
	 * @param letter
	 */
	private int getListPoition(String letter) {
		// Linear scan that returns the first match, which after sorting is the first city of that
		// letter group, or -1 when nothing matches.
		for (int i = 0; i < allList.size(); i++) {
			if (letter.equals(allList.get(i).getPsname())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onRefresh() {
		getData();
	}

	@Override
	public void onLoadMore() {
	}
}
