/*
 * Shows the user's exchange records in a pull-to-refresh XListView and opens a detail screen when
 * a record is tapped. init gives the adapter the same list object that onRefresh later clears and
 * refills in place, so notifyDataSetChanged is enough to redraw. onResume calls startRefresh on
 * every return to the foreground, so the data reloads after the user comes back from the detail
 * screen or from login. onRefresh sends the stored phone, the push registration ID and the token
 * through HttpHelper. Both the back method and the hardware back key open MainActivity with type 2
 * instead of just finishing.
 */
package cn.telsanor.carassistant.mine;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.activity.MainActivity;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.entity.DuiHuan;
import cn.telsanor.carassistant.home.GiftDetailActivity;
import cn.telsanor.carassistant.http.HttpHelper;
import cn.telsanor.carassistant.http.HttpResult;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.http.TextHttpListener;
import cn.telsanor.library.widget.XListView;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IXListViewListener so the list can call back into onRefresh and onLoadMore.
 */
public class MineDuiHuanActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView listview;
	/**
	 * Handed to the adapter in init and never reassigned after that; it is only cleared and
	 * refilled.
	 */
	private List<DuiHuan> list;
	private MineDuiHuanAdapter adapter;
	private View iv_empty;
	 
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_mine_dui_huan);
	}

	@Override
	public void init() {
		listview=(XListView)findViewById(R.id.listview);
		iv_empty=findViewById(R.id.iv_empty);
		
		list=new ArrayList<DuiHuan>();
		adapter=new MineDuiHuanAdapter(this, list);
		listview.setXListViewListener(this);
		listview.setAdapter(adapter);
		// Only pull-to-refresh is used; load-more stays off, which is why onLoadMore is empty.
		listview.setPullLoadEnable(false);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//点击兑换详情
				Intent intent=new Intent(MineDuiHuanActivity.this, GiftDetailActivity.class);
				intent.putExtra("type", 1);//兑换页面进入
				// The tapped record is sent whole as a Serializable extra, so the cast fails
				// unless DuiHuan implements Serializable.
				intent.putExtra("duiHuan", (Serializable)parent.getItemAtPosition(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		listview.startRefresh();
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onRefresh() {
		HttpHelper.DuiHuanLieBiao(
				LocalSP.getInstance(MineDuiHuanActivity.this).getPhone(),
				JPushInterface.getRegistrationID(MineDuiHuanActivity.this), 
				LocalSP.getInstance(MineDuiHuanActivity.this).getToken(), 
				new TextHttpListener() {
					@Override
					protected void success(String text) {
						// Stops the refresh indicator before the status is checked, so it ends
						// whatever the server answers.
						listview.stopRefresh();
						HttpResult result=JSON.parseObject(text, HttpResult.class);
						// A status other than -100 or 0 is ignored: no message is shown and the
						// old rows stay.
						if("-100".equals(result.getStatus())){
							//用户未登录
							Toast.makeText(MineDuiHuanActivity.this, "您的登录授权过期，请重新登录！", Toast.LENGTH_SHORT).show();
							CarAssistantApplication.startLoginActivity(MineDuiHuanActivity.this);
						}else if("0".equals(result.getStatus())){
							//获取数据成功
							list.clear();
							// The result field holds a JSON array that is parsed into DuiHuan
							// records.
							list.addAll(JSON.parseArray(result.getResult(), DuiHuan.class));
							adapter.notifyDataSetChanged();
							
							// The empty view is only attached here and never removed; ListView
							// shows it only while the adapter has no rows.
							if(list.size()==0){
								listview.setEmptyView(iv_empty);
							}
						}
					}
					
					@Override
					protected void Failure() {
						// On failure the previous rows stay on screen and only a toast is shown.
						listview.stopRefresh();
						Toast.makeText(MineDuiHuanActivity.this, "兑换列表加载失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * Public with a single View parameter, the signature an XML onClick attribute needs.
	 */
	public void back(View view){
		startMainActivity();
	}
	
	/**
	 * 打开主页面
	 */
	private void startMainActivity(){
		Intent intent=new Intent(MineDuiHuanActivity.this, MainActivity.class);
		// CLEAR_TOP closes activities stacked above an existing MainActivity instead of adding
		// another copy on top of this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("type", 2);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event counts; repeats from a held key fall through to the default
		// handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			//回到首页
			startMainActivity();
			// Returning true consumes the press, so the default back action does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
