/*
 * Final registration step: it takes the phone number, invite number and verification code passed
 * in by the code-check screen, reads a password, and submits them together with the push
 * registration ID. On status "0" it stores the phone, password and returned token locally and
 * opens LoginActivity. Other statuses and network failures only show a toast.
 */
package cn.telsanor.carassistant.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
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
 * 注册-设置密码
 * 
 */
public class RegisterThirdActivity extends BaseActivity
{

	private String phone;

	/**
	 * Code already accepted by the previous screen; it is sent again with the registration
	 * request.
	 */
	private String yzm;

	private String inviteNo;

	private EditText et_password;

	@Override
	public void setContentView()
	{
		setContentView(R.layout.activity_register_third);
		phone = getIntent().getStringExtra("phone");
		inviteNo = getIntent().getStringExtra("inviteNo");
		yzm = getIntent().getStringExtra("yzm");
	}

	@Override
	public void init()
	{
		et_password = (EditText) findViewById(R.id.et_password);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.b_submit:
				register();
				break;

			default:
				break;
		}
	}

	private void changeText()
	{

	}

	/**
	 * 注册
	 */
	private void register()
	{
		// Only emptiness is checked; no length or format rule is applied to the password here.
		final String pass = et_password.getText().toString().trim();
		if (TextUtils.isEmpty(pass))
		{
			Toast.makeText(this, "请您输入密码！", Toast.LENGTH_SHORT).show();
			return;
		}

		// An empty push registration ID stops the request with a network-status hint, because the
		// ID is sent as the appid parameter.
		if (TextUtils.isEmpty(JPushInterface.getRegistrationID(this)))
		{
			Toast.makeText(this, "请您检查网络状态！", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("inviteNo", inviteNo);
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("pass", pass);
		params.put("yzm", yzm);
		HttpUtil.post(UrlConstants.USER_REGISTER, params, new JsonHttpResponse()
		{
			// Created in onStart and dismissed in onSuccess or onFailure, so each request shows
			// exactly one loading dialog.
			CustomCarDialog dialog;

			@Override
			public void onStart()
			{
				super.onStart();
				dialog = new CustomCarDialog(RegisterThirdActivity.this);
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				String status = response.optString("status");
				if ("0".equals(status))
				{
					Toast.makeText(RegisterThirdActivity.this, "恭喜您注册成功，开启您的养车之旅吧！", Toast.LENGTH_SHORT).show();
					// The token comes from the response; the last two stored fields are saved as
					// empty strings.
					LocalSP.getInstance(RegisterThirdActivity.this).saveUserInfo(phone, pass, response.optString("token"), "", "");
					Intent intent = new Intent(RegisterThirdActivity.this, LoginActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
					// LoginActivity in the task, so the registration screens close when the login
					// screen is already in the back stack. The type value 1 is passed for
					// LoginActivity to read.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("type", 1);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(RegisterThirdActivity.this, response.optString("message", "注册失败，请重试！"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();
				Toast.makeText(RegisterThirdActivity.this, "注册失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
