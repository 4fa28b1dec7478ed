/*
 * Shows the user's saved addresses in a pull-to-refresh list, first from the locally cached
 * addresses and then from a server fetch started at the end of init. In mode 1 a tapped address
 * goes back to the caller as the "address" extra. Otherwise a tap, or the add button, opens
 * AddAddressActivity for result with request code 1, and a RESULT_OK reply starts another refresh.
 * The adapter is built on the same list that onRefresh clears and refills in place. On pause, the
 * stored current address is replaced by its copy from this list, or cleared when its id is gone.
 */
package cn.telsanor.carassistant.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.Address;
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
 * 地址管理页面
 *
 */
public class MineAddressActivity extends BaseActivity implements
        XListView.IXListViewListener {

	private XListView listView;
	
	private MineAddressAdapter adapter;
	
	private List<Address> list;
	
	private View iv_empty;
	
	/**
	 * Decides whether tapping a row returns it to the caller or opens it for editing. Read in
	 * setContentView from the launching intent's "type" extra, default 0.
	 */
	private int type;//0,编辑模式；1，选地址模式

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_mine_address);
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	public void init() {
		TextView tv_title = (TextView) findViewById(R.id.title);
		listView = (XListView) findViewById(R.id.listview);
		iv_empty = findViewById(R.id.iv_empty);
		
		tv_title.setText(R.string.mine_address_title);
		
		// Seeded from the local cache so rows show before the network replies; onRefresh later
		// clears and refills this same list object rather than replacing it, then notifies the
		// adapter.
		list = LocalSP.getInstance(this).getAddress();
		adapter = new MineAddressAdapter(this,list,type);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// Paging is off and only pull-to-refresh is enabled, which is why onLoadMore does nothing.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Selection mode: the tapped Address goes back as the "address" extra with
				// RESULT_OK, and the screen closes.
				if(type==1){
					Intent intent = new Intent();
					intent.putExtra("address", (Address)parent.getItemAtPosition(position));
					setResult(RESULT_OK, intent);
					finish();
				}else{
					// Edit mode: opens the editor with type 2 and the tapped address, using
					// request code 1 so a RESULT_OK reply triggers a refresh in onActivityResult.
					Intent intent = new Intent(MineAddressActivity.this,AddAddressActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("address", (Address)parent.getItemAtPosition(position));
					startActivityForResult(intent, 1);
				}
			}
		});
		listView.startRefresh();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add:
			startActivityForResult(new Intent(this,AddAddressActivity.class),1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called by MineAddressAdapter after a successful delete, so the list is reloaded from the
	 * server.
	 */
	public void getData(){
		listView.startRefresh();
	}

	@Override
	public void onRefresh() {
		// Phone, push registration id and token identify the user; the adapter's delete request
		// sends the same three values.
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		HttpUtil.post(UrlConstants.ADDRESS_LIST, params, new JsonHttpResponse() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				listView.stopRefresh();
				// On status "0" the raw JSON under "result" is cached before it is parsed into the
				// list. For example, a result of [] leaves the list empty, so iv_empty becomes the
				// empty view.
				if("0".equals(response.optString("status"))){
					list.clear();
					String address = response.optString("result");
					LocalSP.getInstance(MineAddressActivity.this).saveAddress(address);
					list.addAll(JSON.parseArray(address, Address.class));
					adapter.notifyDataSetChanged();
					if(list.size()==0){
						listView.setEmptyView(iv_empty);
					}
				}else if("-100".equals(response.optString("status"))){
					// Status -100 opens login; any other status leaves the list and the cache
					// unchanged and shows no message.
					CarAssistantApplication.startLoginActivity(MineAddressActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				listView.stopRefresh();
				// Only the spinner and a toast; the list keeps whatever it already showed, which
				// on first load is the cached rows.
				Toast.makeText(MineAddressActivity.this, "地址信息加载失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onLoadMore() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 covers both the add and the edit launches; cancelled results are ignored.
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
	
	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the stored current address in step with the list. For example, if the current
		// address has id 7 and a refresh no longer returns id 7, it is cleared; if id 7 is still
		// present, the list's copy is saved over it.
		Address currentAddress = LocalSP.getInstance(this).getCurrentAddress();
		if(currentAddress!=null){
			boolean isHas = false;
			for(Address address : list){
				if(address.getId().equals(currentAddress.getId())){
					LocalSP.getInstance(this).saveCurrentAddress(address);
					isHas = true;
					break;
				}
			}
			if(!isHas){
				LocalSP.getInstance(this).clearCurrentAddress();
			}
		}
	}

}
