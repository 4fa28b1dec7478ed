/*
 * Lists the user's vouchers under three tabs: all, state 1 and state 2. onRefresh posts
 * credentials to USER_VOUCHER and keeps the parsed vouchers in allList. changeListview refills
 * list, the object held by the adapter, with either every voucher or only those whose state equals
 * currentState. Tabs only filter the data loaded last and send no request. Unlike the other two
 * screens here, this activity does not override back handling.
 */
package cn.telsanor.carassistant.mine;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.Voucher;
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

public class MineVoucherActivity extends BaseActivity implements XListView.IXListViewListener{

	private TextView tv_all;
	private TextView tv_not;
	private TextView tv_yes;
	private XListView listView;
	private MineVoucherAdapter adapter;
	/**
	 * Unfiltered data from the last successful response.
	 */
	private List<Voucher> allList;
	/**
	 * Handed to the adapter in init, so it is only cleared and refilled, never reassigned.
	 */
	private List<Voucher> list;
	/**
	 * Filter key: the empty string for tv_all, 1 for tv_not and 2 for tv_yes. It is compared with
	 * Voucher.getState.
	 */
	private String currentState;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_mine_voucher);
	}

	@Override
	public void init() {
		tv_all=(TextView)findViewById(R.id.tv_all);
		tv_not=(TextView)findViewById(R.id.tv_not);
		tv_yes=(TextView)findViewById(R.id.tv_yes);
		tv_all.setSelected(true);
		currentState="";
		
		// Starts empty rather than null, so a tab tapped before the first response filters an
		// empty list instead of throwing in changeListview.
		allList=new ArrayList<Voucher>();
		listView=(XListView)findViewById(R.id.listview);
		
		list=new ArrayList<Voucher>();
		adapter=new MineVoucherAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		// The first load is started from init.
		listView.startRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_all://全部
			// Each case does something only when its tab is not already current, so tapping the
			// selected tab does nothing.
			if(!"".equals(currentState)){
				tv_all.setSelected(true);
				tv_not.setSelected(false);
				tv_yes.setSelected(false);
				currentState="";
				changeListview();
			}
			break;
		case R.id.tv_not:
			if(!"1".equals(currentState)){
				tv_all.setSelected(false);
				tv_not.setSelected(true);
				tv_yes.setSelected(false);
				currentState="1";
				changeListview();
			}
			break;
		case R.id.tv_yes:
			if(!"2".equals(currentState)){
				tv_all.setSelected(false);
				tv_not.setSelected(false);
				tv_yes.setSelected(true);
				currentState="2";
				changeListview();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 改变listview的列表内容
	 */
	private void changeListview(){
		list.clear();
		if(!"".equals(currentState)){
			// Matches are gathered in a temporary list and then added together. For example, with
			// states 1, 2 and 1 in allList and currentState 1, two vouchers are shown.
			List<Voucher> currentList=new ArrayList<Voucher>();
			for(Voucher voucher:allList){
				if(currentState.equals(voucher.getState())){
					currentList.add(voucher);
				}
			}
			list.addAll(currentList);
		}else{
			list.addAll(allList);
		}
		adapter.notifyDataSetChanged();
		
		if(list.size()==0){
			// The empty view is looked up on each call. ListView shows it only while the adapter
			// has no rows.
			listView.setEmptyView(findViewById(R.id.iv_empty));
		}
	}

	@Override
	public void onRefresh() {
		// Sends the stored phone, the push registration ID as appid, and the token.
		RequestParams params=new RequestParams();
		params.put("phone", LocalSP.getInstance(MineVoucherActivity.this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(MineVoucherActivity.this));
		params.put("token", LocalSP.getInstance(MineVoucherActivity.this).getToken());
		
		HttpUtil.post(UrlConstants.USER_VOUCHER, params, new JsonHttpResponse(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Stops the indicator before the status is read, so it ends whatever the server
				// answers.
				listView.stopRefresh();
				// "-100" means the login expired and the user is sent to log in. Only "0" is read
				// as success; any other status keeps the list.
				if("-100".equals(response.optString("status"))){
					//登录过期，请重新登录
					CarAssistantApplication.startLoginActivity(MineVoucherActivity.this);
				}else if("0".equals(response.optString("status"))){
					//获取数据成功
					// allList may be replaced outright because only list is shared with the
					// adapter. changeListview then rebuilds list from it. This response uses the
					// "rows" key, not "result".
					allList=JSON.parseArray(response.optString("rows"), Voucher.class);
					changeListview();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// On failure both lists keep their previous contents and only a toast is shown.
				listView.stopRefresh();
				Toast.makeText(
						MineVoucherActivity.this, 
						"代金券加载失败，请重试！", 
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onLoadMore() {
		
	}
}
