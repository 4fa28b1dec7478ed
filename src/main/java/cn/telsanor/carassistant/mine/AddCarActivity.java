/*
 * Lets the user add a car, or edit or delete one passed in, by entering a cph value and choosing
 * brand, series and type through CarBrandActivity. The type extra read in setContentView drives
 * the rest: 2 loads the passed MyCar, fills the form and shows the delete button, while other
 * values start with an empty form. The picker's answer lands in onActivityResult, which fills the
 * selection fields that save later checks and posts. Save and delete each post the stored phone,
 * push registration id and token, show a CustomCarDialog while the request runs, and finish with
 * RESULT_OK when the server status is "0".
 */
package cn.telsanor.carassistant.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.car.CarBrandActivity;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.CarBrand;
import cn.telsanor.carassistant.entity.CarSeries;
import cn.telsanor.carassistant.entity.CarType;
import cn.telsanor.carassistant.entity.MyCar;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddCarActivity extends BaseActivity{

	private EditText et_cph;
	private TextView tv_car_type;
	/**
	 * 2:编辑车辆
	 * 10:保存后将车辆返回给调用方
	 * 其他:新增车辆
	 */
	private int type;
	/**
	 * Set only when type is 2; it supplies the form's starting values, the baseline for the
	 * no-change check in save and the car id sent on update and delete.
	 */
	private MyCar myCar;
	
	/**
	 * carBrand and carSeries are set only by the picker result, so they stay null in edit mode
	 * until the user picks again; the type 10 branch of save reads their names.
	 */
	private CarBrand carBrand;
	/**
	 * Sent as brandid; taken from myCar in edit mode and from the picked brand otherwise.
	 */
	private String carBrandId;
	/**
	 * A non-null carType is what save treats as a chosen model.
	 */
	private CarType carType;//车型
	private CarSeries carSeries;//车系
	

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_add_car);
		// A missing extra gives 0, which counts as adding a new car.
		type = getIntent().getIntExtra("type", 0);
		if (type == 2) {
			myCar = (MyCar) getIntent().getSerializableExtra("myCar");
		}
	}

	@Override
	public void init() {
		et_cph = (EditText) findViewById(R.id.et_cph);
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.b_delete).setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		
		// init relies on setContentView having already read type and myCar.
		if (type == 2) {
			et_cph.setText(myCar.getCph());
			tv_car_type.setText(myCar.getCarbrand() + " " + myCar.getCarseries() + " " + myCar.getCartype());
			carBrandId = myCar.getBrandid();
			
			// Built from myCar so save finds a selected model and can compare series and type ids
			// without the user reopening the picker.
			carType = new CarType();
			carType.setEle_carseries_id(myCar.getSeriesid());
			carType.setId(myCar.getTypeid());
			carType.setName(myCar.getCartype());
			
			tv_title.setText("编辑车辆");
		}else {
			tv_title.setText("新增车辆");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_save:
			save();
			break;
		case R.id.b_delete:
			delete();
			break;
		case R.id.tv_car_type:
			// Request code 1 is the one onActivityResult matches to read the picked brand, series
			// and type.
			startActivityForResult(new Intent(this, CarBrandActivity.class), 1);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reached only from b_delete, which init shows just in edit mode, so myCar is set here.
	 */
	private void delete() {
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		params.put("carid", myCar.getId());
		HttpUtil.post(UrlConstants.DELETE_CAR, params, new JsonHttpResponse() {
			CustomCarDialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				dialog = new CustomCarDialog(AddCarActivity.this);
				dialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				// Status "0" ends the screen with RESULT_OK so the caller can refresh; "-100"
				// sends the user to log in; any other status only closes the progress dialog and
				// leaves the screen open.
				if ("0".equals(response.optString("status"))) {
					
					Toast.makeText(AddCarActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}else if ("-100".equals(response.optString("status"))) {
					Toast.makeText(AddCarActivity.this, "您的登录授权过期，请重新登录！", Toast.LENGTH_SHORT).show();
					CarAssistantApplication.startLoginActivity(AddCarActivity.this);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();
				Toast.makeText(AddCarActivity.this, "删除失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void save() {
		
		// The text is trimmed, so input of only spaces counts as empty.
		String cph = et_cph.getText().toString().trim();
		
		if (TextUtils.isEmpty(cph)) {
			Toast.makeText(this, "请您输入车牌号！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(carType == null){
			Toast.makeText(this, "请您选择车型！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Example: editing a car whose cph is A and changing only that to B makes the first
		// comparison false, so the request goes out; leaving all four values as loaded stops here
		// with no request.
		if (type == 2) {
			//先判断参数是否与请求前的一样
			if (myCar.getCph().equals(cph) && myCar.getBrandid().equals(carBrandId) 
					&& myCar.getSeriesid().equals(carType.getEle_carseries_id()) && myCar.getTypeid().equals(carType.getId())) {
				Toast.makeText(this, "您未做任何修改，请返回！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		params.put("cph", cph);
		params.put("brandid", carBrandId);
		params.put("seriesid", carType.getEle_carseries_id());
		params.put("typeid", carType.getId());
		// Only edits carry the existing car id; new cars post the same fields without it.
		if (type == 2) {//更新车
			params.put("id", myCar.getId());
		}
		HttpUtil.post(UrlConstants.USER_SAVECAR, params, new JsonHttpResponse() {
			CustomCarDialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				dialog = new CustomCarDialog(AddCarActivity.this);
				dialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				if ("0".equals(response.optString("status"))) {
					Toast.makeText(AddCarActivity.this, "保存车辆成功！", Toast.LENGTH_SHORT).show();
					// The result is parsed into a MyCar whose brand, series and type names are
					// filled from the picked objects before it goes back in the myCar extra; this
					// needs the picker to have run, the only place carType is set outside edit
					// mode.
					if (type == 10) {
						MyCar myCar = JSON.parseObject(response.optString("result"), MyCar.class);
						myCar.setCarbrand(carBrand.getName());
						myCar.setCarseries(carSeries.getName());
						myCar.setCartype(carType.getName());
						Intent intent = new Intent();
						intent.putExtra("myCar", myCar);
						setResult(RESULT_OK, intent);
					}else {
						setResult(RESULT_OK);
					}
					finish();
				}else if ("-100".equals(response.optString("status"))) {
					CarAssistantApplication.startLoginActivity(AddCarActivity.this);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();
				Toast.makeText(AddCarActivity.this, "车辆信息保存失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled picker leaves the earlier selection and label unchanged; with RESULT_OK the
		// data intent is expected to carry all three extras.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				carBrand = (CarBrand) data.getSerializableExtra("carBrand");
				carBrandId = carBrand.getId();
				carType = (CarType) data.getSerializableExtra("carType");
				carSeries = (CarSeries) data.getSerializableExtra("carSeries");
				tv_car_type.setText(carBrand.getName() + " " + carSeries.getName() + " " + carType.getName());
				break;

			default:
				break;
			}
		}
	}
	
}
