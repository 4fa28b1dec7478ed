/*
 * Shows one of two lists in a single pull-to-refresh list view: awards or invitation records,
 * chosen by two tabs. A tab tap changes currentState and starts a refresh. The refresh callback
 * calls getData, which attaches the matching adapter and posts the request for that state. Each
 * successful response replaces that adapter's backing list and notifies it. An award row's invite
 * button calls back into yaoQing to open a share panel. The back key and back(View) both return to
 * MainActivity rather than only finishing this screen.
 */
package cn.telsanor.carassistant.home;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.activity.MainActivity;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.Award;
import cn.telsanor.carassistant.entity.InvitationRecord;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.widget.XListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AwardActivity extends BaseActivity implements XListView.IXListViewListener{

	private View tv_jiangli;
	private View tv_yaoqing;
	private XListView listView;
	private List<Award> awardList;
	private AwardAdapter awardAdapter;
	private List<InvitationRecord> recordList;
	private InvitationRecordAdapter recordAdapter;
	
	/**
	 * Which tab is active: "0" for awards, "1" for invitation records; getData dispatches on it,
	 * and any other value loads nothing.
	 */
	private String currentState;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_award);
	}

	@Override
	public void init() {
		tv_jiangli=findViewById(R.id.tv_jiangli);
		tv_yaoqing=findViewById(R.id.tv_yaoqing);
		tv_jiangli.setSelected(true);
		currentState="0";
		listView=(XListView) findViewById(R.id.listview);
		awardList=new ArrayList<Award>();
		awardAdapter=new AwardAdapter(this, awardList);
		
		recordList=new ArrayList<InvitationRecord>();
		recordAdapter=new InvitationRecordAdapter(this, recordList);
		
		// Only pull-to-refresh is enabled, and getData is reached only through onRefresh, so the
		// startRefresh below is what triggers the first load for state "0".
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.startRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_jiangli:
			// A tap on the tab already showing does nothing, so no duplicate request is sent;
			// otherwise the highlight moves, the state changes and a refresh reloads that tab.
			if(!"0".equals(currentState)){
				tv_jiangli.setSelected(true);
				tv_yaoqing.setSelected(false);
				currentState="0";
				listView.startRefresh();
			}
			break;
		case R.id.tv_yaoqing:
			if(!"1".equals(currentState)){
				tv_jiangli.setSelected(false);
				tv_yaoqing.setSelected(true);
				currentState="1";
				listView.startRefresh();
			}
			break;
		default:
			break;
		}
	}

	private void getData() {
		if(currentState.equals("0")){
			getAwardList();
		}else if(currentState.equals("1")){
			getInvitationList();
		}
	}

	private void getInvitationList() {
		// The adapter is attached on every load, so after a tab switch the list view shows rows of
		// the current tab instead of the previous one.
		listView.setAdapter(recordAdapter);
		RequestParams params=new RequestParams();
		// Both endpoints get the same identity fields: the stored phone, the JPush registration id
		// as appid, and the stored token.
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		HttpUtil.post("/api/reward/invitationtorecord", params, new JsonHttpResponse(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				listView.stopRefresh();
				// Status "0" replaces the list with the parsed "result" array; "-100" opens the
				// login screen; any other status only ends the refresh and leaves the old rows in
				// place.
				if("0".equals(response.optString("status"))){
					recordList.clear();
					recordList.addAll(JSON.parseArray(response.optString("result"), InvitationRecord.class));
					recordAdapter.notifyDataSetChanged();
					// An empty result shows the shared empty image as the list view's empty view.
					if(recordList.size()==0){
						listView.setEmptyView(findViewById(R.id.iv_empty));
					}
				}else if("-100".equals(response.optString("status"))){
					CarAssistantApplication.startLoginActivity(AwardActivity.this);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// The refresh is stopped on failure as well as on success, so the pull-to-refresh
				// state ends in both outcomes.
				listView.stopRefresh();
				Toast.makeText(AwardActivity.this, "邀请记录加载失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void getAwardList() {
		listView.setAdapter(awardAdapter);
		RequestParams params=new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		// Same flow as getInvitationList, but it uses the award endpoint constant, awardList and
		// awardAdapter.
		HttpUtil.post(UrlConstants.AWARD_LIST, params, new JsonHttpResponse(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				listView.stopRefresh();
				if("0".equals(response.optString("status"))){
					awardList.clear();
					awardList.addAll(JSON.parseArray(response.optString("result"), Award.class));
					awardAdapter.notifyDataSetChanged();
					if(awardList.size()==0){
						listView.setEmptyView(findViewById(R.id.iv_empty));
					}
				}else if("-100".equals(response.optString("status"))){
					CarAssistantApplication.startLoginActivity(AwardActivity.this);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				listView.stopRefresh();
				Toast.makeText(AwardActivity.this, "奖品信息加载失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onRefresh() {
		getData();
	}

	/**
	 * Paging is disabled in init, so there is nothing to load here.
	 */
	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * Called from an award row's invite button; it sets the stored invitation code as the share
	 * text of the UMeng service and opens its share panel.
	 */
	public void yaoQing(){
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// 设置分享内容
		mController.setShareContent(LocalSP.getInstance(this).getInvitationCode());
		mController.openShare(this, false);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	     super.onActivityResult(requestCode, resultCode, data);
	     // Results from a share platform's sign-in come back here and go to the UMeng SSO handler
	     // registered for that request code; they are ignored when no handler matches.
	     UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	     UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
	     if(ssoHandler != null){
	        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	     }
	}

	@Override
	public void back(View view){
		// With CLEAR_TOP, if MainActivity is already in the task, the activities above it, this
		// one included, are closed rather than a new copy being stacked.
		Intent intent=new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) is handled; it goes through back(null)
		// and is consumed, so the default finish does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			back(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
