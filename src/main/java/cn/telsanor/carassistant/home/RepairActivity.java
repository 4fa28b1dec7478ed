/*
 * Shows quick-repair categories and opens RepairSecondActivity for the one the user picks. init
 * sets up a grid over a list that it shares with RepairGridAdapter, then getData refills that list
 * from the server reply. Besides grid taps, fixed layouts reach onClick. Some of them pass a
 * TypeConstants code straight to startRepairSecondActivity, and others first open a picker dialog
 * whose choice selects the code. Every path sends the chosen value as "num" with "thetype" "2".
 */
package cn.telsanor.carassistant.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.TypeConstants;
import cn.telsanor.carassistant.entity.KuaiXiu;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.util.IntentUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class RepairActivity extends BaseActivity {

	private GridView gridView;
	private View iv_empty;
	/**
	 * The same list instance is rendered by RepairGridAdapter. getData refills it in place with
	 * clear and addAll, so the adapter keeps the same object and only needs notifyDataSetChanged.
	 */
	private List<KuaiXiu> list;
	private RepairGridAdapter adapter;

	public void setContentView() {
		setContentView(R.layout.activity_repair2);
	}

	@Override
	public void init() {
		gridView = (GridView) findViewById(R.id.gridview);
		iv_empty = findViewById(R.id.iv_empty);

		list = new ArrayList<KuaiXiu>();
		adapter = new RepairGridAdapter(this, list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid taps send the category id as "num" with "thetype" set to "2", as the fixed
				// layouts do through startRepairSecondActivity.
				KuaiXiu kuaiXiu = (KuaiXiu) parent.getItemAtPosition(position);
				Intent intent = new Intent(RepairActivity.this, RepairSecondActivity.class);
				intent.putExtra("num", kuaiXiu.getId());
				intent.putExtra("thetype", "2");
				startActivity(intent);
			}
		});

		// The adapter is attached before the request starts, so a reply that arrives later appears
		// once notifyDataSetChanged runs.
		getData();
	}

	private void getData() {

		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());

		// The loading dialog is created in onStart and dismissed in onSuccess and onFailure, so
		// those two rely on onStart having run first.
		HttpUtil.post("/api/order/repaircategory", params, new JsonHttpResponse() {
			CustomCarDialog dialog;

			public void onStart() {
				super.onStart();
				dialog = new CustomCarDialog(RepairActivity.this);
				dialog.show();
			};

			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				// Status "-100" shows a toast and opens the login screen, and only "0" touches the
				// list. Any other status just closes the dialog and leaves the grid as it was.
				if ("-100".equals(response.optString("status"))) {
					Toast.makeText(RepairActivity.this, "您的登录授权过期，请重新登录！", Toast.LENGTH_SHORT).show();
					CarAssistantApplication.startLoginActivity(RepairActivity.this);
				} else if ("0".equals(response.optString("status"))) {
					list.clear();
					list.addAll(JSON.parseArray(response.optString("result"), KuaiXiu.class));

					adapter.notifyDataSetChanged();

					// The empty view is registered only after an empty reply. Once set, GridView
					// shows it instead of the grid whenever the adapter has no items.
					if (list.size() == 0) {
						gridView.setEmptyView(iv_empty);
					}
				}
			};

			public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,
					java.lang.Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();

				// On failure the list keeps its old contents; loading again needs another getData
				// call, which only init makes.
				Toast.makeText(RepairActivity.this, "快修分类加载失败，请重试！", Toast.LENGTH_SHORT).show();
			};
		});
	}

	@Override
	public void onClick(View v) {
		// Four layouts, handled by yuGuangPian, shaChePian, cheDeng and shaChePan, open a picker
		// before starting the next screen, and the rest pass a fixed code. Ids that are not listed
		// fall to default and do nothing.
		switch (v.getId()) {
		case R.id.layout_yuguapian:
			yuGuangPian();
			break;
		case R.id.layout_shachepian:
			shaChePian();
			break;
		case R.id.layout_huohuasai:
			startRepairSecondActivity(TypeConstants.KUAI_XIU_TYPE_HUO_HUA_SAI);
			break;
		case R.id.layout_biansuxiangyou:
			startRepairSecondActivity(TypeConstants.KUAI_XIU_TYPE_BIAN_SU_XIANG_YOU);
			break;
		case R.id.layout_zhulizhuanxiangyou:
			startRepairSecondActivity(TypeConstants.KUAI_XIU_TYPE_ZHU_LI_ZHUAN_XIANG_YOU);
			break;
		case R.id.layout_shacheyou:
			startRepairSecondActivity(TypeConstants.KUAI_XIU_TYPE_SHA_CHE_YOU);
			break;
		case R.id.layout_fangdongye:
			startRepairSecondActivity(TypeConstants.KUAI_XIU_TYPE_FANG_DONG_YE);
			break;
		case R.id.layout_chedeng:
			cheDeng();
			break;
		case R.id.layout_dianyuan:
			startRepairSecondActivity(TypeConstants.KUAI_XIU_TYPE_DIAN_PING);
			break;
		case R.id.layout_shachepan:
			shaChePan();
			break;
		case R.id.layout_kongtiaozhilengji:
			startRepairSecondActivity(TypeConstants.KUAI_XIU_TYPE_KONG_TIAO_ZHI_LENG_JI);
			break;
		case R.id.layout_zhengshipidai:
			startRepairSecondActivity(TypeConstants.KUAI_XIU_TYPE_ZHENG_SHI_PI_DAI);
			break;
		default:
			break;
		}
	}

	private void shaChePan() {
		// which is the tapped item's index, so the array order must match the switch. Tapping the
		// second entry gives 1 and KUAI_XIU_TYPE_HOU_SHA_CHE_PAN.
		new AlertDialog.Builder(this).setItems(new String[] { "前刹车盘", "后刹车盘" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Every index the item list can produce has a case, so this empty default is
				// overwritten before startRepairSecondActivity is called.
				String type = "";
				switch (which) {
				case 0:
					type = TypeConstants.KUAI_XIU_TYPE_QIAN_SHA_CHE_PAN;
					break;
				case 1:
					type = TypeConstants.KUAI_XIU_TYPE_HOU_SHA_CHE_PAN;
					break;
				}

				startRepairSecondActivity(type);
			}
		}).show();
	}

	private void cheDeng() {
		// The six entries map in order to cases 0 to 5, so inserting or reordering an entry needs
		// the same change in the switch.
		new AlertDialog.Builder(this).setItems(new String[] { "近光灯", "远光灯", "转向灯", "刹车灯", "尾灯", "雾灯" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String type = "";
						switch (which) {
						case 0:
							type = TypeConstants.KUAI_XIU_TYPE_JIN_GUANG_DENG;
							break;
						case 1:
							type = TypeConstants.KUAI_XIU_TYPE_YUAN_GUANG_DENG;
							break;
						case 2:
							type = TypeConstants.KUAI_XIU_TYPE_ZHUAN_XIANG_DENG;
							break;
						case 3:
							type = TypeConstants.KUAI_XIU_TYPE_SHA_CHE_DENG;
							break;
						case 4:
							type = TypeConstants.KUAI_XIU_TYPE_WEI_DENG;
							break;
						case 5:
							type = TypeConstants.KUAI_XIU_TYPE_WU_DENG;
							break;
						}

						startRepairSecondActivity(type);
					}
				}).show();
	}

	private void shaChePian() {
		// This follows the same pattern: index 0 selects KUAI_XIU_TYPE_QIAN_SHA_CHE_PIAN and index
		// 1 selects KUAI_XIU_TYPE_HOU_SHA_CHE_PIAN.
		new AlertDialog.Builder(this).setItems(new String[] { "前刹车片", "后刹车片" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String type = "";
				switch (which) {
				case 0:
					type = TypeConstants.KUAI_XIU_TYPE_QIAN_SHA_CHE_PIAN;
					break;
				case 1:
					type = TypeConstants.KUAI_XIU_TYPE_HOU_SHA_CHE_PIAN;
					break;
				}
				startRepairSecondActivity(type);
			}
		}).show();
	}

	private void yuGuangPian() {
		// There are three entries; tapping the third gives which 2 and
		// KUAI_XIU_TYPE_HOU_CHUANG_YU_GUA_PIAN.
		new AlertDialog.Builder(this)
				.setItems(new String[] { "乘客位雨刮片", "驾驶位雨刮片", "后窗雨刮片" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String type = "";
						switch (which) {
						case 0:
							type = TypeConstants.KUAI_XIU_TYPE_CHENG_KE_WEI_YU_GUA_PIAN;
							break;
						case 1:
							type = TypeConstants.KUAI_XIU_TYPE_JIA_SHI_WEI_YU_GUA_PIAN;
							break;
						case 2:
							type = TypeConstants.KUAI_XIU_TYPE_HOU_CHUANG_YU_GUA_PIAN;
							break;
						}

						startRepairSecondActivity(type);
					}
				}).show();
	}

	/**
	 * Sends the code as "num" and "thetype" "2", as the grid tap path does.
	 */
	private void startRepairSecondActivity(String type) {
		// Unlike the grid path, "num" here is a TypeConstants code rather than the id of a fetched
		// KuaiXiu.
		Intent intent = new Intent(this, RepairSecondActivity.class);
		intent.putExtra("num", type);
		intent.putExtra("thetype", "2");
		startActivity(intent);
	}
	
	/**
	 * The single View parameter matches the signature that a layout's android:onClick attribute
	 * requires.
	 */
	public void callPhone(View view){
		IntentUtil.CallPhone(this, "4000-000-000");
	}
}
