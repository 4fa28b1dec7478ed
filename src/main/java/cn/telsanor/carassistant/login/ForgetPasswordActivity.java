/*
 * First step of password recovery: the user enters a phone number, asks for a verification code,
 * then submits that code for checking. sendYZM posts the phone and, when the server answers status
 * "0", disables the send button and starts a countdown run by run(), which reschedules itself on
 * the button once per second. yanZheng posts phone and code and, on status "0", opens
 * ForgetPasswordSecondActivity with both values as the "phone" and "yzm" extras. Each request
 * shows a CustomCarDialog from onStart and dismisses it in onSuccess or onFailure.
 */
package cn.telsanor.carassistant.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.util.VerificationUtil;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 忘记密码
 * 
 */
public class ForgetPasswordActivity extends BaseActivity implements
		View.OnFocusChangeListener, Runnable {
	// 手机号码
	private EditText et_phone;
	// 验证码
	private EditText et_code;
	private View layout_phone;
	private Button b_send;// 发送验证码
	private TextView tv_ti_shi_xin_xi;// 提示信息
	private Button b_send_message;// 验证验证码
	/**
	 * Seconds left in the resend countdown. It starts at 60 in init, goes down by one on each
	 * run() tick, and is reset to 60 when a countdown ends.
	 */
	private int time;// 倒计时的时间

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_forget_password);
	}

	@Override
	public void init() {
		// 手机号码
		et_phone = (EditText) findViewById(R.id.et_phone);
		// 验证码
		et_code = (EditText) findViewById(R.id.et_code);
		layout_phone = findViewById(R.id.layout_phone);
		// 发送验证码
		b_send = (Button) findViewById(R.id.b_send);
		// 提示信息
		tv_ti_shi_xin_xi = (TextView) findViewById(R.id.tv_ti_shi_xin_xi);
		// 验证验证码
		b_send_message = (Button) findViewById(R.id.b_send_message);
		// Only the phone field gets this listener, so only layout_phone ever shows a selected
		// state on this screen.
		et_phone.setOnFocusChangeListener(this);
		// 设置倒计时时间
		time = 60;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_send:// 发送验证码
			sendYZM();
			break;
		case R.id.b_send_message:// 验证验证码正确之后进入下一步
			yanZheng();
			break;

		default:
			break;
		}

	}

	/**
	 * Checks, in order, that the phone is non-empty, that it passes
	 * VerificationUtil.isPhoneNumber, and that the code is non-empty. It stops at the first failed
	 * check with a toast, and no request is sent. Both values are trimmed, and the trimmed strings
	 * are the ones passed on to the next screen.
	 */
	private void yanZheng() {
		final String phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请您输入手机号！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!VerificationUtil.isPhoneNumber(phone)) {
			Toast.makeText(this, "请您输入正确的手机号！", Toast.LENGTH_SHORT).show();
			return;
		}
		final String code = et_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "请您输入验证码！", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("yzm", code);
		HttpUtil.post(UrlConstants.USER_CHECKYZM, params,
				new JsonHttpResponse() {
					// Created in onStart and dismissed in onSuccess and onFailure, so those
					// callbacks depend on onStart having run first.
					CustomCarDialog dialog;

					@Override
					public void onStart() {
						super.onStart();
						dialog = new CustomCarDialog(ForgetPasswordActivity.this);
						dialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						dialog.dismiss();
						// The server signals success with status "0". Any other value shows the
						// server's message, or the fallback text when the response has no message
						// key.
						if ("0".equals(response.optString("status"))) {
							// 验证码验证成功，进入到下一步。
							Intent intent = new Intent(ForgetPasswordActivity.this,
									ForgetPasswordSecondActivity.class);
							intent.putExtra("phone", phone);
							intent.putExtra("yzm", code);
							startActivity(intent);
						} else {
							Toast.makeText(
									ForgetPasswordActivity.this,
									response.optString("message", "验证码输入错误，请重试！"),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						dialog.dismiss();
						Toast.makeText(ForgetPasswordActivity.this,
								"验证码验证失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Checks the phone the same way as yanZheng, then asks the server to send a code to it.
	 */
	private void sendYZM() {
		final String phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请您输入手机号！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!VerificationUtil.isPhoneNumber(phone)) {
			Toast.makeText(this, "请您输入正确的手机号！", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		HttpUtil.post(UrlConstants.USER_SEND4SYZM, params,
				new JsonHttpResponse() {
					CustomCarDialog dialog;

					@Override
					public void onStart() {
						super.onStart();
						dialog = new CustomCarDialog(ForgetPasswordActivity.this);
						dialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						dialog.dismiss();
						if ("0".equals(response.optString("status"))) {
							// 按钮置灰（倒计时60秒）
							b_send.setEnabled(false);
							// Queues run() on the UI thread right away. The first tick shows
							// "60秒", so the label counts down from 60 to 1 and is restored about
							// 60 seconds later.
							b_send.post(ForgetPasswordActivity.this);
							// 验证验证码按钮为可用状态
							b_send_message.setEnabled(true);
							// 提示信息显示
							tv_ti_shi_xin_xi.setVisibility(View.VISIBLE);
						} else {
							// A rejected send restores the state from before any code was sent:
							// resend allowed, verify button disabled, hint hidden.
							b_send.setEnabled(true);
							b_send_message.setEnabled(false);
							tv_ti_shi_xin_xi.setVisibility(View.GONE);
							Toast.makeText(ForgetPasswordActivity.this, response.optString("message", "验证码发送失败，请重试！"), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						dialog.dismiss();
						Toast.makeText(ForgetPasswordActivity.this,
								"验证码发送失败，请重试！", Toast.LENGTH_SHORT).show();
						b_send.setEnabled(true);
						b_send_message.setEnabled(false);
						tv_ti_shi_xin_xi.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_phone:
			layout_phone.setSelected(hasFocus);
			break;
		}
	}

	@Override
	public void run() {
		// Trace: with time at 60, the ticks show 60秒, 59秒 … 1秒, each one decrementing and
		// rescheduling after 1000 ms. The tick that finds 0 re-enables the button, restores its
		// label and resets time to 60 without rescheduling, which ends the loop.
		if (time == 0) {
			b_send.setEnabled(true);
			b_send.setText("发送验证码");
			time = 60;
		} else {
			b_send.setText(time + "秒");
			time--;
			b_send.postDelayed(this, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending countdown tick so run() cannot touch b_send after the activity is
		// destroyed.
		b_send.removeCallbacks(this);
	}
}
