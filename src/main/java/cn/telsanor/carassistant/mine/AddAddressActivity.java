/*
 * Form for creating or editing an address. The caller passes a type extra: 2 means edit the
 * Address given in the "address" extra, and 10 means return the saved address to the caller.
 * Province and city are chosen through CityActivity with request codes 1 and 2, and picking a new
 * province clears the city. save validates the fields, skips unchanged edits and posts the form
 * with the stored phone, token and push ID. delete, reachable only in edit mode, posts the address
 * id. In either request, status "-100" opens the login screen, and success ends with RESULT_OK.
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
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.Address;
import cn.telsanor.carassistant.entity.City;
import cn.telsanor.carassistant.home.CityActivity;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.util.VerificationUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新增/编辑地址
 * 
 */
public class AddAddressActivity extends BaseActivity
{

	/**
	 * Selected province; only its id and name are used. It is null until chosen or filled from the
	 * edited address, and save and selectCity refuse to proceed while it is null.
	 */
	private City province;

	/**
	 * Selected city; it is cleared whenever a new province is picked, so it always belongs to the
	 * current province.
	 */
	private City city;

	private TextView tv_province;

	private TextView tv_city;

	private EditText et_name;

	private EditText et_phone;

	private EditText et_address;

	/**
	 * Mode from the "type" extra, default 0. 2 means edit, and 10 makes a successful save return
	 * the saved Address in the result intent; any other value acts as a plain create.
	 */
	private int type;

	/**
	 * Address being edited; it is set only when type is 2 and read only on edit-mode paths.
	 */
	private Address address;

	@Override
	public void setContentView()
	{
		setContentView(R.layout.activity_add_address);
		type = getIntent().getIntExtra("type", 0);
		if (type == 2)
		{
			address = (Address) getIntent().getSerializableExtra("address");
		}
	}

	@Override
	public void init()
	{
		tv_province = (TextView) findViewById(R.id.tv_province);
		tv_city = (TextView) findViewById(R.id.tv_city);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_address = (EditText) findViewById(R.id.et_address);
		et_name = (EditText) findViewById(R.id.et_name);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// Contact phone and name default to the logged-in user's stored values; in edit mode the
		// address's own values overwrite them below.
		et_phone.setText(LocalSP.getInstance(this).getPhone());
		et_name.setText(LocalSP.getInstance(this).getUsername());
		// Delete is visible only in edit mode, so address is non-null whenever delete runs.
		findViewById(R.id.b_delete).setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		if (type == 2)
		{
			// Province and city are rebuilt from the address's ids and names. This lets save
			// compare them with the originals and lets selectCity pass a province id without the
			// user picking a province again.
			province = new City();
			province.setId(address.getProvinceid());
			province.setCityname(address.getProvincename());
			city = new City();
			city.setId(address.getCityid());
			city.setCityname(address.getCityname());
			tv_province.setText(address.getProvincename());
			tv_city.setText(address.getCityname());
			et_phone.setText(address.getMobile());
			et_address.setText(address.getAddress());
			et_name.setText(address.getContact());
			tv_title.setText("编辑地址");
		}
		else
		{
			tv_title.setText("新增地址");
		}

	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
			case R.id.tv_province:
				intent = new Intent(this, CityActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("title", "选择省份");
				startActivityForResult(intent, 1);
				break;

			case R.id.tv_city:
				selectCity();
				break;
			case R.id.b_save:// 保存
				save();
				break;
			case R.id.b_delete:// 删除
				delete();
				break;
		}
	}

