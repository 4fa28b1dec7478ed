/*
 * Lets the user pick a service type for their car, see its price and place an order, with the car
 * and address taken from LocalSP or added on the spot. init relies on setContentView having
 * already set the layout and resolved the car, the address and the "type" extra. Only type 1 shows
 * the form and calls getData, which fills the service types, preselects the first one and calls
 * getPrice. getPrice stores price and serviceid, which gouMai later sends together with the chosen
 * address and car to create the order. Car and address changes come back through onActivityResult,
 * and onPause saves both to LocalSP.
 */
package cn.telsanor.carassistant.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.Address;
import cn.telsanor.carassistant.entity.City;
import cn.telsanor.carassistant.entity.MyCar;
import cn.telsanor.carassistant.entity.ServiceType;
import cn.telsanor.carassistant.http.ChuangJianDingDanResult;
import cn.telsanor.carassistant.http.HttpHelper;
import cn.telsanor.carassistant.mine.AddAddressActivity;
import cn.telsanor.carassistant.mine.AddCarActivity;
import cn.telsanor.carassistant.mine.MineAddressActivity;
import cn.telsanor.carassistant.mine.MineCarsActivity;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.http.TextHttpListener;
import cn.telsanor.library.util.TextUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class DiyServiceActivity extends BaseActivity {

	private TextView tv_mycar, tv_address, tv_phone, tv_service_type, tv_work_price;
	private Button b_gou_mai;

	private Address address;
	private MyCar myCar;

	/**
	 * Filled only by a successful getPrice response and sent as they are by gouMai; a failed or
	 * rejected lookup leaves the previous values in place.
	 */
	private String price, serviceid;

	/**
	 * typeList and typeStrings match index for index, so the position picked in the dialog maps
	 * straight to typeList; typeStrings stays null until getData receives at least one type.
	 */
	private List<ServiceType> typeList;
	private String[] typeStrings;
	private ServiceType serviceType;

	/**
	 * Taken from the launching intent: 1 shows the service form and loads data, and any other
	 * value, including 0 when the extra is absent, shows only the empty view.
	 */
	private int type;

	private String orderno,orderid;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_diy_service);

		// Fallback order for the address: the saved current address, then the first stored
		// address, and with none stored the add-address screen under request code 1; cancelling
		// that screen while address is still null closes this activity in onActivityResult.
		address = LocalSP.getInstance(this).getCurrentAddress();
		if (address == null) {
			List<Address> addresses = LocalSP.getInstance(this).getAddress();
			if (addresses.size() == 0) {
				Toast.makeText(this, "您还没有地址，请先添加地址信息！", Toast.LENGTH_SHORT)
						.show();
				addAddress();
			} else {
				address = addresses.get(0);
			}
		}

		// Same fallback for the car, with the add-car screen opened under request code 2.
		myCar = LocalSP.getInstance(this).getCurrentMyCar();
		if (myCar == null) {
			List<MyCar> myCars = LocalSP.getInstance(this).getCars();
			if (myCars.size() == 0) {
				Toast.makeText(this, "您还没有车辆，请先添加车辆信息！", Toast.LENGTH_SHORT)
						.show();
				addCar();
			} else {
				myCar = myCars.get(0);
			}
		}

		type = getIntent().getIntExtra("type", 0);
	}

	@SuppressLint("InflateParams")
	@Override
	public void init() {
		tv_mycar = (TextView) findViewById(R.id.tv_mycar);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_service_type = (TextView) findViewById(R.id.tv_service_type);
		tv_work_price = (TextView) findViewById(R.id.tv_work_price);

		b_gou_mai = (Button) findViewById(R.id.b_gou_mai);

		View layout_diy_service = findViewById(R.id.layout_diy_service);
		View iv_empty = findViewById(R.id.iv_empty);
		
		findViewById(R.id.iv_mycar).setVisibility(View.VISIBLE);

		if (type == 1) {
			layout_diy_service.setVisibility(View.VISIBLE);
			iv_empty.setVisibility(View.GONE);
		} else {
			layout_diy_service.setVisibility(View.GONE);
			iv_empty.setVisibility(View.VISIBLE);
		}

		if (myCar == null) {
			tv_mycar.setText("请您选择车辆信息");
		} else {
			tv_mycar.setText(myCar.getCph() + " " + myCar.getCarbrand() + " "
					+ myCar.getCarseries() + " " + myCar.getCartype());

		}

		// With no address chosen, the booking phone falls back to the phone stored in LocalSP;
		// otherwise the address's own mobile number is shown.
		if (address == null) {
			tv_address.setText("请您选择位置");
			tv_phone.setText("预约电话：" + LocalSP.getInstance(this).getPhone());
		} else {
			tv_address.setText(address.getProvincename()
					+ address.getCityname() + address.getAddress());
			tv_phone.setText("预约电话：" + address.getMobile());
		}

		// Created empty here, so selectType does nothing until getData has filled it.
		typeList = new ArrayList<ServiceType>();
		
		if(type == 1){
			getData();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_service_type:
			selectType();
			break;
		case R.id.b_gou_mai:
			gouMai();
			break;
		case R.id.layout_mycar:
			// 我的车辆列表
			selectCar();
			break;
		case R.id.layout_address:
			// 选择地址
			selectAddress();
			break;

		default:
			break;
		}
	}

	/**
	 * 创建订单
	 */
	private void gouMai() {
		// The checks run in this order (service type, car, address), and the first missing one
		// shows a toast and stops before any request is sent.
		if (serviceType == null) {
			Toast.makeText(this, "请您选择服务项目！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (myCar == null) {
			Toast.makeText(this, "请您选择车辆！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (address == null) {
			Toast.makeText(this, "请您选择地址信息！", Toast.LENGTH_SHORT).show();
			return;
		}

		// A city saved in LocalSP wins; without one, the city from the application's current
		// location is used.
		City city = LocalSP.getInstance(this).getCity();
		String cityname = null;
		if (city == null) {
			cityname = ((CarAssistantApplication) getApplication())
					.getLocation().getCity();
		} else {
			cityname = city.getCityname();
		}
		// The request carries phone, push registration ID and token, then serviceid and price from
		// getPrice, the address and car IDs and the city name; price fills three argument
		// positions and several others are null.
		HttpHelper.ChuangJianDingDan(LocalSP
				.getInstance(this).getPhone(), JPushInterface
				.getRegistrationID(this), LocalSP
				.getInstance(this).getToken(), null, null, null, serviceid, price, address.getId(), myCar.getId(), price, cityname, 
				null, price, new TextHttpListener() {
					CustomCarDialog dialog;

					@Override
					public void onStart() {
						super.onStart();
						dialog = new CustomCarDialog(DiyServiceActivity.this);
						dialog.show();
					}

					@Override
					protected void success(String text) {
						dialog.dismiss();
						ChuangJianDingDanResult result = JSON.parseObject(text, ChuangJianDingDanResult.class);
						if ("0".equals(result.getStatus())) {
							Intent intent = new Intent(DiyServiceActivity.this, VisitingOrderSuccessActivity.class);
							startActivity(intent);
						} else if ("-100".equals(result.getStatus())) {
							Toast.makeText(DiyServiceActivity.this, "您的登录授权过期，请重新登录！", Toast.LENGTH_SHORT)
									.show();
							CarAssistantApplication
									.startLoginActivity(DiyServiceActivity.this);
						}
					}
					@Override
					protected void Failure() {
						dialog.dismiss();
						Toast.makeText(DiyServiceActivity.this, "订单提交失败，请重试！",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * 选择服务项目
	 */
	private void selectType() {
		// Returning here also keeps the still-null typeStrings out of the dialog before any types
		// have loaded.
		if (typeList.size() == 0) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(typeStrings, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes typeStrings and so typeList; choosing a type fetches its price
				// straight away.
				serviceType = typeList.get(which);
				tv_service_type.setText(serviceType.getName());
				getPrice();
			}
		});
		builder.show();
	}

	/**
	 * 查询服务项目价格
	 */
	protected void getPrice() {

		// The fee depends on both the service id and the car's type id, so both must be set. This
		// runs after a type is picked, after getData preselects one and after a new car comes
		// back.
		if (serviceType == null) {
			Toast.makeText(this, "请您选择服务项目！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (myCar == null) {
			Toast.makeText(this, "请您选择车辆！", Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		params.put("elecartypeid", myCar.getTypeid());
		params.put("serviceid", serviceType.getId());

		HttpUtil.post(UrlConstants.DIY_SERVICE_FEE, params,
				new JsonHttpResponse() {
					CustomCarDialog dialog;

					@Override
					public void onStart() {
						super.onStart();
						dialog = new CustomCarDialog(DiyServiceActivity.this);
						dialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						dialog.dismiss();
						// On "0" the price and serviceid are stored, the total is formatted with
						// TextUtil.toXiaoshu and the buy button is shown. On "-100" the user is
						// sent to log in. Any other status hides the total and the buy button and
						// shows the server's message, or a default notice when it sends none.
						if ("0".equals(response.optString("status"))) {
							JSONObject jsonObject = response
									.optJSONObject("result");
							price = jsonObject.optString("price");
							// serviceid is taken from this response, not from serviceType, and is
							// what gouMai sends.
							serviceid = jsonObject.optString("serviceid");

							tv_work_price.setVisibility(View.VISIBLE);
							tv_work_price.setText("合计：￥"
									+ TextUtil.toXiaoshu(price));
							b_gou_mai.setVisibility(View.VISIBLE);

						} else if ("-100".equals(response.optString("status"))) {
							Toast.makeText(DiyServiceActivity.this,
									"您的登录授权过期，请重新登录！", Toast.LENGTH_SHORT)
									.show();
							CarAssistantApplication
									.startLoginActivity(DiyServiceActivity.this);
						} else {
							tv_work_price.setVisibility(View.GONE);
							Toast.makeText(DiyServiceActivity.this,
									response.optString("message", "您所选车型自备配件服务尚未开通，敬请期待！"), Toast.LENGTH_SHORT)
									.show();
							b_gou_mai.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						dialog.dismiss();
						Toast.makeText(DiyServiceActivity.this,
								"获取服务价格失败，请重试！", Toast.LENGTH_SHORT).show();
						// Only the buy button is hidden here; the total text and the stored price
						// keep their previous values.
						b_gou_mai.setVisibility(View.GONE);
						
					}
				});
	}

	/**
	 * 选择车辆
	 */
	private void selectCar() {
		// The chosen car comes back under request code 2 in the "myCar" extra.
		Intent intent = new Intent(this, MineCarsActivity.class);

		intent.putExtra("type", 1);

		startActivityForResult(intent, 2);
	}

	private void addCar() {
		Intent intent = new Intent(this, AddCarActivity.class);
		// Opened with type 10 and the same request code 2 as selectCar, so both results go through
		// the same branch of onActivityResult.
		intent.putExtra("type", 10);
		startActivityForResult(intent, 2);
	}

	/**
	 * 查询预约信息
	 */
	private void getData() {

		// Only the login parameters are sent; the response's "maintenanceTypes" array supplies the
		// service types.
		RequestParams params = new RequestParams();

		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());

		HttpUtil.post(UrlConstants.DIY_SERVICE, params,
				new JsonHttpResponse() {
					CustomCarDialog dialog;

					@Override
					public void onStart() {
						super.onStart();
						dialog = new CustomCarDialog(DiyServiceActivity.this);
						dialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						dialog.dismiss();
						// The list is replaced rather than appended to, and the first type is
						// preselected and priced so the form shows a total without a manual pick.
						if ("0".equals(response.optString("status"))) {
							typeList.clear();
							typeList.addAll(JSON.parseArray(
									response.optString("maintenanceTypes"),
									ServiceType.class));
							if (typeList.size() > 0) {
								serviceType = typeList.get(0);
								// Rebuilt to match typeList index for index, for use as the
								// picker's items.
								typeStrings = new String[typeList.size()];
								for (int i = 0; i < typeList.size(); i++) {
									typeStrings[i] = typeList.get(i).getName();
								}
								tv_service_type.setText(serviceType.getName());
								getPrice();
							}
						} else if ("-100".equals(response.optString("status"))) {
							Toast.makeText(DiyServiceActivity.this,
									"您的登录授权过期，请重新登录！", Toast.LENGTH_SHORT)
									.show();
							CarAssistantApplication
									.startLoginActivity(DiyServiceActivity.this);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						dialog.dismiss();
						Toast.makeText(DiyServiceActivity.this,
								"预约信息获取失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				});

	}

	private void selectAddress() {
		Intent intent = new Intent(this, MineAddressActivity.class);

		// The chosen address comes back under request code 1 in the "address" extra.
		intent.putExtra("type", 1);

		startActivityForResult(intent, 1);
	}

	private void addAddress() {
		Intent intent = new Intent(this, AddAddressActivity.class);
		// Shares request code 1 with selectAddress, so a cancel here, while no address exists yet,
		// closes this screen.
		intent.putExtra("type", 10);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled address screen closes this activity only while there is still no address;
		// once one is chosen, the cancel is ignored.
		if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			if (address == null) {
				finish();
			}
			return;
		}
		// Every other non-OK result, including a cancelled car screen, changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 1:
			address = (Address) data.getSerializableExtra("address");
			tv_address.setText(address.getProvincename()
					+ address.getCityname() + address.getAddress());
			tv_phone.setText("预约电话：" + address.getMobile());
			break;
		case 2:
			myCar = (MyCar) data.getSerializableExtra("myCar");
			tv_mycar.setText(myCar.getCph() + " " + myCar.getCarbrand() + " "
					+ myCar.getCarseries() + " " + myCar.getCartype());
			// A new car changes the car type id the fee depends on, so the price is fetched again;
			// a new address does not need that.
			getPrice();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving here makes the chosen car and address the ones setContentView reads first the
		// next time the screen opens.
		LocalSP.getInstance(this).saveCurrentMyCar(myCar);
		LocalSP.getInstance(this).saveCurrentAddress(address);
	}
}
