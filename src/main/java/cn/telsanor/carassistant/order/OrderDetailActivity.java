/*
 * Shows one order's details, fetched from the order-detail endpoint, and offers the next step for
 * the order's state. The order arrives either as a serialized Order (type 0), whose number and
 * state are shown at once, or as a bare id (type 1). Either way, getData posts the phone, the
 * JPush registration id, the token and the order id each time the screen resumes. It parses the
 * reply into orderDetail, and setData then fills each section and hides those with no data. The
 * state string from getIsevaluation, "0" to "4", drives the state label, its background, the
 * action button's text and colour, and what action() does: it opens CaptureActivity for 0 and 1,
 * pays through zhiFuBaoPay for 2, and opens OrderEvaluateActivity for 3.
 */
package cn.telsanor.carassistant.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.activity.MainActivity;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.TypeConstants;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.Order;
import cn.telsanor.carassistant.entity.OrderDetail;
import cn.telsanor.carassistant.entity.Part;
import cn.telsanor.carassistant.pay.ZhiFuBaoPay;
import cn.telsanor.carassistant.scan.CaptureActivity;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.util.TextUtil;
import cn.telsanor.library.widget.JiaoListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

	private TextView tv_order_number;
	private TextView tv_order_state;
	private TextView tv_car_info;
	private TextView tv_price;
	private ImageView iv_jishi_tupian;
	private TextView tv_jishi_name;
	private TextView tv_jishi_sex;
	private TextView tv_jishi_age;
	private TextView tv_pingjia;
	private JiaoListView listView;
	private JiaoListView listview_xiangmu;
	private OrderDetailAdapter adapter;
	private List<Part> list;
	private List<Order> orderList;
	private OrderXiangMuAdapter xiangMuAdapter;
	private TextView tv_zong_jia_ge;
	private TextView tv_you_hui_jia_ge;
	private TextView tv_shi_ji_jia_ge;
	private TextView tv_xiangmu_price;
	private RatingBar rb_level_1;
	private RatingBar rb_level_2;
	private Order order;
	private OrderDetail orderDetail;
	private View layout_car;
	private View layout_jishi;
	private View layout_pingjia;
	private View layout_bujian;
	private View layout_xiangmu;
	private Button b_action;
	private ZhiFuBaoPay zhiFuBaoPay;
	private int type;// 0=传入订单对象，1=只传入订单ID
	private String orderid;

	/**
	 * Reads the intent extras that init and getData depend on, so it must run before either of
	 * them. A missing "type" extra means 0, and an Order extra is then expected. Any value other
	 * than 0 or 1 leaves both order and orderid null.
	 */
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_order_detail);
		type = getIntent().getIntExtra("type", 0);
		if (type == 0) {
			order = (Order) getIntent().getSerializableExtra("order");
		} else if (type == 1) {
			orderid = getIntent().getStringExtra("orderid");
		}
	}

	@Override
	public void init() {
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_order_state = (TextView) findViewById(R.id.tv_order_state);
		tv_car_info = (TextView) findViewById(R.id.tv_car_info);
		tv_price = (TextView) findViewById(R.id.tv_price);
		iv_jishi_tupian = (ImageView) findViewById(R.id.iv_jishi_tupian);
		tv_jishi_name = (TextView) findViewById(R.id.tv_jishi_name);
		tv_jishi_sex = (TextView) findViewById(R.id.tv_jishi_sex);
		tv_jishi_age = (TextView) findViewById(R.id.tv_jishi_age);
		tv_pingjia = (TextView) findViewById(R.id.tv_pingjia);
		tv_xiangmu_price = (TextView) findViewById(R.id.tv_xiangmu_price);
		tv_zong_jia_ge = (TextView) findViewById(R.id.tv_zong_jia_ge);
		tv_you_hui_jia_ge = (TextView) findViewById(R.id.tv_you_hui_jia_ge);
		tv_shi_ji_jia_ge = (TextView) findViewById(R.id.tv_shi_ji_jia_ge);
		listView = (JiaoListView) findViewById(R.id.listview);
		listview_xiangmu = (JiaoListView) findViewById(R.id.listview_xiangmu);
		layout_car = findViewById(R.id.layout_car);
		layout_jishi = findViewById(R.id.layout_jishi);
		layout_pingjia = findViewById(R.id.layout_pingjia);
		layout_bujian = findViewById(R.id.layout_bujian);
		layout_xiangmu = findViewById(R.id.layout_xiangmu);
		rb_level_1 = (RatingBar) findViewById(R.id.rb_level_1);
		rb_level_2 = (RatingBar) findViewById(R.id.rb_level_2);
		b_action = (Button) findViewById(R.id.b_action);

		// Each list is created once and handed to its adapter here. setData later refills these
		// same lists instead of creating new ones.
		list = new ArrayList<Part>();
		adapter = new OrderDetailAdapter(this, list, 1);
		listView.setAdapter(adapter);
		orderList = new ArrayList<>();
		xiangMuAdapter = new OrderXiangMuAdapter(this, orderList);
		listview_xiangmu.setAdapter(xiangMuAdapter);

		// A successful payment re-runs getData, so the state label and button move on to the next
		// step. A failed payment sends the user back to MainActivity.
		zhiFuBaoPay = new ZhiFuBaoPay(this) {
			@Override
			protected void paySuccess() {
				getData();
			}

			@Override
			protected void payFail() {
				startOrderActivity();
			}
		};

		// Only a full Order lets the header show before the network reply arrives. With only an
		// id, the header stays empty until setData runs.
		if (type == 0) {
			tv_order_number.setText("订单编号：" + order.getCardno());
			tv_order_state.setText(TypeConstants.getOrderState(order
					.getIsevaluation()));
			tv_order_state.setBackgroundResource(this.getStateDrawable(order
					.getIsevaluation()));

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than once in init means that coming back from the scanner,
		// evaluation or payment screens reloads the current state.
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		if (type == 0) {
			params.put("orderid", order.getId());
		} else if (type == 1) {
			params.put("orderid", orderid);
		}

		// The request carries the same login triple (phone, registration id, token) as the
		// evaluation request, plus the order id chosen by type.
		HttpUtil.post(UrlConstants.ORDER_DETAIL, params,
				new JsonHttpResponse() {

					// Each request creates its own loading dialog in onStart, and closes it in
					// both onSuccess and onFailure.
					CustomCarDialog dialog;

					@Override
					public void onStart() {
						super.onStart();
						dialog = new CustomCarDialog(OrderDetailActivity.this);
						dialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						dialog.dismiss();
						// Status "0" means success, and "result" is parsed by fastjson into
						// OrderDetail. Status "-100" is an expired login and leads to the login
						// screen. For any other status the dialog closes and the screen stays
						// unchanged.
						if ("0".equals(response.optString("status"))) {
							orderDetail = JSON.parseObject(response
									.optString("result"), OrderDetail.class);
							setData();
						} else if ("-100".equals(response.optString("status"))) {
							Toast.makeText(OrderDetailActivity.this,
									"您的登录授权过期，请重新登录！",
									Toast.LENGTH_SHORT).show();
							CarAssistantApplication
									.startLoginActivity(OrderDetailActivity.this);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						dialog.dismiss();
						Toast.makeText(OrderDetailActivity.this, "订单信息加载失败，请重试！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * States 0 and 1 share one background. State 4 and any unrecognised value, including null,
	 * fall through to the same final drawable.
	 */
	private int getStateDrawable(String state) {
		if ("0".equals(state) || "1".equals(state)) {
			return R.drawable.bg_order_state_dai_fu_wu;
		}
		if ("2".equals(state)) {
			return R.drawable.bg_order_state_dai_fu_kuan;
		}
		if ("3".equals(state)) {
			return R.drawable.bg_order_state_dai_ping_jia;
		}
		if ("4".equals(state)) {
			return R.drawable.bg_order_state_yi_wan_cheng;
		}
		return R.drawable.bg_order_state_yi_wan_cheng;
	}

	private void setData() {
		tv_order_number.setText("订单编号：" + orderDetail.getCardno());
		tv_order_state.setText(TypeConstants.getOrderState(orderDetail
				.getIsevaluation()));
		tv_order_state.setBackgroundResource(this.getStateDrawable(orderDetail
				.getIsevaluation()));

		// Each recognised state sets visibility, text and colour together. A value outside 0 to 4
		// matches no branch, so the button keeps whatever look it had before.
		if ("0".equals(orderDetail.getIsevaluation())) {
			b_action.setVisibility(View.VISIBLE);
			b_action.setText("开始服务");
			b_action.setBackgroundResource(R.drawable.button_green_bg);
		} else if ("1".equals(orderDetail.getIsevaluation())) {
			b_action.setVisibility(View.VISIBLE);
			b_action.setText("结束服务");
			b_action.setBackgroundResource(R.drawable.button_green_bg);
		} else if ("2".equals(orderDetail.getIsevaluation())) {
			b_action.setVisibility(View.VISIBLE);
			b_action.setText("立即支付");
			b_action.setBackgroundResource(R.drawable.button_red_bg);
		} else if ("3".equals(orderDetail.getIsevaluation())) {
			b_action.setVisibility(View.VISIBLE);
			b_action.setText("立即评价");
			b_action.setBackgroundResource(R.drawable.button_yellow_bg);
		} else if ("4".equals(orderDetail.getIsevaluation())) {
			b_action.setVisibility(View.GONE);
		}

		// The parts are joined with newlines. For example, with no car, the address "A;B" and no
		// appointment time, carInfo becomes "\nA\nB", starting with a line break.
		String carInfo = "";
		if (orderDetail.getCar() != null) {
			carInfo += "服务车辆：" + orderDetail.getCar().getCarnum()
					+ "\n"
					+ orderDetail.getCar().getBname()
					+ " "
					+ orderDetail.getCar().getTypename()
					+ " "
					+ orderDetail.getCar().getCxname();
		}
		if (!TextUtils.isEmpty(orderDetail.getOrder_adress())) {
			carInfo += "\n"
					+ orderDetail.getOrder_adress().replaceAll(";", "\n");
		}
		if (!TextUtils.isEmpty(orderDetail.getYuyueshijian())) {
			carInfo += "\n预约时间：" + orderDetail.getYuyueshijian();
		}

		// carInfo is empty only when the car, the address and the appointment time are all absent.
		if (TextUtils.isEmpty(carInfo)) {
			layout_car.setVisibility(View.GONE);
		} else {
			layout_car.setVisibility(View.VISIBLE);
			tv_car_info.setText(carInfo);
		}

		// 项目
		if (orderDetail.getItems() == null
				|| orderDetail.getItems().size() == 0) {
			layout_xiangmu.setVisibility(View.GONE);
		} else {
			// The item list is cleared and refilled, and then the adapter is notified. The section
			// total is the sum of each item's getSjprice; for example, items at 80 and 120 give
			// "￥" plus toXiaoshu(200).
			layout_xiangmu.setVisibility(View.VISIBLE);
			orderList.clear();
			orderList.addAll(orderDetail.getItems());
			xiangMuAdapter.notifyDataSetChanged();
			// 算项目总价格
			double price = 0;
			for (Order item : orderList) {
				price += item.getSjprice();
			}
			tv_xiangmu_price.setText("￥" + TextUtil.toXiaoshu(price));
		}

		// 配件
		if (orderDetail.getParts() == null
				|| orderDetail.getParts().size() == 0) {
			layout_bujian.setVisibility(View.GONE);
		} else {
			// The parts total weighs each unit price by its count. For example, 2 parts at 30 plus
			// 1 part at 15 give 75.
			layout_bujian.setVisibility(View.VISIBLE);
			list.clear();
			list.addAll(orderDetail.getParts());
			adapter.notifyDataSetChanged();
			// 算配件总价格
			double bujianPrice = 0;
			for (Part part : list) {
				bujianPrice += part.getPrice() * part.getCount();
			}
			tv_price.setText("￥" + TextUtil.toXiaoshu(bujianPrice));
		}

		// 技师
		if (orderDetail.getTech() == null) {
			layout_jishi.setVisibility(View.GONE);
		} else {
			// The technician picture is loaded through CarAssistantApplication.displayImage. The
			// three text fields show name, sex and mobile number, even though two of the view ids
			// say sex and age.
			layout_jishi.setVisibility(View.VISIBLE);
			CarAssistantApplication.displayImage(orderDetail.getTech()
					.getPic(), iv_jishi_tupian);
			tv_jishi_name.setText("技师姓名：" + orderDetail.getTech().getTruename());
			tv_jishi_sex.setText("技师性别：" + orderDetail.getTech().getSex());
			tv_jishi_age.setText("联系电话：" + orderDetail.getTech().getMobile());
		}

		// 评价
		if (orderDetail.getEvaluate() == null) {
			layout_pingjia.setVisibility(View.GONE);
		} else {
			layout_pingjia.setVisibility(View.VISIBLE);
			// The stored levels are divided by 20 to get stars. For example, a level of 80 shows 4
			// stars, which reverses the times-20 scaling in OrderEvaluateActivity.
			rb_level_1.setRating(orderDetail.getEvaluate().getAttitude_level() / 20);
			rb_level_2.setRating(orderDetail.getEvaluate().getTech_level() / 20);
			tv_pingjia.setText(orderDetail.getEvaluate().getContent() + "");
		}

		// Three totals are shown: the list price, the discount as price minus getSjprice (for
		// example 200 − 150 = 50), and getSjprice as the amount paid. getSjprice is also the
		// amount passed to pay().
		tv_zong_jia_ge.setText("￥"
				+ TextUtil.toXiaoshu(orderDetail.getPrice()));
		tv_you_hui_jia_ge.setText("￥"
				+ TextUtil.toXiaoshu(orderDetail.getPrice()
						- orderDetail.getSjprice()));
		tv_shi_ji_jia_ge.setText("￥"
				+ TextUtil.toXiaoshu(orderDetail.getSjprice()));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.b_action:
			action();
			break;

		default:
			break;
		}
	}

	/**
	 * Reads orderDetail, so it relies on getData having succeeded. States 0 and 1 both open the
	 * same scanner, and state 4 does nothing because its button is hidden.
	 */
	private void action() {
		if ("0".equals(orderDetail.getIsevaluation())) {
			// 开始服务
			startScanActivity();
		} else if ("1".equals(orderDetail.getIsevaluation())) {
			// 结束服务
			startScanActivity();
		} else if ("2".equals(orderDetail.getIsevaluation())) {
			// 立即支付
			pay();
		} else if ("3".equals(orderDetail.getIsevaluation())) {
			// 立即评价
			pingJia();
		} else if ("4".equals(orderDetail.getIsevaluation())) {

		}
	}

	private void startScanActivity() {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivity(intent);
	}

	private void startOrderActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing MainActivity.
		// The "type" extra of 1 goes along with it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	/**
	 * Passes the technician and the order id, which OrderEvaluateActivity reads as its "tech" and
	 * "orderid" extras.
	 */
	private void pingJia() {
		Intent intent = new Intent(this, OrderEvaluateActivity.class);
		intent.putExtra("tech", orderDetail.getTech());
		intent.putExtra("orderid", orderDetail.getId());
		startActivity(intent);
	}

	private void pay() {
		// The first argument joins the id, the card number and "1" with underscores; for example,
		// id 12 and card number A001 give "12_A001_1". The next arguments are the app name plus
		// the order name, the order name, and getSjprice formatted by toXiaoshu.
		zhiFuBaoPay.pay(orderDetail.getId() + "_" + orderDetail.getCardno()
				+ "_" + "1", getString(R.string.app_name) + " "
				+ orderDetail.getName(), orderDetail.getName(), TextUtil
				.toXiaoshu(orderDetail.getSjprice()));
	}
}
