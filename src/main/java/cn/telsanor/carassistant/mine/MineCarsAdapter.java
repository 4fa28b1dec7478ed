/*
 * Renders each MyCar as a row with brand, series and type plus the plate number. In edit mode
 * (type 0) each row also gets edit and delete controls. Edit relaunches AddCarActivity through the
 * hosting activity under request code 1. Delete asks for confirmation and posts the car id with
 * the user's credentials, with a progress dialog shown until the reply. On success it asks the
 * host MineCarsActivity to reload, and on other statuses it shows the server's message. The
 * context is cast to Activity and to MineCarsActivity, so it must be that activity.
 */
package cn.telsanor.carassistant.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.MyCar;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.adapter.BaseAdapter;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.dialog.ShanChuDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MineCarsAdapter extends BaseAdapter<MyCar> {

	private int type;//0,编辑模式；1，选车辆模式
	
	public MineCarsAdapter(Context context, List<MyCar> list,int type) {
		super(context, list);
		this.type = type;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row brings its cached child views in its tag, so lookups happen only when a row
		// is first inflated.
		ItemCache itemCache = null;
		if (convertView == null) {
			itemCache = new ItemCache();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_my_cars, null);
			itemCache.tv_brand = (TextView) convertView
					.findViewById(R.id.tv_brand);
			itemCache.tv_cph = (TextView) convertView
					.findViewById(R.id.tv_cph);
			itemCache.iv_dibufengexian = convertView
					.findViewById(R.id.iv_dibufengexian);
			itemCache.layout_xiugai = convertView
					.findViewById(R.id.layout_xiugai);
			itemCache.layout_bianji = convertView
					.findViewById(R.id.layout_bianji);
			itemCache.layout_shanchu = convertView
					.findViewById(R.id.layout_shanchu);
			convertView.setTag(itemCache);
		} else {
			itemCache = (ItemCache) convertView.getTag();
		}
		// Listeners are set again on each bind, so a recycled row edits or deletes the car now at
		// this position.
		final MyCar myCar = list.get(position);
		// Brand, series and type are joined with single spaces; for example, the values A, B and C
		// show as "A B C".
		itemCache.tv_brand.setText(myCar.getCarbrand()+" "+myCar.getCarseries()+" "+myCar.getCartype());
		itemCache.tv_cph.setText("车牌号码："+myCar.getCph());
		if(type==0){
			itemCache.iv_dibufengexian.setVisibility(View.VISIBLE);
			itemCache.layout_xiugai.setVisibility(View.VISIBLE);
			itemCache.layout_bianji.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Started from the host activity so its onActivityResult sees request code 1
					// and reloads after the edit.
					Intent intent = new Intent(context,AddCarActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("myCar", myCar);
					((Activity)context).startActivityForResult(intent, 1);
				}
			});
			itemCache.layout_shanchu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The delete request is sent only after the user confirms.
					new ShanChuDialog(context, "确定删除该车辆信息吗？"){
						@Override
						protected void shanchu() {
							delete(myCar);
						}
					}.show();
				}
			});
		}else{
			// Selection mode hides the separator and the edit/delete block, so a row offers
			// nothing beyond the list's own tap.
			itemCache.iv_dibufengexian.setVisibility(View.GONE);
			itemCache.layout_xiugai.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private void delete(MyCar myCar) {
		RequestParams params = new RequestParams();
		// The car is identified by "carid", sent along with the phone, push id and token that the
		// list request also uses.
		params.put("phone", LocalSP.getInstance(context).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(context));
		params.put("token", LocalSP.getInstance(context).getToken());
		params.put("carid", myCar.getId());
		HttpUtil.post(UrlConstants.DELETE_CAR, params,
				new JsonHttpResponse() {
					
					// Set in onStart, which runs before the request, so onSuccess and onFailure
					// can dismiss it.
					CustomCarDialog dialog;

					@Override
					public void onStart() {
						super.onStart();
						dialog = new CustomCarDialog(context);
						dialog.show();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						dialog.dismiss();
						// The row is not dropped locally; the host refetches the whole list.
						if("0".equals(response.optString("status"))){
							Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
							((MineCarsActivity)context).getData();
						}else if("-100".equals(response.optString("status"))){
							Toast.makeText(context, "您的登录授权过期，请重新登录！", Toast.LENGTH_SHORT).show();
							CarAssistantApplication.startLoginActivity(context);
						}else{
							// Any other status shows the server's "message", or the generic text
							// when that key is missing.
							Toast.makeText(context, response.optString("message", "删除失败，请重试！"), Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						dialog.dismiss();
						// The car stays in the list and nothing is retried.
						Toast.makeText(context, "删除失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Row view holder, kept as the row's tag and read back by getView when it reuses a row.
	 */
	private class ItemCache {
		public TextView tv_brand;
		public TextView tv_cph;
		public View iv_dibufengexian;
		public View layout_xiugai;
		public View layout_bianji;
		public View layout_shanchu;
	}

}
