/*
 * Second step of password recovery. It takes the phone and verification code passed as extras,
 * asks for the new password twice, and posts phone, code and password to the reset endpoint. On
 * status "0" it stores the phone and new password locally and returns to LoginActivity with type
 * 1, so that screen signs in with the stored credentials.
 */
package cn.telsanor.carassistant.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 忘记密码的第二部
 * 
 */
public class ForgetPasswordSecondActivity extends BaseActivity {

	// 新密码
	private EditText et_password_1;
	// 确认密码
	private EditText et_password_2;
	private String phone;
	private String yzm;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_forget_password_second);
		// Read here, before init, from the extras set by ForgetPasswordActivity. getStringExtra
		// returns null when an extra is absent.
		phone = getIntent().getStringExtra("phone");
		yzm = getIntent().getStringExtra("yzm");
	}

	@Override
	public void init() {
		// 新密码
		et_password_1 = (EditText) findViewById(R.id.et_password_1);
		// 确认密码
		et_password_2 = (EditText) findViewById(R.id.et_password_2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_submit:
			submit();
			break;

		default:
			break;
		}
	}

	/**
	 * Both entries are trimmed before they are compared, so "abc " and "abc" count as equal. The
	 * trimmed value is the one that is sent and saved.
	 */
	private void submit() {
		// 新密码
		final String pass = et_password_1.getText().toString().trim();
		if (TextUtils.isEmpty(pass)) {
			Toast.makeText(this, "请您输入密码！", Toast.LENGTH_SHORT).show();
			return;
		}
		// 确认密码
		String pass2 = et_password_2.getText().toString().trim();
		if (TextUtils.isEmpty(pass2)) {
			Toast.makeText(this, "请您输入确认密码！", Toast.LENGTH_SHORT).show();
			return;
		}
		// 判断新密码和确认密码是否一致
		if (!pass.equals(pass2)) {
			Toast.makeText(this, "您两次输入密码不一致，请重新输入！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("yzm", yzm);
		params.put("pass", pass);
		HttpUtil.post(UrlConstants.USER_RESTPASS, params,
				new JsonHttpResponse() {
					CustomCarDialog dialog;

					@Override
					public void onStart() {
						super.onStart();
						dialog = new CustomCarDialog(ForgetPasswordSecondActivity.this);
						dialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						dialog.dismiss();
						if ("0".equals(response.optString("status"))) {
							// The three empty strings given to saveUserInfo take the token, name
							// and id slots, in the order LoginActivity uses for the same call. The
							// automatic login that follows fills them again.
							Toast.makeText(ForgetPasswordSecondActivity.this,
									"密码修改成功！", Toast.LENGTH_SHORT).show();
							// 保存新的密码
							LocalSP.getInstance(ForgetPasswordSecondActivity.this)
									.saveUserInfo(phone, pass, "", "", "");
							// 跳转到登录界面
							Intent intent = new Intent(ForgetPasswordSecondActivity.this,
									LoginActivity.class);
							//清除登录界面之上的activity
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Type 1 makes LoginActivity keep the stored user info instead of
							// clearing it, fill both fields from it and call login() at once.
							intent.putExtra("type", 1);
							startActivity(intent);
						} else {
							Toast.makeText(
									ForgetPasswordSecondActivity.this,
									response.optString("message", "密码修改失败，请重试！"),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						dialog.dismiss();
						Toast.makeText(ForgetPasswordSecondActivity.this,
								"密码修改失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
