/*
 * Sign-in screen. It checks the phone and password, posts them with the JPush registration ID as
 * appid, and on status "0" stores the returned token, name, id and invitation code in LocalSP. The
 * type extra picks the mode: 1 keeps stored info and signs in with it as soon as init runs; 2
 * clears stored info first and only closes after a successful login; any other value clears stored
 * info and opens MainActivity after login. After a successful login, three more requests fetch
 * addresses, cars and the voucher total. Each reads phone and token back from LocalSP and saves
 * its result there.
 */
package cn.telsanor.carassistant.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.activity.MainActivity;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.util.VerificationUtil;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener  {
	
	//手机号码
	private EditText et_phone;
	//密码
	private EditText et_password;
	private View layout_phone;
	private View layout_password;
	// 1：使用已保存的用户信息自动登录；2：登录成功后直接关闭，不进入主界面
	private int type;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_login);
		// The default is -1 when the extra is absent, which takes the clearing branch below.
		type = getIntent().getIntExtra("type", -1);
		if(type != 1) {
			//清空用户信息
			LocalSP.getInstance(this).clearUserInfo();
		}
	}

	@Override
	public void init() {
		//手机号码
		et_phone = (EditText) findViewById(R.id.et_phone);
		//密码
		et_password = (EditText) findViewById(R.id.et_password);
		layout_phone = findViewById(R.id.layout_phone);
		layout_password = findViewById(R.id.layout_password);
		et_phone.setOnFocusChangeListener(this);
		et_password.setOnFocusChangeListener(this);
		// Auto-login for type 1: the fields are filled from LocalSP and login() is called, so
		// stored values go through the same checks and request as a button press. If a stored
		// value fails a check, only the toast appears.
		if(type == 1){
			et_phone.setText(LocalSP.getInstance(this).getPhone());
			et_password.setText(LocalSP.getInstance(this).getPassword());
			login();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.b_login:
				login();
				break;
			case R.id.b_register://注册
				startActivity(new Intent(this, RegisterActivity.class));
				break;
			case R.id.b_forget_password:
				startActivity(new Intent(this, ForgetPasswordActivity.class));
				break;
		}
	}

	/**
	 * The password recovery screens trim their input, but this one does not. Surrounding spaces in
	 * phone or password are checked, sent and stored as typed.
	 */
	private void login() {
		final String phone = et_phone.getText().toString();
		if(TextUtils.isEmpty(phone)){
			Toast.makeText(this, "请您输入手机号！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!VerificationUtil.isPhoneNumber(phone)){
			Toast.makeText(this, "请您输入正确的手机号！", Toast.LENGTH_SHORT).show();
			return;
		}
		final String password = et_password.getText().toString();
		if(TextUtils.isEmpty(password)){
			Toast.makeText(this, "请您输入密码！", Toast.LENGTH_SHORT).show();
			return;
		}
		//推送注册ID为空时提示检查网络
		if(TextUtils.isEmpty(JPushInterface.getRegistrationID(this))){
			Toast.makeText(this, "请您检查网络状态！", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("pass", password);
		HttpUtil.post(UrlConstants.USER_LOGIN, params, new JsonHttpResponse(){
			CustomCarDialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				dialog = new CustomCarDialog(LoginActivity.this);
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				if("0".equals(response.optString("status"))){
					Toast.makeText(LoginActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
					// This save must happen before the three fetches below, because they read
					// phone and token from LocalSP, not from this response.
					LocalSP.getInstance(LoginActivity.this).saveUserInfo(phone, password, response.optString("token"),
							response.optString("userName"), response.optString("userId"));
					//保存用户的邀请码
					LocalSP.getInstance(LoginActivity.this).saveInvitationCode(response.optString("setInvite_no", ""));
					// Type 2 only closes this screen and returns to whatever started it; otherwise
					// MainActivity is started before closing. The fetches below still run after
					// finish(), since finish() does not end this method.
					if(type == 2){
						finish();
					} else {
						startActivity(new Intent(LoginActivity.this,MainActivity.class));
						finish();
					}
					//用户登录成功，获取用户地址
					getUserAddress();
					//用户登录成功，获取用户车辆信息
					getUserCar();
					//获取用户代金券
					getMoney();
				} else {
					Toast.makeText(LoginActivity.this, response.optString("message", "用户名或密码错误，请重新输入！"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();
				Toast.makeText(LoginActivity.this, "登录失败，请重试！", Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * 用户登录成功，获取用户车辆信息
	 */
	private void getUserCar() {
		// Stores the "rows" value on any successful HTTP response, without checking status.
		// optString gives an empty string when the key is missing.
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		HttpUtil.post(UrlConstants.USER_CARLIST, params, new JsonHttpResponse(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				LocalSP.getInstance(LoginActivity.this).saveCar(response.optString("rows"));
			}
		});
	}

	/**
	 * 用户登录成功，获取用户的代金券
	 */
	private void getMoney() {
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		HttpUtil.post(UrlConstants.MY_VOUCHERS, params, new JsonHttpResponse(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if("0".equals(response.optString("status"))){
					// optJSONObject returns null when "result" is missing or is not an object; in
					// that case nothing is saved.
					JSONObject jsonObject = response.optJSONObject("result");
					if(jsonObject != null){
						LocalSP.getInstance(LoginActivity.this).saveMoney(jsonObject.optString("sum"));
					}
				}
			}
		});
	}

	/**
	 * 用户登录成功，获取用户的地址
	 */
	private void getUserAddress() {
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		HttpUtil.post(UrlConstants.ADDRESS_LIST, params, new JsonHttpResponse(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if("0".equals(response.optString("status"))){
					// Saves "result" as a string, whatever JSON type it holds.
					LocalSP.getInstance(LoginActivity.this).saveAddress(response.optString("result"));
				}
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// hasFocus is ignored here. Each call highlights the layout of the field that fired, so
		// when focus moves, the highlight ends on the field whose callback runs last.
		switch (v.getId()) {
			case R.id.et_phone:
				layout_phone.setSelected(true);
				layout_password.setSelected(false);
				break;
			case R.id.et_password:
				layout_phone.setSelected(false);
				layout_password.setSelected(true);
				break;
		}
	}
}
