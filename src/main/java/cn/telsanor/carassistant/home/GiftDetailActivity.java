/*
 * Shows a gift's details and lets the user redeem it with vouchers, or shows an earlier redemption
 * record. The "type" extra read in setContentView picks the mode. In mode 0 the Gift comes from
 * the intent, a delivery address is resolved, and a voucher popup and a ZhiFuBaoPay payer are
 * built. In mode 1 the redemption controls are hidden and the record is fetched from the server.
 * In mode 0 the user picks an address, loads vouchers, ticks them in GiftDetailAdapter, totals
 * them with submit, and then duiHuan checks the total before duiHuan2 places the order and starts
 * payment.
 */
package cn.telsanor.carassistant.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.TypeConstants;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.Address;
import cn.telsanor.carassistant.entity.DuiHuan;
import cn.telsanor.carassistant.entity.Gift;
import cn.telsanor.carassistant.entity.Voucher;
import cn.telsanor.carassistant.http.HttpHelper;
import cn.telsanor.carassistant.mine.AddAddressActivity;
import cn.telsanor.carassistant.mine.MineAddressActivity;
import cn.telsanor.carassistant.mine.MineDuiHuanActivity;
import cn.telsanor.carassistant.pay.ZhiFuBaoPay;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.util.TextUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 类描述：礼品详情界面
 */
public class GiftDetailActivity extends BaseActivity {

	private ImageView iv_pic;
	private TextView tv_name;
	private TextView tv_desc;
	private TextView tv_dai_jin_quan;
	private TextView tv_select_address;
	private TextView tv_shi_chang_jia;

	private TextView tv_username;
	private TextView tv_phone;
	private TextView tv_address;
	private TextView tv_daijinquan;

	private Gift gift;
	private Address address;// 寄送的地址
	private PopupWindow popupWindow; // 代金券弹出框。
	private GiftDetailAdapter adapter;// 适配器
	private List<Voucher> list;// 代金券列表
	private View layout_hello;

	/**
	 * Total value of the ticked vouchers. It is recomputed only by submit, so it stays 0 until the
	 * user confirms a selection, and duiHuan compares it with the gift's coupon price.
	 */
	private double daijinquan_price;// 选中的代金券的价格
	/**
	 * Comma-terminated ids of the ticked vouchers, such as "5,8,". duiHuan2 strips the trailing
	 * comma before sending.
	 */
	private String daijinquan_ids;// 选中的代金券的ID集合

	/**
	 * Set from a successful order response in duiHuan2. payFail sends it to cancel that order.
	 */
	private String orderid;// 礼品订单ID。
	private ZhiFuBaoPay zhiFuBaoPay;// 支付宝。

	/**
	 * Read once in setContentView. Any value other than 0 or 1 leaves gift and duiHuan null, and
	 * init then sets up neither mode.
	 */
	private int type; // 0礼品兑换。 1礼品兑换纪录

