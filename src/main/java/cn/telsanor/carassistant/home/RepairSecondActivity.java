/*
 * Shows the parts and prices of one service package for the user's car and lets the user swap
 * parts and then book it. The package kind comes in as the "thetype" extra ("0", "1" or "2" titles
 * the screen 大保养, 小保养 or 快修) with the package id "num". setContentView resolves the car, init
 * builds the list and calls getData, and a successful query fills chaXunTaoCanResult, after which
 * setData fills the list and setPrice writes the totals. Part swaps come back through
 * onActivityResult and trigger repricing. Booking first fetches an order number, then hands the
 * package, the edited parts and the car to VisitingOrderActivity.
 */
package cn.telsanor.carassistant.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.MyCar;
import cn.telsanor.carassistant.entity.Part;
import cn.telsanor.carassistant.http.ChaXunTaoCanResult;
import cn.telsanor.carassistant.http.HttpHelper;
import cn.telsanor.carassistant.http.HttpResult;
import cn.telsanor.carassistant.mine.AddCarActivity;
import cn.telsanor.carassistant.mine.MineCarsActivity;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.http.TextHttpListener;
import cn.telsanor.library.util.SmartLog;
import cn.telsanor.library.util.TextUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class RepairSecondActivity extends BaseActivity {

	private TextView tv_car_type;
	
	private MyCar myCar;

	/**
	 * Result of the last successful package query; it stays null until one succeeds, and yuYue
	 * refuses to book while it is null.
	 */
	private ChaXunTaoCanResult chaXunTaoCanResult;
	
	/**
	 * Shared with the adapter as the same instance, so setData, part swaps and setPrice all act on
	 * what the list shows.
	 */
	private List<Part> list;
	
	private RepairAdapter adapter;
	
	// 点击的配件在配件列表中的位置，用于更换配件
	private int dianJiposition;
	
	// 保养服务（0是大保养，1是小保养，2是快修）
	private String thetype;
	
	/**
	 * Inflated on its own and attached to the ListView as a footer; it is hidden until setData has
	 * at least one part.
	 */
	private View view_repair_footer;
	
	private TextView tv_work_price;
	
	private TextView tv_total_price;
	
	private TextView tv_part_total_price;
	
	// 保养类型ID
	private String num;
	
	// 折扣 
	private double discount = 1;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_repair_second);
		
		// Package id, passed on to the query, the part-swap screen and the order screen.
		num = getIntent().getStringExtra("num");
		
		thetype = getIntent().getStringExtra("thetype");
		
		myCar = LocalSP.getInstance(this).getCurrentMyCar();
		
		// With no current car, the first saved car is used; with none saved, the add-car screen
		// opens under request code 1.
		if(myCar==null) {
			List<MyCar> myCars = LocalSP.getInstance(this).getCars();
			
			if(myCars.size()==0) {
				Toast.makeText(this, "您还没有车辆，请先添加车辆信息！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this,AddCarActivity.class);
				intent.putExtra("type", 10);
				// Request code 1 is shared with the car picker, so cancelling here with still no
				// car makes onActivityResult finish this screen.
				startActivityForResult(intent, 1);
			} else {				
				myCar = myCars.get(0);
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void init() {
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		
		view_repair_footer = getLayoutInflater().inflate(R.layout.view_repair_footer, null);
		
		tv_work_price = (TextView) view_repair_footer.findViewById(R.id.tv_work_price);
		
		tv_total_price = (TextView) view_repair_footer.findViewById(R.id.tv_total_price);
		
		tv_part_total_price = (TextView) view_repair_footer.findViewById(R.id.tv_part_total_price);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);

		if ("0".equals(thetype)) {
			tv_title.setText("大保养");
		} else if ("1".equals(thetype)) {
			tv_title.setText("小保养");
		} else if ("2".equals(thetype)) {
			tv_title.setText("快修");
		}
		
		ListView listview = (ListView) findViewById(R.id.listview);
		
		// The footer is added before setAdapter, which older ListView versions require for footers
		// to appear.
		listview.addFooterView(view_repair_footer);
		
		view_repair_footer.setVisibility(View.GONE);

		if (myCar != null) {
			tv_car_type.setText(myCar.getCph() + " " + myCar.getCarbrand() + " " + myCar.getCarseries()
					+ " " + myCar.getCartype());
		}
		list = new ArrayList<Part>();

		if ("2".equals(thetype)) {
			adapter = new RepairAdapter(this, list, 0);
		} else {
			adapter = new RepairAdapter(this, list, 1);
		}
		adapter.setActivity(this);
		listview.setAdapter(adapter);
		
		// With no car yet this does nothing, and the query runs instead from onActivityResult once
		// a car is chosen.
		getData();
	}
	
	/**
	 * 车辆更换配件
	 * @param dianJiPart 点击的要更换的配件
	 * @param position 配件在列表中的位置
	 */
	public void gengHuan(Part dianJiPart,int position) {
		// Only parts whose partcount is above 1 open the swap screen; the position is remembered
		// so the result of request 2 replaces the same row.
		if(dianJiPart.getPartcount() > 1) {
			dianJiposition = position;
			Intent intent = new Intent(this,GengHuanBuJianActivity.class);
			intent.putExtra("num", num);
			intent.putExtra("cartypeid", myCar.getTypeid());
			intent.putExtra("partid", dianJiPart.getId());
			intent.putExtra("count", dianJiPart.getNum());
			startActivityForResult(intent, 2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_car_type:
			Intent intent = new Intent(this,MineCarsActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1);
			break;
		case R.id.b_yu_yue:
			yuYue();
			
			break;

		default:
			break;
		}
	}
	
	// 预约
	private void yuYue() {
		// Nothing can be booked until a package query has succeeded.
		if (chaXunTaoCanResult == null) {
			Toast.makeText(this, "您所选车型暂无保养数据！", Toast.LENGTH_SHORT).show();
			return;
		}
		// 获取订单号
		createOrder();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled car pick closes the screen only when there is still no car to price.
		if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			if (myCar == null)
				finish();
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// A newly picked car updates the header and re-runs the package query for its type
				// id.
				myCar = (MyCar) data.getSerializableExtra("myCar");
				tv_car_type.setText(myCar.getCph() + " " + myCar.getCarbrand() + " "
						+ myCar.getCarseries() + " " + myCar.getCartype());
				getData();
				break;
			case 2:
				// Removing and re-inserting at the same index keeps the row order while swapping
				// in the chosen part.
				list.remove(dianJiposition);
				list.add(dianJiposition,(Part) data.getSerializableExtra("repairPart"));
				adapter.notifyDataSetChanged();
				setPrice();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Sends the phone, the push registration ID, the token, num, the car type id and thetype; the
	 * callback maps status "-100" to re-login, "0" to setData, and anything else to a toast.
	 */
	private void getData() {
		if (myCar != null) {
			HttpHelper.ChaXunTaoCan(LocalSP.getInstance(this).getPhone(),
					JPushInterface.getRegistrationID(this), LocalSP
							.getInstance(this).getToken(), num,
							myCar.getTypeid(), thetype, new TextHttpListener() {
						
						// A new loading dialog is made per request in onStart and dismissed in
						// both success and Failure.
						CustomCarDialog dialog;

						@Override
						public void onStart() {
							super.onStart();
							dialog = new CustomCarDialog(RepairSecondActivity.this);
							dialog.show();
						}

						@Override
						protected void success(String text) {
							dialog.dismiss();
							HttpResult result = JSON.parseObject(text,
									HttpResult.class);
						
							if ("-100".equals(result.getStatus())) {
								Toast.makeText(
										RepairSecondActivity.this,
										"您的登录授权过期，请重新登录！",
										Toast.LENGTH_SHORT).show();
								CarAssistantApplication
										.startLoginActivity(RepairSecondActivity.this);
							} else if ("0".equals(result.getStatus())) {
								chaXunTaoCanResult = JSON.parseObject(text, ChaXunTaoCanResult.class);
								setData();
							} else {
								// Falls back to the no-data text when the server gives no message.
								String message = result.getMessage();
								if(TextUtils.isEmpty(message)) {
									message = "您所选车型暂无保养数据！";
								}
								Toast.makeText(
										RepairSecondActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						protected void Failure() {
							dialog.dismiss();
							Toast.makeText(RepairSecondActivity.this,
									"快修加载失败，请重试！",
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	
	/**
	 * 查询套餐成功，设置数据到界面上
	 */
	private void setData() {		
		// Nothing changes unless the result carries a parts list; an empty list still clears the
		// rows and hides the footer.
		if(chaXunTaoCanResult != null && chaXunTaoCanResult.getParts() != null) {
			list.clear();
			list.addAll(chaXunTaoCanResult.getParts());
			adapter.notifyDataSetChanged();
			
			if(list.size()==0) {
				view_repair_footer.setVisibility(View.GONE);
			} else {
				view_repair_footer.setVisibility(View.VISIBLE);
			}
			// The first package supplies both the service fee shown and the discount; with no
			// package the fee row is hidden and the discount goes back to 1.
			if(chaXunTaoCanResult.getPackages()!= null 
					&& chaXunTaoCanResult.getPackages().size()!=0) {
				tv_work_price.setVisibility(View.VISIBLE);
				tv_work_price.setText("服务费：￥" + 
						TextUtil.toXiaoshu(chaXunTaoCanResult.getPackages().get(0).getPrice1()));
				discount = Double.parseDouble(chaXunTaoCanResult.getPackages().get(0).getSale());
			} else {
				tv_work_price.setVisibility(View.GONE);
				discount = 1;
			}
			setPrice();
		}
		
	}
	
	/**
	 * 计算配件总价，设置费用
	 */
	private void setPrice() {
		// Parts total is the sum of price times the parsed num; the discount applies to parts only
		// and the first package's fee is added undiscounted. Example: parts 50×"2" and 30×"1" give
		// 130, a discount of 0.8 gives 104, and a fee "60" makes the total 164.
		double peiJianZongJia = 0;
		double total_price = 0;
		try {
			for(Part part:list) {
				peiJianZongJia += part.getPrice() * Double.parseDouble(part.getNum());
			}
			total_price = peiJianZongJia * discount;
		} catch(Exception e) {
			SmartLog.w(TAG, "计算配件价格", e);
		}
		
		
		tv_part_total_price.setText("配件总价：￥"
				+ TextUtil.toXiaoshu(peiJianZongJia));
		
	
		if(chaXunTaoCanResult.getPackages()!= null 
				&& chaXunTaoCanResult.getPackages().size()!=0) {
			total_price += Double.parseDouble(chaXunTaoCanResult.getPackages().get(0).getPrice1());
		}
		
		tv_total_price.setText("合计：￥" +
				 TextUtil.toXiaoshu(total_price));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on pause makes the fallback or newly picked car the current car next time.
		LocalSP.getInstance(this).saveCurrentMyCar(myCar);
	}

	/**
	 * 在配件列表中删除了一个配件
	 */
	public void onDelete() {
		setPrice();
	}
	
	/**
	 * Asks for an order number with the same phone, registration ID and token fields used by the
	 * package query.
	 */
	private void createOrder() {
		
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		HttpUtil.post(UrlConstants.CREATE_ORDER_NUMBER , params, new JsonHttpResponse() {

			CustomCarDialog dialog;

			@Override
			public void onStart() {
				super.onStart();
				dialog = new CustomCarDialog(RepairSecondActivity.this);
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				// On status "0" the edited list is written back into the query result so the order
				// screen gets the swapped parts, and the "result" field becomes orderNo; statuses
				// other than "0" and "-100" only close the dialog.
				if ("0".equals(response.optString("status"))) {

					// 保存配件信息
					chaXunTaoCanResult.setParts(list);
					Intent intent = new Intent(RepairSecondActivity.this,
							VisitingOrderActivity.class);
					intent.putExtra("num", num);
					intent.putExtra("chaXunTaoCanResult", chaXunTaoCanResult);
					intent.putExtra("myCar", myCar);
					intent.putExtra("orderNo", response.optString("result"));
					startActivity(intent);

				} else if ("-100".equals(response.optString("status"))) {
					Toast.makeText(RepairSecondActivity.this, "您的登录授权过期，请重新登录！",
							Toast.LENGTH_SHORT).show();
					CarAssistantApplication
							.startLoginActivity(RepairSecondActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();
				Toast.makeText(RepairSecondActivity.this, "获取订单号失败，请重试！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

}
