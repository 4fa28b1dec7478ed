/*
 * Shows the stored phone and password and lets the user submit a new password. save rejects an
 * empty or unchanged password, then posts phone, push registration id, new password and token; on
 * status "0" it writes the new password into LocalSP next to the existing phone and token and
 * finishes. The focus listener copies the password field's focus onto its surrounding layout's
 * selected state.
 */
package cn.telsanor.carassistant.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class MineAccountActivity extends BaseActivity implements View.OnFocusChangeListener{

	private EditText et_password;
	
	private View layout_password;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_mine_account);
	}

	@Override
	public void init() {
		et_password = (EditText) findViewById(R.id.et_password);
		layout_password = findViewById(R.id.layout_password);
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(LocalSP.getInstance(this).getPhone());
		// The field starts with the stored password, which save compares against to detect that
		// nothing changed.
		et_password.setText(LocalSP.getInstance(this).getPassword());
		et_password.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_save:
			save();
			break;

		default:
			break;
		}
	}
	private void changeText() {
		
	}
	
	private void save() {
		
		// Not trimmed, so leading or trailing spaces are part of the new password and make it
		// differ from the stored one.
		final String password = et_password.getText().toString();
		
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请您输入密码！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (password.equals(LocalSP.getInstance(this).getPassword())) {
			Toast.makeText(this, "您并未修改密码，请重新输入！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("pass", password);
		params.put("token", LocalSP.getInstance(this).getToken());
		HttpUtil.post(UrlConstants.USER_USERUPDATE, params, new JsonHttpResponse() {
			CustomCarDialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				dialog = new CustomCarDialog(MineAccountActivity.this);
				dialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				if ("0".equals(response.optString("status"))) {
					Toast.makeText(MineAccountActivity.this, "账号信息保存成功！", Toast.LENGTH_SHORT).show();
					// Keeps phone and token, replaces the password, and passes empty strings for
					// the last two arguments.
					LocalSP.getInstance(MineAccountActivity.this).saveUserInfo(LocalSP.getInstance(MineAccountActivity.this).getPhone(), 
							password, LocalSP.getInstance(MineAccountActivity.this).getToken(),"","");
					finish();
				}else if ("-100".equals(response.optString("status"))) {
					CarAssistantApplication.startLoginActivity(MineAccountActivity.this);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();
				Toast.makeText(MineAccountActivity.this, "账号信息保存失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_password:
			// Selected while the field has focus and cleared when it loses it, so the layout's
			// look follows the field's focus.
			layout_password.setSelected(hasFocus);
			break;

		default:
			break;
		}
		
	}
	
}
