/*
 * Lists the user's store reservations under four filter tabs: all, and states 0, 1 and 2.
 * onRefresh posts credentials to MY_RESERVATION_LIST and keeps the unfiltered result in list.
 * changeShow then copies the entries that match the current tab into currentList, the object the
 * adapter was given. Switching tabs sends no request; it only filters the data fetched last. The
 * type field holds the filter, with the empty string meaning all, and the selected states of the
 * four tab views follow it. Back navigation opens MainActivity with type 2.
 */
package cn.telsanor.carassistant.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.activity.MainActivity;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.StoreOrder;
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

public class MineStoreOrderActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView listView;
	private View layout_quan_bu;
	private View layout_yi_shen_qing;
	private View layout_yi_que_ren;
	private View layout_yi_wan_cheng;
	private View iv_empty;
	/**
	 * Filter key compared with StoreOrder.getState; the empty string means no filter. It is set to
	 * empty in init to match the all tab being selected.
	 */
	private String type;
	private List<StoreOrder> list;
	/**
	 * Only cleared and refilled by changeShow, never reassigned, because the adapter holds this
	 * exact object.
	 */
	private List<StoreOrder> currentList;//用于显示的数据
	private MineStoreOrderAdapter adapter;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_mine_store_order);
	}

	@Override
	public void init() {
		listView=(XListView)findViewById(R.id.listview);
		layout_quan_bu=findViewById(R.id.layout_quan_bu);
		layout_yi_shen_qing=findViewById(R.id.layout_yi_shen_qing);
		layout_yi_que_ren=findViewById(R.id.layout_yi_que_ren);
		layout_yi_wan_cheng=findViewById(R.id.layout_yi_wan_cheng);
		iv_empty=findViewById(R.id.iv_empty);
		
		layout_quan_bu.setSelected(true);
		type="";
		
		list=new ArrayList<StoreOrder>();
		currentList=new ArrayList<StoreOrder>();
		adapter=new MineStoreOrderAdapter(this, currentList);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		// The first load starts here in init.
		listView.startRefresh();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_quan_bu:
			// Each case acts only when its tab is not already the current one, so tapping the
			// current tab does nothing. Otherwise it sets type, selects that tab alone and filters
			// again.
			if(!TextUtils.isEmpty(type)){
				type="";
				layout_quan_bu.setSelected(true);
				layout_yi_shen_qing.setSelected(false);
				layout_yi_que_ren.setSelected(false);
				layout_yi_wan_cheng.setSelected(false);
				changeShow();
			}
			break;
		case R.id.layout_yi_shen_qing:
			if(!"0".equals(type)){
				type="0";
				layout_quan_bu.setSelected(false);
				layout_yi_shen_qing.setSelected(true);
				layout_yi_que_ren.setSelected(false);
				layout_yi_wan_cheng.setSelected(false);
				changeShow();
			}
			break;
		case R.id.layout_yi_que_ren:
			if(!"1".equals(type)){
				type="1";
				layout_quan_bu.setSelected(false);
				layout_yi_shen_qing.setSelected(false);
				layout_yi_que_ren.setSelected(true);
				layout_yi_wan_cheng.setSelected(false);
				changeShow();
			}
			break;
		case R.id.layout_yi_wan_cheng:
			if(!"2".equals(type)){
				type="2";
				layout_quan_bu.setSelected(false);
				layout_yi_shen_qing.setSelected(false);
				layout_yi_que_ren.setSelected(false);
				layout_yi_wan_cheng.setSelected(true);
				changeShow();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 修改当前的显示列表
	 */
	private void changeShow(){
		currentList.clear();
		if(TextUtils.isEmpty(type)){
			currentList.addAll(list);
		}else{
			// The match is an exact string comparison. For example, type 1 keeps only orders whose
			// state is 1, and an order with any other state, or none, appears only under all.
			for(StoreOrder storeOrder:list){
				if(type.equals(storeOrder.getState())){
					currentList.add(storeOrder);
				}
			}
		}
		adapter.notifyDataSetChanged();
		// ListView shows the empty view only while the adapter is empty, so it hides again by
		// itself once rows return.
		if(currentList.size()==0){
			listView.setEmptyView(iv_empty);
		}
	}
	
	@Override
	public void onRefresh() {
		// Sends the same three values as the other lists: the stored phone, the push registration
		// ID as appid, and the token.
		RequestParams params=new RequestParams();
		params.put("phone", LocalSP.getInstance(MineStoreOrderActivity.this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(MineStoreOrderActivity.this));
		params.put("token", LocalSP.getInstance(MineStoreOrderActivity.this).getToken());
		HttpUtil.post(UrlConstants.MY_RESERVATION_LIST, params, new JsonHttpResponse(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Stops the indicator before the status is checked, so it ends for every response.
				listView.stopRefresh();
				if("0".equals(response.optString("status"))){
					list.clear();
					// Fills list in place, then changeShow applies the current tab again, so after
					// a refresh the rows still match the selected tab.
					list.addAll(JSON.parseArray(response.optString("result"), StoreOrder.class));
					changeShow();
				}else if("-100".equals(response.optString("status"))){
					// An expired login goes straight to the login screen with no toast. A status
					// other than 0 or -100 is ignored and the old rows stay.
					CarAssistantApplication.startLoginActivity(MineStoreOrderActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// On failure list keeps its previous contents and only a toast is shown.
				listView.stopRefresh();
				Toast.makeText(
						MineStoreOrderActivity.this, 
						"预约信息加载失败，请重试！", 
						Toast.LENGTH_SHORT).show();
			}
			
		});
	}

	@Override
	public void onLoadMore() {
		
	}
	
	public void back(View view){
		startMainActivity();
	}
	
	/**
	 * 打开主页面
	 */
	private void startMainActivity(){
		Intent intent=new Intent(MineStoreOrderActivity.this, MainActivity.class);
		// CLEAR_TOP closes activities stacked above an existing MainActivity instead of piling a
		// new one onto this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("type", 2);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event is handled; returning true stops the default back action, so
		// back always opens MainActivity.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			//回到首页
			startMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
