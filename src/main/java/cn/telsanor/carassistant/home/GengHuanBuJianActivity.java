/*
 * Fetches from the server the parts to show for the num, cartypeid and partid extras, and returns
 * the one the user taps. getData posts to /api/order/replacementpart, stamps every returned part
 * with the count extra and refills the adapter's list. A tap sets the part's count to 2, puts the
 * part in the "repairPart" extra with RESULT_OK and finishes.
 */
package cn.telsanor.carassistant.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.entity.Part;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GengHuanBuJianActivity extends BaseActivity {

	private List<Part> list;
	private RepairAdapter adapter;

	/**
	 * num, cartypeid and partid go into the request; count is not sent but is copied into each
	 * returned part.
	 */
	private String num, cartypeid, partid, count;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_geng_huan_bu_jian);

		// All four extras are read as strings. Any that is missing stays null, and RequestParams
		// leaves a null value out of the request.
		num = getIntent().getStringExtra("num");
		cartypeid = getIntent().getStringExtra("cartypeid");
		partid = getIntent().getStringExtra("partid");
		count = getIntent().getStringExtra("count");

	}

	@Override
	public void init() {

		ListView listview = (ListView) findViewById(R.id.listview);

		list = new ArrayList<Part>();
		// The adapter holds this same list instance, so getData refreshes the rows by clearing and
		// refilling it, then calling notifyDataSetChanged.
		adapter = new RepairAdapter(this, list, 2);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Part repairPart = (Part) parent.getItemAtPosition(position);
				
				Intent intent = new Intent();
				// Every tapped part is returned with its part count set to 2, whatever the server
				// sent for it.
				repairPart.setPartcount(2);
				intent.putExtra("repairPart", repairPart);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		getData();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 查询可能需要更换的部件列表
	 */
	private void getData() {
		RequestParams params = new RequestParams();

		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());

		params.put("num", num);
		params.put("cartypeid", cartypeid);
		params.put("partid", partid);

		HttpUtil.post("/api/order/replacementpart", params,
				new JsonHttpResponse() {
					CustomCarDialog dialog;

					@Override
					public void onStart() {
						super.onStart();
						dialog = new CustomCarDialog(GengHuanBuJianActivity.this);
						dialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						dialog.dismiss();
						// "-100" leads to the login screen and "0" replaces the list; any other
						// status leaves the list unchanged and shows no message.
						if ("-100".equals(response.optString("status"))) {
							Toast.makeText(GengHuanBuJianActivity.this,
									"您的登录授权过期，请重新登录！", Toast.LENGTH_SHORT)
									.show();
							CarAssistantApplication
									.startLoginActivity(GengHuanBuJianActivity.this);
						} else if ("0".equals(response.optString("status"))) {
							List<Part> parts = JSON.parseArray(
									response.optString("result"), Part.class);
							for(Part part : parts){
								// The same count string from the launching intent goes into each
								// part, so an absent extra leaves null in every one.
								part.setNum(count);
							}
							list.clear();
							list.addAll(parts);
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						dialog.dismiss();
						Toast.makeText(GengHuanBuJianActivity.this, "部件加载失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				});
	}

}
