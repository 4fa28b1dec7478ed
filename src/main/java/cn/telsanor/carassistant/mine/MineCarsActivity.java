/*
 * Lists the user's cars in a pull-to-refresh list, first from the locally cached cars and then
 * from a server fetch started at the end of init. In mode 1 a tapped car goes back to the caller
 * as the "myCar" extra. Otherwise a tap, or the add button, opens AddCarActivity with request code
 * 1, and a RESULT_OK reply starts another refresh. The adapter is built on the list that onRefresh
 * clears and refills in place. On pause, the stored current car is replaced by its copy from this
 * list, or cleared when its id is gone.
 */
package cn.telsanor.carassistant.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.MyCar;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.widget.XListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 选择车辆
 *
 */
public class MineCarsActivity extends BaseActivity implements
        XListView.IXListViewListener {

	private XListView listView;
	
	private MineCarsAdapter adapter;
	
	private List<MyCar> list;
	
	private View iv_empty;
	
	/**
	 * Decides whether tapping a row returns the car or opens it for editing. Read in
	 * setContentView from the launching intent's "type" extra, default 0.
	 */
	private int type;//0,编辑模式；1，选车辆模式

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_mine_cars);
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	public void init() {
		listView = (XListView) findViewById(R.id.listview);
		iv_empty = findViewById(R.id.iv_empty);
		
		// Cached cars give the first rows; later refreshes clear and refill this same list object,
		// then notify the adapter.
		list = LocalSP.getInstance(this).getCars();
		adapter = new MineCarsAdapter(this,list,type);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// Only pull-to-refresh is enabled, so onLoadMore is never needed and stays empty.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Selection mode: the tapped car is returned as "myCar" with RESULT_OK, and the
				// screen closes.
				if(type==1){
					MyCar myCar = (MyCar) parent.getItemAtPosition(position);
					Intent intent = new Intent();
					intent.putExtra("myCar", myCar);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					// Edit mode: the editor gets type 2 and the car; request code 1 makes a saved
					// edit refresh this list.
					MyCar myCar = (MyCar) parent.getItemAtPosition(position);
					Intent intent = new Intent(MineCarsActivity.this,AddCarActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("myCar", myCar);
					startActivityForResult(intent, 1);
				}
			}
		});
		// Starts the first refresh, so the cached rows are replaced by the server's list.
		listView.startRefresh();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add:
			startActivityForResult(new Intent(this,AddCarActivity.class),1);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is shared by the add and edit launches; a cancelled result leaves the
		// list as it is.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 1:
				listView.startRefresh();
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * MineCarsAdapter calls this after a successful delete to reload the list.
	 */
	public void getData(){
		listView.startRefresh();
	}

	@Override
	public void onRefresh() {
		// The same phone, push registration id and token are sent by the adapter's delete request.
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		HttpUtil.post(UrlConstants.USER_CARLIST, params, new JsonHttpResponse() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				listView.stopRefresh();
				// -100 is an expired login. Only "0" replaces the list and the cached cars; any
				// other status leaves both as they are.
				if("-100".equals(response.optString("status"))){
					CarAssistantApplication.startLoginActivity(MineCarsActivity.this);
				}else if("0".equals(response.optString("status"))){
					list.clear();
					// Cars come under "rows", not "result" as on the address screen; the raw JSON
					// is cached before parsing. For example, a "rows" of [] empties the list and
					// shows iv_empty.
					String cars = response.optString("rows");
					LocalSP.getInstance(MineCarsActivity.this).saveCar(cars);
					list.addAll(JSON.parseArray(cars, MyCar.class));
					adapter.notifyDataSetChanged();
					if(list.size()==0){
						listView.setEmptyView(iv_empty);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// On a network or parse failure the rows already on screen stay, and the user is
				// told to retry.
				listView.stopRefresh();
				Toast.makeText(MineCarsActivity.this, "车辆信息加载失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onLoadMore() {
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Resyncs the stored current car. For example, if the current car has id 3 and it is still
		// in the list, the list's copy replaces the stored one; if a delete removed it, the stored
		// car is cleared.
		MyCar currentMyCar = LocalSP.getInstance(this).getCurrentMyCar();
		if(currentMyCar!=null){
			boolean isHas = false;
			for(MyCar myCar : list){
				if(myCar.getId().equals(currentMyCar.getId())){
					LocalSP.getInstance(this).saveCurrentMyCar(myCar);
					isHas = true;
					break;
				}
			}
			if(!isHas){
				LocalSP.getInstance(this).clearCurrentMyCar();
			}
		}
	}

}