	/**
	 * 删除
	 */
	private void delete()
	{
		RequestParams params = new RequestParams();
		// The stored phone, push registration ID and token identify the logged-in user on this
		// request, as they do in save.
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		params.put("addressid", address.getId());
		HttpUtil.post(UrlConstants.DELETE_ADDRESS, params, new JsonHttpResponse()
		{
			CustomCarDialog dialog;

			@Override
			public void onStart()
			{
				super.onStart();
				dialog = new CustomCarDialog(AddAddressActivity.this);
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
					Toast.makeText(AddAddressActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
				else if ("-100".equals(status))
				{
					Toast.makeText(AddAddressActivity.this, "您的登录授权过期，请重新登录！", Toast.LENGTH_SHORT).show();
					CarAssistantApplication.startLoginActivity(AddAddressActivity.this);
				}
				else
				{
					Toast.makeText(AddAddressActivity.this, response.optString("message", "删除失败，请重试！"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();
				Toast.makeText(AddAddressActivity.this, "删除失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 保存，新增地址/编辑地址
	 */
	private void save()
	{
		if (province == null)
		{
			Toast.makeText(this, "请您选择省！", Toast.LENGTH_SHORT).show();
			return;
		}

		if (city == null)
		{
			Toast.makeText(this, "请您选择市！", Toast.LENGTH_SHORT).show();
			return;
		}
		final String username = et_name.getText().toString().trim();
		if (TextUtils.isEmpty(username))
		{
			Toast.makeText(this, "请您输入姓名！", Toast.LENGTH_SHORT).show();
			return;
		}

		final String phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone))
		{
			Toast.makeText(this, "请您输入电话！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!VerificationUtil.isPhoneNumber(phone))
		{
			Toast.makeText(this, "电话格式错误，请您重新输入！", Toast.LENGTH_SHORT).show();
			return;
		}
		final String detailAddress = et_address.getText().toString().trim();
		if (TextUtils.isEmpty(detailAddress))
		{
			Toast.makeText(this, "请您输入详细地址！", Toast.LENGTH_SHORT).show();
			return;
		}
		// In edit mode, nothing is sent if the province id, city id, phone, address and contact
		// all equal the originals. For example, tapping save right after opening an address shows
		// the no-change toast, while changing only the city makes the city id differ and the save
		// goes ahead.
		if (type == 2 && province.getId().equals(address.getProvinceid()) && city.getId().equals(address.getCityid())
				&& phone.equals(address.getMobile()) && detailAddress.equals(address.getAddress())
				&& username.equals(address.getContact()))
		{
			Toast.makeText(this, "您未做任何修改，请返回！", Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		params.put("provinceid", province.getId());
		params.put("cityid", city.getId());
		params.put("mobile", phone);
		params.put("address", detailAddress);
		params.put("contact", username);
		// Only edits send the existing address id; create requests carry no id.
		if (type == 2)
		{
			params.put("id", address.getId());
		}
		HttpUtil.post(UrlConstants.SAVE_ADDRESS, params, new JsonHttpResponse()
		{
			CustomCarDialog dialog;

			@Override
			public void onStart()
			{
				super.onStart();
				dialog = new CustomCarDialog(AddAddressActivity.this);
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
					Toast.makeText(AddAddressActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
					// For type 10, the saved Address is parsed from the response's "result" and
					// filled in with the selected province and city names, since only ids were
					// posted. It is then returned in the "address" extra.
					if (type == 10)
					{
						Address address = JSON.parseObject(response.optString("result"), Address.class);
						address.setProvincename(province.getCityname());
						address.setCityname(city.getCityname());
						Intent intent = new Intent();
						intent.putExtra("address", address);
						setResult(RESULT_OK, intent);
					}
					else
					{
						setResult(RESULT_OK);
					}
					finish();
				}
				else if ("-100".equals(status))
				{
					// Unlike delete, this branch opens the login screen without an expiry toast.
					CarAssistantApplication.startLoginActivity(AddAddressActivity.this);
				}
				else
				{
					Toast.makeText(AddAddressActivity.this, response.optString("message", "保存失败，请重试！"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();
				Toast.makeText(AddAddressActivity.this, "保存失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void selectCity()
	{
		// The city picker is given the province id, so a city cannot be chosen before a province.
		if (province == null)
		{
			Toast.makeText(this, "请您选择省！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, CityActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("provinceid", this.province.getId());
		intent.putExtra("title", "选择城市");
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled picks are ignored, and the previous selection stays.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 1:
					province = (City) data.getSerializableExtra("province");
					tv_province.setText(province.getCityname());
					// A city from the old province would no longer match, so it is cleared and
					// must be picked again.
					city = null;
					tv_city.setText("");
					break;
				case 2:
					city = (City) data.getSerializableExtra("city");
					tv_city.setText(city.getCityname());
					break;
			}
		}
	}
}
