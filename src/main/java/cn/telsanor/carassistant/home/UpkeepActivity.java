/*
 * Shows a maintenance quote screen for the user's current car, with basic, upgrade and gold
 * package tabs, and lets the user book the selected package with a technician. setContentView
 * resolves the car from LocalSP, or sends the user to add one. init then binds the views, picks
 * the basic tab and calls getData, which builds the request parameters for the car and the
 * maintenance category. changeShow fills the part rows and prices from the Upkeep in list that
 * matches the selected tab. onActivityResult swaps in a car picked or added on another screen, and
 * onPause stores that car back as the current one.
 */
package cn.telsanor.carassistant.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.TypeConstants;
import cn.telsanor.carassistant.entity.MyCar;
import cn.telsanor.carassistant.entity.Part;
import cn.telsanor.carassistant.entity.Upkeep;
import cn.telsanor.carassistant.mine.AddCarActivity;
import cn.telsanor.carassistant.mine.MineCarsActivity;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.util.SmartLog;
import cn.telsanor.library.util.TextUtil;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class UpkeepActivity extends BaseActivity {
	/**
	 * Package id of the selected tab, compared against each Upkeep's getMt_suite_id in changeShow;
	 * it starts as the basic package in init.
	 */
	private String currentType;
	private View layout_parent;
	private TextView tv_car_type, tv_info, tv_jichu, tv_shengji, tv_huangjin,
			tv_total_price, tv_work_price, tv_part_total_price, tv_discount,
			tv_4l_name, tv_4l_pinpai, tv_4l_price, tv_4l_count, tv_1l_name,
			tv_1l_pinpai, tv_1l_price, tv_1l_count, tv_oil_name,
			tv_oil_pinpai, tv_oil_price, tv_oil_count, tv_air_name,
			tv_air_pinpai, tv_air_price, tv_air_count, tv_gas_name,
			tv_gas_pinpai, tv_gas_price, tv_gas_count, tv_ac_name,
			tv_ac_pinpai, tv_ac_price, tv_ac_count;
	public TextView tv_jiyou_cankao,tv_jilv_cankao,tv_konglv_cankao,tv_qilv_cankao,tv_kongtiaolv_cankao;
	private ImageView iv_4l_pic, iv_1l_pic, iv_oil_pic, iv_air_pic, iv_gas_pic,
			iv_ac_pic,iv_1l_jiange;
	private View layout_jiyou, layout_jilv, layout_konglv, layout_qilv,
			layout_kongtiaolv,layout_1l,layout_4l;

	/**
	 * Maintenance category from the launching intent's "type" extra; it chooses the title and is
	 * sent as mtcategoryid.
	 */
	private String type;
	private MyCar myCar;
	/**
	 * Packages offered for this car and category; changeShow treats null or empty as nothing to
	 * show.
	 */
	private List<Upkeep> list;
	/**
	 * Package last rendered by changeShow; yuYue refuses to book while it is still null.
	 */
	private Upkeep currentUpkeep;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_unkeep);
		type = getIntent().getStringExtra("type");
		// The stored current car is tried first; if there is none, the first saved car is used,
		// and with no cars at all the user is sent to add one.
		myCar = LocalSP.getInstance(this).getCurrentMyCar();
		if (myCar == null) {
			List<MyCar> myCars = LocalSP.getInstance(this).getCars();
			if (myCars.size() == 0) {

				Toast.makeText(this, "您还没有车辆，请先添加车辆信息！", Toast.LENGTH_SHORT)
						.show();
				// Request code 1 is shared with the car picker in onClick; onActivityResult closes
				// this screen if the add is cancelled while no car is set.
				Intent intent = new Intent(this, AddCarActivity.class);
				intent.putExtra("type", 10);
				startActivityForResult(intent, 1);
			} else {
				myCar = myCars.get(0);
			}
		}

	}

	@Override
	public void init() {
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_jichu = (TextView) findViewById(R.id.tv_jichu);
		tv_shengji = (TextView) findViewById(R.id.tv_shengji);
		tv_huangjin = (TextView) findViewById(R.id.tv_huangjin);
		layout_jiyou = findViewById(R.id.layout_jiyou);
		layout_jilv = findViewById(R.id.layout_jilv);
		layout_konglv = findViewById(R.id.layout_konglv);
		layout_qilv = findViewById(R.id.layout_qilv);
		layout_kongtiaolv = findViewById(R.id.layout_kongtiaolv);

		iv_4l_pic = (ImageView) findViewById(R.id.iv_4l_pic);
		iv_1l_pic = (ImageView) findViewById(R.id.iv_1l_pic);
		iv_oil_pic = (ImageView) findViewById(R.id.iv_oil_pic);
		iv_air_pic = (ImageView) findViewById(R.id.iv_air_pic);
		iv_gas_pic = (ImageView) findViewById(R.id.iv_gas_pic);
		iv_ac_pic = (ImageView) findViewById(R.id.iv_ac_pic);
		tv_4l_name = (TextView) findViewById(R.id.tv_4l_name);
		tv_4l_pinpai = (TextView) findViewById(R.id.tv_4l_pinpai);
		tv_4l_price = (TextView) findViewById(R.id.tv_4l_price);
		tv_4l_count = (TextView) findViewById(R.id.tv_4l_count);
		tv_1l_name = (TextView) findViewById(R.id.tv_1l_name);
		tv_1l_pinpai = (TextView) findViewById(R.id.tv_1l_pinpai);
		tv_1l_price = (TextView) findViewById(R.id.tv_1l_price);
		tv_1l_count = (TextView) findViewById(R.id.tv_1l_count);

		tv_oil_name = (TextView) findViewById(R.id.tv_oil_name);
		tv_oil_pinpai = (TextView) findViewById(R.id.tv_oil_pinpai);
		tv_oil_price = (TextView) findViewById(R.id.tv_oil_price);
		tv_oil_count = (TextView) findViewById(R.id.tv_oil_count);

		tv_air_name = (TextView) findViewById(R.id.tv_air_name);
		tv_air_pinpai = (TextView) findViewById(R.id.tv_air_pinpai);
		tv_air_price = (TextView) findViewById(R.id.tv_air_price);
		tv_air_count = (TextView) findViewById(R.id.tv_air_count);

		tv_gas_name = (TextView) findViewById(R.id.tv_gas_name);
		tv_gas_pinpai = (TextView) findViewById(R.id.tv_gas_pinpai);
		tv_gas_price = (TextView) findViewById(R.id.tv_gas_price);
		tv_gas_count = (TextView) findViewById(R.id.tv_gas_count);

		tv_ac_name = (TextView) findViewById(R.id.tv_ac_name);
		tv_ac_pinpai = (TextView) findViewById(R.id.tv_ac_pinpai);
		tv_ac_price = (TextView) findViewById(R.id.tv_ac_price);
		tv_ac_count = (TextView) findViewById(R.id.tv_ac_count);

		tv_work_price = (TextView) findViewById(R.id.tv_work_price);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		
		layout_parent = findViewById(R.id.layout_parent);
		
		tv_part_total_price = (TextView) findViewById(R.id.tv_part_total_price);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		iv_1l_jiange = (ImageView) findViewById(R.id.iv_1l_jiange);
		layout_4l = findViewById(R.id.layout_dianji_4l);
		layout_1l = findViewById(R.id.layout_dianji_1l);
		
		//配件数量参考值
		tv_jiyou_cankao = (TextView) findViewById(R.id.tv_jiyou_cankao);
		tv_jilv_cankao = (TextView) findViewById(R.id.tv_jilv_cankao);
		tv_konglv_cankao = (TextView) findViewById(R.id.tv_konglv_cankao);
		tv_qilv_cankao = (TextView) findViewById(R.id.tv_qilv_cankao);
		tv_kongtiaolv_cankao = (TextView) findViewById(R.id.tv_kongtiaolv_cankao);
		
		// The "type" extra must be present, since equals is called on it; a category matching
		// neither constant leaves the layout's title text unchanged.
		if (type.equals(TypeConstants.TYPE_XIAO_BAO_YANG)) {
			tv_title.setText("小保养");
		} else if (type.equals(TypeConstants.TYPE_DA_BAO_YANG)) {
			tv_title.setText("大保养");
		}
		tv_jichu.setSelected(true);
		currentType = TypeConstants.TYPE_JI_CHU_TAO_CAN;
		// 显示当前车辆信息
		if (myCar != null) {
			tv_car_type.setText(myCar.getCph() + " " + myCar.getCarbrand()
					+ " " + myCar.getCarseries() + " " + myCar.getCartype());
		}

		// The quote panel stays hidden until changeShow finds a package matching the selected tab.
		layout_parent.setVisibility(View.GONE);
		getData();
	}

	private void getData() {
		// Without a car there is no car type id to send, so nothing is built; this happens while
		// AddCarActivity is still open.
		if (myCar != null) {
			RequestParams params = new RequestParams();
			params.put("phone", LocalSP.getInstance(this).getPhone());
			// The push registration ID is sent as appid along with the stored phone and token.
			params.put("appid", JPushInterface.getRegistrationID(this));
			params.put("token", LocalSP.getInstance(this).getToken());
			params.put("elecartypeid", myCar.getTypeid());
			params.put("mtcategoryid", type);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layout_car_type:
			Intent intent = new Intent(this, MineCarsActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1);
			break;
		case R.id.b_yu_yue:
			yuYue();
			break;
		// Each tab handler does nothing when its tab is already selected. Otherwise it selects
		// only that tab, records its package id and redraws the quote.
		case R.id.tv_jichu:
			if (!TypeConstants.TYPE_JI_CHU_TAO_CAN.equals(currentType)) {
				tv_jichu.setSelected(true);
				tv_shengji.setSelected(false);
				tv_huangjin.setSelected(false);
				currentType = TypeConstants.TYPE_JI_CHU_TAO_CAN;
				changeShow();
			}
			break;
		case R.id.tv_shengji:
			if (!TypeConstants.TYPE_SHENG_JI_TAO_CAN.equals(currentType)) {
				tv_jichu.setSelected(false);
				tv_shengji.setSelected(true);
				tv_huangjin.setSelected(false);
				currentType = TypeConstants.TYPE_SHENG_JI_TAO_CAN;
				changeShow();
			}
			break;
		case R.id.tv_huangjin:
			if (!TypeConstants.TYPE_HUAN_JIN_TAO_CAN.equals(currentType)) {
				tv_jichu.setSelected(false);
				tv_shengji.setSelected(false);
				tv_huangjin.setSelected(true);
				currentType = TypeConstants.TYPE_HUAN_JIN_TAO_CAN;
				changeShow();
			}
			break;
		default:
			break;
		}
	}

	private void yuYue() {
		// currentUpkeep is only set by changeShow when a package matches a tab, so booking needs
		// at least one redraw that found a match.
		if(currentUpkeep == null){
			Toast.makeText(this, "请您至少选择一个保养套餐！", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(this,TechnicianActivity.class);
			// putExtra needs both objects to be Serializable or Parcelable. TechnicianActivity reads
			// both back with getSerializableExtra.
			intent.putExtra("upkeep", currentUpkeep);
			intent.putExtra("myCar", myCar);
			startActivity(intent);
		}
	}

	private void changeShow() {
		// The panel is hidden first, so it stays hidden when no package matches currentType.
		layout_parent.setVisibility(View.GONE);
		if (list == null || list.size() == 0) {
			return;
		}
		// Only the first package whose suite id equals currentType is drawn; the break at the end
		// of the match stops the loop.
		for (Upkeep upkeep : list) {
			if (currentType.equals(upkeep.getMt_suite_id())) {
				layout_parent.setVisibility(View.VISIBLE);
				currentUpkeep = upkeep;
				
				StringBuffer info = new StringBuffer();
				double peiJianZongJia = 0;
				// This local list shadows the field inside the loop body. The loop has already
				// taken its iterator from the field, so the iteration is not affected.
				List<Part> list =  new ArrayList<Part>();
				if (!TextUtils.isEmpty(upkeep.getOil_total())) {
					info.append("机油" + upkeep.getOil_total() + "L ");
				}
				// The engine oil header shows when either the 4 L or the 1 L oil row is valid. A
				// row is valid when its part id is non-empty and its count is not the string "0";
				// for example, a 4 L count of "0" with a 1 L count of "2" still shows the header.
				if((!TextUtils.isEmpty(upkeep.getPart_four_id())&&!"0".equals(upkeep.getPart_four_count())) || (!TextUtils.isEmpty(upkeep.getPart_one_id())&&!"0".equals(upkeep.getPart_one_count()))){//四升或一升机油任一有效时显示机油的标题栏
					layout_jiyou.setVisibility(View.VISIBLE);
					
					tv_jiyou_cankao.setText(upkeep.getOil_total()+"L");
				}else{
					layout_jiyou.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(upkeep.getPart_four_id())&&!"0".equals(upkeep.getPart_four_count())) {
					layout_4l.setVisibility(View.VISIBLE);
					// The divider image follows the 4 L row's visibility, not the 1 L row's.
					iv_1l_jiange.setVisibility(View.VISIBLE);
					CarAssistantApplication.displayRoundImage(
							upkeep.getPic1_4(), iv_4l_pic);
					tv_4l_name.setText("品牌：" + upkeep.getPinpainame4());
					tv_4l_pinpai.setText("名称：" + upkeep.getName4());
					tv_4l_price.setText("单价：￥"
							+ TextUtil.toXiaoshu(upkeep.getPrice4()));
					tv_4l_count.setText("数量：" + upkeep.getPart_four_count());
				
					list.add(new Part());
				} else {
					layout_4l.setVisibility(View.GONE);
					iv_1l_jiange.setVisibility(View.GONE);
				}
				// The 1 L row uses the same validity rule as the 4 L row. Neither oil row adds
				// text to info; only getOil_total does that, further up.
				if (!TextUtils.isEmpty(upkeep.getPart_one_id())&&!"0".equals(upkeep.getPart_one_count())) {
					layout_1l.setVisibility(View.VISIBLE);
					CarAssistantApplication.displayRoundImage(
							upkeep.getPic1_1(), iv_1l_pic);
					tv_1l_name.setText("品牌：" + upkeep.getPinpainame1());
					tv_1l_pinpai.setText("名称：" + upkeep.getName1());
					tv_1l_price.setText("单价：￥"
							+ TextUtil.toXiaoshu(upkeep.getPrice1()));
					tv_1l_count.setText("数量：" + upkeep.getPart_one_count());
				
					list.add(new Part());
				} else {
					layout_1l.setVisibility(View.GONE);
				}

				// Each filter row (oil, air, fuel, air conditioning) repeats this pattern. If
				// valid, it shows the row, writes its count into the reference label and appends
				// its name and count to info. For example, an oil filter count of "1" and an air
				// filter count of "1" give "机滤1个 空滤1个 " after the oil total text.
				if (!TextUtils.isEmpty(upkeep.getPart_oil_id())&&!"0".equals(upkeep.getPart_oil_count())) {
					layout_jilv.setVisibility(View.VISIBLE);
					tv_jilv_cankao.setText(upkeep.getPart_oil_count()+"个 ");

					CarAssistantApplication.displayRoundImage(
							upkeep.getPic1_oil(), iv_oil_pic);
					tv_oil_name.setText("品牌：" + upkeep.getPinpainameoil());
					tv_oil_pinpai.setText("名称：" + upkeep.getNameoil());
					tv_oil_price.setText("单价：￥"
							+ TextUtil.toXiaoshu(upkeep.getPriceoil()));
					tv_oil_count.setText("数量：" + upkeep.getPart_oil_count());
					info.append("机滤" + upkeep.getPart_oil_count() + "个 ");
				
					list.add(new Part());
				} else {
					layout_jilv.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(upkeep.getPart_air_id())&&!"0".equals(upkeep.getPart_air_count())) {
					layout_konglv.setVisibility(View.VISIBLE);
					tv_konglv_cankao.setText(upkeep.getPart_air_count()+"个 ");

					CarAssistantApplication.displayRoundImage(
							upkeep.getPic1_air(), iv_air_pic);
					tv_air_name.setText("品牌：" + upkeep.getPinpainameair());
					tv_air_pinpai.setText("名称：" + upkeep.getNameair());
					tv_air_price.setText("单价：￥"
							+ TextUtil.toXiaoshu(upkeep.getPriceair()));
					tv_air_count.setText("数量：" + upkeep.getPart_air_count());
					info.append("空滤" + upkeep.getPart_air_count() + "个 ");
				
					list.add(new Part());
				} else {
					layout_konglv.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(upkeep.getPart_gas_id())&&!"0".equals(upkeep.getPart_gas_count())) {
					layout_qilv.setVisibility(View.VISIBLE);
					tv_qilv_cankao.setText(upkeep.getPart_gas_count()+"个 ");

					CarAssistantApplication.displayRoundImage(
							upkeep.getPic1_bgas(), iv_gas_pic);
					tv_gas_name.setText("品牌：" + upkeep.getPinpainamebgas());
					tv_gas_pinpai.setText("名称：" + upkeep.getNamebgas());
					tv_gas_price.setText("单价：￥"
							+ TextUtil.toXiaoshu(upkeep.getPricebgas()));
					tv_gas_count.setText("数量：" + upkeep.getPart_gas_count());
					info.append("汽滤" + upkeep.getPart_gas_count() + "个 ");
				
					list.add(new Part());
				} else {
					layout_qilv.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(upkeep.getPart_ac_id())&&!"0".equals(upkeep.getPart_ac_count())) {
					layout_kongtiaolv.setVisibility(View.VISIBLE);
					tv_kongtiaolv_cankao.setText(upkeep.getPart_ac_count()+"个 ");

					CarAssistantApplication.displayRoundImage(
							upkeep.getPic1_ac(), iv_ac_pic);
					tv_ac_name.setText("品牌：" + upkeep.getPinpainameac());
					tv_ac_pinpai.setText("名称：" + upkeep.getNameac());
					tv_ac_price.setText("单价：￥"
							+ TextUtil.toXiaoshu(upkeep.getPriceac()));
					tv_ac_count.setText("数量：" + upkeep.getPart_ac_count());
					info.append("空调滤" + upkeep.getPart_ac_count() + "个 ");
				
					list.add(new Part());
				} else {
					layout_kongtiaolv.setVisibility(View.GONE);
				}
				
				tv_work_price.setText("服务费：￥"
						+ TextUtil.toXiaoshu(upkeep.getWork_price()));
				// The discount must be a numeric string, or parseDouble throws. A value of exactly
				// 1 means no discount and hides the label. Any other value is shown times ten, so
				// 0.8 displays as "折扣：8.0折".
				double discount = Double.parseDouble(upkeep.getDiscount());
				if(discount==1){
					tv_discount.setVisibility(View.GONE);
				}else{
					tv_discount.setVisibility(View.VISIBLE);
					tv_discount.setText("折扣："+discount*10+"折");
				}
				
				// info collects only what was appended above, so it is an empty string when no oil
				// total and no valid filter are present.
				tv_info.setText(info);
				try {
					for(Part part:list){
					}
				} catch (Exception e) {
					// A failure while going over the parts is logged and does not stop the totals
					// below from being shown.
					SmartLog.w(TAG, "计算配件价格",e);
				}
				
				tv_part_total_price.setText("配件总价：￥"+TextUtil.toXiaoshu(peiJianZongJia));
				
				// The discount applies only to the parts total; the service fee is added at full
				// price. For example, parts 200, discount 0.9 and a fee of 50 give 200 × 0.9 + 50
				// = 230. getWork_price must also be numeric for parseDouble.
				double totalPrice = peiJianZongJia*Double.parseDouble(upkeep.getDiscount())+Double.parseDouble(upkeep.getWork_price());
				tv_total_price.setText("合计：￥"
						+ TextUtil.toXiaoshu(totalPrice));
				break;
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled add or pick while no car is set leaves nothing to quote, so the screen
		// closes. A cancelled pick while a car is already set just keeps that car.
		if (requestCode == 1
				&& resultCode == Activity.RESULT_CANCELED && myCar == null) {
			finish();
			return;
		}
		// Only successful results carry data; the cancel case that matters is handled just above.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			// Both AddCarActivity and MineCarsActivity return under request code 1 and are
			// expected to put the chosen car in the "myCar" extra. The header is then rewritten
			// and the request parameters are rebuilt for the new car.
			myCar = (MyCar) data.getSerializableExtra("myCar");
			tv_car_type.setText(myCar.getCph() + " " + myCar.getCarbrand()
					+ " " + myCar.getCarseries() + " " + myCar.getCartype());
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The car in use here becomes the stored current car, so the next visit starts with it; if
		// no car was ever set, the stored value is null.
		LocalSP.getInstance(this).saveCurrentMyCar(myCar);
	}

}
