/*
 * Second registration step: the user enters a verification code for the phone number passed in
 * from the previous screen. The activity is also a Runnable that runs a countdown on the message
 * TextView. init starts the countdown. A successful resend through sendYzm cancels the countdown
 * and restarts it from 60, and onDestroy removes it. checkYzm posts the phone number and code to
 * the server; when the status is "0" it passes phone, inviteNo and the code on to
 * RegisterThirdActivity, and other statuses or network failures only show a toast.
 */
package cn.telsanor.carassistant.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 注册-验证码
 * 
 */
public class RegisterSecondActivity extends BaseActivity implements Runnable
{

	/**
	 * Phone number from the "phone" extra; it is sent with both the resend and the check requests
	 * and forwarded to the next step.
	 */
	private String phone;

	/**
	 * Invite number from the "inviteNo" extra; this screen never sends it and only forwards it to
	 * RegisterThirdActivity.
	 */
	private String inviteNo;

	private TextView tv_message_info;

	private EditText et_code;

	/**
	 * Seconds left in the countdown; run shows the value and then decrements it, and the value is
	 * set back to 60 when the countdown ends and before each restart.
	 */
	private int time;

	@Override
	public void setContentView()
	{
		setContentView(R.layout.activity_register_second);
		phone = getIntent().getStringExtra("phone");
		inviteNo = getIntent().getStringExtra("inviteNo");
		time = 60;
	}

	@Override
	public void init()
	{

		et_code = (EditText) findViewById(R.id.et_code);
		tv_message_info = (TextView) findViewById(R.id.tv_message_info);
		// Posting the activity itself starts the countdown as soon as the view's message queue
		// runs it, without waiting for a resend.
		tv_message_info.post(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.b_forget_password://重新发送
				sendYzm();
				break;
			case R.id.b_next:
				checkYzm();
				break;
			default:
				break;
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendYzm()
	{
		// Only the phone number is sent; a response status of "0" counts as a successful send.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		HttpUtil.post(UrlConstants.USER_SEND4SYZM, params, new JsonHttpResponse()
		{
			// Loading dialog created in onStart and dismissed in whichever of onSuccess or
			// onFailure ends the request.
			CustomCarDialog dialog;

			@Override
			public void onStart()
			{
				super.onStart();
				dialog = new CustomCarDialog(RegisterSecondActivity.this);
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
					// Pending runs are removed before posting again so only one countdown chain
					// exists. Without this, two chains would both decrement time, and the display
					// would drop two seconds per tick.
					tv_message_info.removeCallbacks(RegisterSecondActivity.this);
					time = 60;
					tv_message_info.post(RegisterSecondActivity.this);
				}
				else
				{
					// The server's message is shown when the response has one; otherwise the fixed
					// retry text is shown.
					Toast.makeText(RegisterSecondActivity.this, response.optString("message", "验证码发送失败，请重试！"), Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();
				Toast.makeText(RegisterSecondActivity.this, "验证码发送失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 校验验证码
	 */
	private void checkYzm()
	{
		// Declared final so the anonymous response handler can forward the same code to the next
		// step.
		final String yzm = et_code.getText().toString().trim();
		if (TextUtils.isEmpty(yzm))
		{
			Toast.makeText(this, "请您输入验证码号！", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("yzm", yzm);
		HttpUtil.post(UrlConstants.USER_CHECKYZM, params, new JsonHttpResponse()
		{
			CustomCarDialog dialog;

			@Override
			public void onStart()
			{
				super.onStart();
				dialog = new CustomCarDialog(RegisterSecondActivity.this);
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
					// This screen is not finished, so it stays in the back stack under the
					// password step.
					Intent intent = new Intent(RegisterSecondActivity.this, RegisterThirdActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("inviteNo", inviteNo);
					intent.putExtra("yzm", yzm);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(RegisterSecondActivity.this, response.optString("message", "验证码输入错误，请重试！"), Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();
				Toast.makeText(RegisterSecondActivity.this, "验证码验证失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void run()
	{
		// With time starting at 60, the first run shows 60 and schedules the next run 1000 ms
		// later. After the run that shows 1, the value is 0, so the next run, about 60 seconds
		// after the start, shows the resend prompt and stops rescheduling. Resetting time to 60
		// here leaves the field ready for the next restart.
		if (time == 0)
		{
			tv_message_info.setText("请点击按钮，重新发送验证码！");
			time = 60;
		}
		else
		{
			tv_message_info.setText("验证码需" + time + "秒发送至您的手机");
			time--;
			tv_message_info.postDelayed(this, 1000);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes any pending run so the countdown stops posting to the view of a destroyed
		// activity.
		tv_message_info.removeCallbacks(this);
	}
}