	private DuiHuan duiHuan;// 礼品兑换记录的时候用。

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_gift_detail);
		// A missing extra defaults to 0, the redemption mode.
		type = getIntent().getIntExtra("type", 0);
		if (type == 0) {
			gift = (Gift) getIntent().getSerializableExtra("gift");
		} else if (type == 1) {
			duiHuan = (DuiHuan) getIntent().getSerializableExtra("duiHuan");
		}
		// The address lookup runs in both modes. It prefers the saved current address, then falls
		// back to the first stored address. With no stored addresses it opens AddAddressActivity
		// under request code 1, so onActivityResult fills address when that screen returns
		// RESULT_OK.
		address = LocalSP.getInstance(this).getCurrentAddress();
		if (address == null) {
			List<Address> addresses = LocalSP.getInstance(this).getAddress();
			if (addresses.size() == 0) {
				Toast.makeText(this, "您还没有地址，请先添加地址信息！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, AddAddressActivity.class);
				intent.putExtra("type", 10);
				startActivityForResult(intent, 1);
			} else {
				address = addresses.get(0);
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void init() {

		layout_hello = findViewById(R.id.layout_hello);

		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_dai_jin_quan = (TextView) findViewById(R.id.tv_dai_jin_quan);
		tv_select_address = (TextView) findViewById(R.id.tv_select_address);
		tv_shi_chang_jia = (TextView) findViewById(R.id.tv_shi_chang_jia);

		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_daijinquan = (TextView) findViewById(R.id.tv_daijinquan);

		// setData writes the gift's contact fields first. The branch below then overwrites them
		// with the chosen address, or with the logged-in user's phone and name when no address
		// exists yet.
		if (type == 0) {
			setData();
			if (address == null) {
				tv_address.setText("地址： 请您选择地址");
				tv_phone.setText("电话：" + LocalSP.getInstance(this).getPhone());
				tv_username.setText("姓名：" + LocalSP.getInstance(this).getUsername());
			} else {
				tv_address.setText("地址：" + address.getProvincename() + address.getCityname() + address.getAddress());
				tv_phone.setText("电话：" + address.getMobile());
				tv_username.setText("姓名：" + address.getContact());
			}

			// 代金券初始化
			View view_daijinquan = getLayoutInflater().inflate(R.layout.view_gift_detail, null);
			// This list is shared with the adapter. Refilling it and calling notifyDataSetChanged
			// is how selectDaiJinQuan updates the popup, and submit reads the selection flags
			// straight from it.
			list = new ArrayList<Voucher>();
			adapter = new GiftDetailAdapter(this, list);
			ListView listView = (ListView) view_daijinquan.findViewById(R.id.listview);
			listView.setAdapter(adapter);
			// The popup fills the screen and is shown only by selectDaiJinQuan when the voucher
			// list is non-empty.
			popupWindow = new PopupWindow(view_daijinquan, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

			// 支付宝初始化
			zhiFuBaoPay = new ZhiFuBaoPay(this) {
				@Override
				protected void paySuccess() {
					startActivity(new Intent(GiftDetailActivity.this, MineDuiHuanActivity.class));
				}

				// Posts a cancel for the order created in duiHuan2, using the orderid stored
				// there. The response is not inspected.
				@Override
				protected void payFail() {
					RequestParams params = new RequestParams();
					params.put("orderid", orderid);
					params.put("phone", LocalSP.getInstance(GiftDetailActivity.this).getPhone());
					params.put("appid", JPushInterface.getRegistrationID(GiftDetailActivity.this));
					params.put("token", LocalSP.getInstance(GiftDetailActivity.this).getToken());
					HttpUtil.post("/api/order/ordercancel", params, new JsonHttpResponse());
				}
			};
		} else if (type == 1) {
			// Mode 1 leaves popupWindow, list, adapter and zhiFuBaoPay null. That is why onKeyDown
			// null-checks popupWindow. The display data arrives asynchronously through
			// getOrderDetail.
			tv_daijinquan.setVisibility(View.GONE);
			findViewById(R.id.b_dui_huan).setVisibility(View.GONE);
			tv_select_address.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			tv_select_address.setText("地址信息");
			getOrderDetail();
		}

	}

	/**
	 * 获取积分兑换记录的详细数据
	 * 
	 */
	private void getOrderDetail() {
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		// The request fails with a NullPointerException if the intent carried no duiHuan object.
		params.put("orderid", duiHuan.getId());
		HttpUtil.post(HttpHelper.DuiHuanXiangQing, params, new JsonHttpResponse() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// On status "0" with a result, the first goods item becomes gift. Its part_name
				// and part_price are copied into name and price, and the order's contact, mobile
				// and address are attached so setData shows the stored delivery details. An empty
				// result or empty goods array shows an error toast. Status "-100" sends the user
				// to login, and any other status is ignored.
				if ("0".equals(response.optString("status"))) {
					JSONObject jsonObject = response.optJSONObject("result");
					if (jsonObject == null) {
						Toast.makeText(GiftDetailActivity.this, "兑换信息加载失败，请重试！", Toast.LENGTH_SHORT).show();
					} else {
						List<Gift> gifts = JSON.parseArray(jsonObject.optString("goods"), Gift.class);
						if (gifts.size() == 0) {
							Toast.makeText(GiftDetailActivity.this, "兑换信息加载失败，请重试！", Toast.LENGTH_SHORT).show();
						} else {
							gift = gifts.get(0);
							gift.setName(gift.getPart_name());
							gift.setPrice(gift.getPart_price());
							gift.setContact(jsonObject.optString("contact"));
							gift.setMobile(jsonObject.optString("mobile"));
							gift.setAddress(jsonObject.optString("address"));
							setData();
						}
					}
				} else if ("-100".equals(response.optString("status"))) {
					Toast.makeText(GiftDetailActivity.this, "您的登录授权过期，请重新登录！", Toast.LENGTH_SHORT).show();
					CarAssistantApplication.startLoginActivity(GiftDetailActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(GiftDetailActivity.this, "兑换信息加载失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Does nothing while gift is null, so in mode 1 the screen stays blank until getOrderDetail
	 * succeeds.
	 */
	protected void setData() {
		if (gift != null) {
			// 加载logo图片
			CarAssistantApplication.displayImage(gift.getLogo_x(), iv_pic);
			tv_name.setText(gift.getName());
			// Values are concatenated as they come: coupon price "50" and price "9.9" display as
			// "50代金券9.9元".
			tv_dai_jin_quan.setText(gift.getCoupon_price() + "代金券" + gift.getPrice() + "元");
			tv_shi_chang_jia.setText("市场价：￥" + gift.getMarket_price() + "元");
			// An empty or null description hides the view rather than showing a blank line.
			if (TextUtils.isEmpty(gift.getDescr())) {
				tv_desc.setVisibility(View.GONE);
			} else {
				tv_desc.setVisibility(View.VISIBLE);
				tv_desc.setText(gift.getDescr());
			}
			tv_address.setText("地址：" + gift.getAddress());
			tv_phone.setText("电话：" + gift.getMobile());
			tv_username.setText("姓名：" + gift.getContact());
		}
	}

	/*************************************** 代金券 *****************************************/

	/**
	 * 按下back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press event is considered. While the voucher popup is open, back
		// closes it and consumes the event instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Every click, including the popup's submit and cancel buttons, is redirected to login
		// while no phone number is saved.
		if (TextUtils.isEmpty(LocalSP.getInstance(this).getPhone())) {
			CarAssistantApplication.startLoginActivity2(this);
			return;
		}
		switch (v.getId()) {
		case R.id.b_submit:
			submit();
			break;
		case R.id.tv_select_address:
			// 选择地址。
			selectAddress();
			break;
		case R.id.tv_daijinquan:
			// 获取代金券列表
			selectDaiJinQuan();
			break;
		case R.id.b_dui_huan:
			// 前提，必须要选择地址
			// 前提，必须要选择代金券。
			// 确认兑换
			duiHuan();
			break;
		case R.id.b_cancel:
			// 取消
			cancel();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择确定
	 * 
	 */
	private void submit() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// The totals are reset before summing, so unticking a voucher lowers them on the next
		// confirm. For example, ticked vouchers with values "20" and "30" and ids 5 and 8 give
		// 50.0 and "5,8,". Each voucher value must parse as a number, or Double.parseDouble
		// throws.
		daijinquan_price = 0;// 选中代金券的总价格
		daijinquan_ids = ""; // 选中的代金券id的集合
		for (Voucher voucher : list) {
			if (voucher.isSelected()) {
				daijinquan_price += Double.parseDouble(voucher.getValue());
				daijinquan_ids += voucher.getId() + ",";
			}
		}
		tv_daijinquan.setText("使用代金券：" + daijinquan_price + "元");
	}

	/**
	 * 关闭PopupWindow
	 * 
	 */
	private void cancel() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 获取代金券列表
	 * 
	 */
	private void selectDaiJinQuan() {
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		params.put("state", 1);
		HttpUtil.post(UrlConstants.USER_VOUCHER, params, new JsonHttpResponse() {
			CustomCarDialog dialog;

			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog is created here and dismissed in both onSuccess and
				// onFailure.
				dialog = new CustomCarDialog(GiftDetailActivity.this);
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				// Status "-100" goes to login without a toast. Statuses other than "0" and "-100"
				// only close the progress dialog.
				if ("-100".equals(response.optString("status"))) {
					CarAssistantApplication.startLoginActivity(GiftDetailActivity.this);
				} else if ("0".equals(response.optString("status"))) {
					// The old Voucher objects are discarded, so ticks made before this refresh are
					// lost. daijinquan_price and daijinquan_ids keep the last submitted totals
					// until submit runs again.
					list.clear();
					list.addAll(JSON.parseArray(response.optString("rows"), Voucher.class));
					adapter.notifyDataSetChanged();

					if (list.size() == 0) {
						Toast.makeText(GiftDetailActivity.this, "您没有代金券可用！", Toast.LENGTH_SHORT).show();
					} else if (!popupWindow.isShowing()) {
						popupWindow.showAtLocation(layout_hello, Gravity.CENTER, 0, 0);
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				Toast.makeText(GiftDetailActivity.this, "代金券加载失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 选择地址
	 * 
	 */
	private void selectAddress() {
		Intent intent = new Intent(this, MineAddressActivity.class);
		intent.putExtra("type", 1);
		// Shares request code 1 with the add-address screen, so onActivityResult handles both in
		// the same way.
		startActivityForResult(intent, 1);
	}

	/**
	 * 兑换
	 * 
	 */
	private void duiHuan() {
		// The order is checked in steps: an address is required, a total below the coupon price is
		// rejected, and a total above it needs confirmation. With coupon price "50", a total of 40
		// shows a toast, 60 opens the dialog, and 50 goes straight to duiHuan2.
		if (address == null) {
			Toast.makeText(this, "请您选择地址信息！", Toast.LENGTH_SHORT).show();
			return;
		}
		// getCoupon_price must parse as a number.
		if (daijinquan_price < Double.parseDouble(gift.getCoupon_price())) {
			Toast.makeText(GiftDetailActivity.this, "请您选择足够的代金券", Toast.LENGTH_SHORT).show();
			return;
		}
		if (daijinquan_price > Double.parseDouble(gift.getCoupon_price())) {
			new AlertDialog.Builder(GiftDetailActivity.this).setMessage("您选择的代金卷过多，是否继续兑换？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					duiHuan2();
				}
			}).setNegativeButton("取消", null).show();
			return;
		}
		duiHuan2();
	}

	/**
	 * 真正向服务器请求兑换数据
	 * 
	 */
	private void duiHuan2() {
		// Sends the gift id, the voucher ids, the address id and the gift price as an exchange
		// order. On status "0" it stores orderid and starts payment. The trade identifier is built
		// as orderid, orderno and "0" joined by underscores, so orderid "12" and orderno "A7" give
		// "12_A7_0". The amount comes from TextUtil.toXiaoshu of the gift price.
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		params.put("appexchangegoodid", gift.getId());
		// This strips the trailing comma added in submit, turning "5,8," into "5,8"; with no
		// voucher selected it sends "".
		params.put("couponids", TextUtils.isEmpty(daijinquan_ids) ? "" : daijinquan_ids.substring(0, daijinquan_ids.length() - 1));
		params.put("addressid", address.getId());
		params.put("ordtype", TypeConstants.ORDER_DUI_HUAN);
		params.put("price", gift.getPrice());
		HttpUtil.post(UrlConstants.BUY_GOOD, params, new JsonHttpResponse() {
			CustomCarDialog dialog;

			@Override
			public void onStart() {
				super.onStart();
				dialog = new CustomCarDialog(GiftDetailActivity.this);
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				if ("0".equals(response.optString("status"))) {
					Toast.makeText(GiftDetailActivity.this, "兑换成功！", Toast.LENGTH_SHORT).show();
					orderid = response.optString("orderid");
					zhiFuBaoPay.pay(orderid + "_" + response.optString("orderno") + "_0", getString(R.string.app_name) + " 兑换礼品", "兑换礼品", TextUtil.toXiaoshu(gift.getPrice()));
				} else if ("-100".equals(response.optString("status"))) {
					Toast.makeText(GiftDetailActivity.this, "您的登录授权过期，请重新登录！", Toast.LENGTH_SHORT).show();
					CarAssistantApplication.startLoginActivity(GiftDetailActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();
				Toast.makeText(GiftDetailActivity.this, "兑换失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick changes nothing, so the previous address stays in use. On
		// request code 1 with RESULT_OK, data must carry an "address" extra, or the getters below
		// throw.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				address = (Address) data.getSerializableExtra("address");
				tv_address.setText("地址：" + address.getProvincename() + address.getCityname() + address.getAddress());
				tv_phone.setText("电话：" + address.getMobile());
				tv_username.setText("姓名：" + address.getContact());
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Persisting the address lets setContentView reuse it on the next visit. A null address is
		// passed through as is.
		LocalSP.getInstance(this).saveCurrentAddress(address);
	}

}
