/*
 * First step of registration: the user enters a phone number and an optional invite code, and
 * pressing next asks the server to send a verification code. sendYzm checks the phone locally,
 * posts only the phone, and on a "0" status opens RegisterSecondActivity with both values as
 * extras. Any other status, or a network failure, shows a message and keeps the user on this
 * screen. A progress dialog covers the request from onStart until a result arrives.
 */
package cn.telsanor.carassistant.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
 * 注册-手机号码和邀请码
 * 
 */
public class RegisterActivity extends BaseActivity
{
	// 手机号码
	private EditText et_phone;
	// 邀请码
	private EditText et_invite_no;

	@Override
	public void setContentView()
	{
		setContentView(R.layout.activity_register);
	}

	@Override
	public void init()
	{
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_invite_no = (EditText) findViewById(R.id.et_invite_no);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.b_next:// 发送验证码，进入下一步
				sendYzm();
				break;
			default:
				break;
		}
	}

	private void sendYzm()
	{
		// Declared final so the response handler can use the phone as it was at click time when it
		// starts the next screen.
		final String phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone))
		{
			Toast.makeText(this, "请您输入手机号！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Emptiness is checked first so that each case shows its own message before the format
		// check runs.
		if (!VerificationUtil.isPhoneNumber(phone))
		{
			Toast.makeText(this, "请您输入正确的手机号！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The invite code is not checked and may be empty; it is only passed forward in the intent
		// and is not sent with this request.
		final String inviteNo = et_invite_no.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		HttpUtil.post(UrlConstants.USER_SEND4SYZM, params, new JsonHttpResponse()
		{
			CustomCarDialog dialog;

			@Override
			public void onStart()
			{
				super.onStart();
				dialog = new CustomCarDialog(RegisterActivity.this);
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				if ("0".equals(response.optString("status")))
				{
					Intent intent = new Intent(RegisterActivity.this, RegisterSecondActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("inviteNo", inviteNo);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(RegisterActivity.this, response.optString("message", "验证码发送失败，请重试！"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();
				Toast.makeText(RegisterActivity.this, "验证码发送失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
