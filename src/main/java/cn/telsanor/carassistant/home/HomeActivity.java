/*
 * Drives the home screen: it shows the user, the chosen or located city, today's date, cached
 * weather and a self-advancing ad banner, and sends taps on its tiles to other screens. Ads and
 * weather come from POST requests. The ad response rebuilds the banner pages and dots, then starts
 * the rotation by posting this activity as a Runnable on the handler. Weather is saved to LocalSP
 * and redrawn from there, so the cached copy shows first and is replaced when a request succeeds.
 * onResume and onPause start and stop the rotation, and the city picker's result updates the
 * location and fetches weather again.
 */
package cn.telsanor.carassistant.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.activity.MainActivity;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.Ad;
import cn.telsanor.carassistant.entity.City;
import cn.telsanor.carassistant.entity.Home;
import cn.telsanor.carassistant.login.LoginActivity;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.adapter.ViewPagerAdapter;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.util.DensityUtil;
import cn.telsanor.library.util.SmartLog;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, Runnable {

	private ViewPagerAdapter viewpagerAdapter;
	private ViewPager viewPager;
	private LinearLayout layout_viewpager;
	private List<View> adViews;// 广告
	/**
	 * One dot per ad, kept at the same index as its page in adViews so that onPageSelected can
	 * light dot i for page i.
	 */
	private List<View> adviews_info;// 广告点
	private List<Ad> adList;

	/**
	 * Delay in milliseconds between banner steps, shared by run(), onResume and the ad callback.
	 */
	private final long showTime = 3 * 1000;
	private Handler handler;
	private Random random;

	private TextView tv_username, tv_location, tv_time, tv_city, tv_weather, tv_car_code;

	/** 按下两次退出程序 */
	private long clickTime = 0;
	// 每次间隔2秒内连续点击标题7次，开启debug状态
	private long debugTime = 0;
	/**
	 * Number of taps on the title, each within 2 seconds of the one before; the seventh turns on
	 * debug mode.
	 */
	private int debugCount = 0;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_home);
		// Created here so it exists before init's requests and before onResume posts the rotation
		// to it.
		handler = new Handler();
		random = new Random();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void init() {
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_weather = (TextView) findViewById(R.id.tv_weather);
		tv_car_code = (TextView) findViewById(R.id.tv_car_code);

		// Location label fallback order: saved city, then the application's located city, then a
		// prompt to choose one.
		City city = LocalSP.getInstance(this).getCity();
		if (city == null) {
			BDLocation location = ((CarAssistantApplication) getApplication()).getLocation();
			if (location == null) {
				tv_location.setText("请您选择城市");
			} else {
				tv_location.setText(location.getCity());
			}
		} else {
			tv_location.setText(city.getCityname());
		}
		tv_time.setText(new SimpleDateFormat("MM月dd日").format(new Date()));

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		layout_viewpager = (LinearLayout) findViewById(R.id.layout_viewpager);
		adViews = new ArrayList<View>();
		adviews_info = new ArrayList<View>();
		adList = new ArrayList<Ad>();
		// The adapter is given the adViews list itself, so getAd refills that same list and calls
		// notifyDataSetChanged instead of creating a new adapter.
		viewpagerAdapter = new ViewPagerAdapter(adViews);
		viewPager.setAdapter(viewpagerAdapter);
		viewPager.setOnPageChangeListener(this);
		getAd();
		setWeather();
		getWeather();
	}

	/**
	 * 获取广告
	 */
	private void getAd() {
		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());
		params.put("type", 1);
		HttpUtil.post(UrlConstants.AD_LIST, params, new JsonHttpResponse() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Only status "0" counts as success; any other status leaves the current banner
				// and rotation as they are.
				if ("0".equals(response.optString("status"))) {
					// All three lists and the dot container are cleared first, so a repeated
					// response replaces the banner instead of adding pages and dots a second time.
					adList.clear();
					adList.addAll(JSON.parseArray(response.optString("result"), Ad.class));
					adViews.clear();
					adviews_info.clear();
					layout_viewpager.removeAllViews();
					for (final Ad ad : adList) {
						ImageView iv_pic = new ImageView(HomeActivity.this);
						iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
						CarAssistantApplication.displayAdImage(ad.getUrl(), iv_pic);
						iv_pic.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Ads with an empty page link show but do nothing when tapped.
								if (!TextUtils.isEmpty(ad.getPagelink())) {
									startWebActivity(getString(R.string.app_name), ad.getPagelink());
								}
							}
						});
						adViews.add(iv_pic);

						ImageView iv_info = new ImageView(HomeActivity.this);
						// Each dot is 10dp square with 4dp margins on both sides, converted to
						// pixels for this screen.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(HomeActivity.this, 10),
								DensityUtil.dpToPx(HomeActivity.this, 10));
						params.leftMargin = DensityUtil.dpToPx(HomeActivity.this, 4);
						params.rightMargin = DensityUtil.dpToPx(HomeActivity.this, 4);
						iv_info.setLayoutParams(params);
						iv_info.setImageResource(R.drawable.main_viewpager_biaoji_bg);
						adviews_info.add(iv_info);
						layout_viewpager.addView(iv_info);
					}
					viewpagerAdapter.notifyDataSetChanged();
					if (adviews_info.size() > 0) {
						adviews_info.get(0).setSelected(true);
					}
					// Any pending step is removed before posting, so only one rotation chain runs;
					// two chains would each advance the page and double the speed.
					handler.removeCallbacks(HomeActivity.this);
					handler.postDelayed(HomeActivity.this, showTime);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the banner while the screen is not in front; onResume posts it again.
		handler.removeCallbacks(this);
	}

	private void setWeather() {
		Home home = LocalSP.getInstance(this).getHome();
		// With no cached Home yet, the weather views keep their layout defaults until getWeather
		// succeeds.
		if (home != null) {
			tv_city.setText(home.getCity());
			tv_weather.setText(home.getWeather());
			tv_car_code.setText("限行尾号：" + home.getCarLimit());
		}
	}

	private void getWeather() {
		RequestParams params = new RequestParams();
		City city = LocalSP.getInstance(this).getCity();
		// With no saved city, a fixed default city code is sent.
		if (city == null) {
			params.put("city", "0101");
		} else {
			params.put("city", city.getId());
		}
		HttpUtil.post(UrlConstants.WEATHER, params, new JsonHttpResponse() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if ("0".equals(response.optString("status"))) {
					// The whole response is parsed into Home and saved, then setWeather reads it
					// back from LocalSP, so screen and cache stay the same.
					LocalSP.getInstance(HomeActivity.this).saveHome(JSON.parseObject(response.toString(), Home.class));
					setWeather();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Name shown: username if saved, else phone, else the login label.
		if (TextUtils.isEmpty(LocalSP.getInstance(this).getUsername())) {
			if (TextUtils.isEmpty(LocalSP.getInstance(this).getPhone())) {
				tv_username.setText(R.string.login_login);
			} else {
				tv_username.setText(LocalSP.getInstance(this).getPhone());
			}
		} else {
			tv_username.setText(LocalSP.getInstance(this).getUsername());
		}
		handler.removeCallbacks(this);
		handler.postDelayed(this, showTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:// 隐藏功能：开启debug状态或修改服务器地址
			changeServer();
			break;
		case R.id.tv_username:
			String login = tv_username.getText().toString().trim();
			// The shown text decides the action: the login label means no user, so the login
			// screen opens. Otherwise getParent() is cast to MainActivity to switch tabs, so this
			// branch relies on that host.
			if (login.equals(getString(R.string.login_login))) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				((MainActivity) getParent()).setCurrentTab(2);
			}
			break;
		case R.id.layout_location:
			// Request code 1 is the case handled in onActivityResult.
			startActivityForResult(new Intent(this, CityActivity.class), 1);
			break;
		case R.id.layout_visiting_service:
			startActivity(new Intent(this, VisitingServiceActivity.class));
			break;
		case R.id.layout_award:
			// A saved phone number is needed before the award screen opens; without one the login
			// screen is started.
			if (TextUtils.isEmpty(LocalSP.getInstance(this).getPhone())) {
				CarAssistantApplication.startLoginActivity2(this);
			} else {
				startActivity(new Intent(this, AwardActivity.class));
			}
			break;
		case R.id.layout_store_service:
			startActivity(new Intent(this, StoreActivity.class));
			break;
		case R.id.layout_event:
			// The random query value makes each URL different, so a cached copy of the page is not
			// reused.
			startWebActivity("活动", HttpUtil.getBASE_URL() + "/html5/activity.html?a=" + random.nextInt());
			break;
		case R.id.layout_gift:
			startActivity(new Intent(this, GiftActivity.class));
			break;
		case R.id.layout_service:
			startWebActivity("服务介绍", HttpUtil.getBASE_URL() + "/html5/introduce.html?a=" + random.nextInt());
			break;
		}
	}

	private void startWebActivity(String title, String url) {
		Intent intent = new Intent(this, ServiceActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * 隐藏功能：输入服务器地址进行测试
	 */
	private void changeServer() {
		// In debug mode a title tap opens a dialog to change the server address. Otherwise taps
		// are counted toward turning debug mode on.
		if (SmartLog.isDebug()) {// 开启状态，直接显示输入框设置服务器地址
			final EditText editText = new EditText(this);
			editText.setText(HttpUtil.getBASE_URL());
			new AlertDialog.Builder(this).setTitle("输入服务器地址").setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String url = editText.getText().toString().trim();
					if (!TextUtils.isEmpty(url)) {
						// The address is changed for the running app and saved, so it also applies
						// after a restart.
						HttpUtil.setBASE_URL(url);
						LocalSP.getInstance(HomeActivity.this).saveServerUrl(url);
					}
				}
			}).setNeutralButton("重置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					HttpUtil.setBASE_URL(UrlConstants.BASE_URL);
					LocalSP.getInstance(HomeActivity.this).saveServerUrl(UrlConstants.BASE_URL);
				}
			}).setNegativeButton("取消", null).show();
		} else {
			// Example: taps at 0, 1.5 and 3 s give counts 1, 2 and 3. A tap at 6 s comes after a
			// gap of 2 s or more, so the count resets to 1.
			if (System.currentTimeMillis() - debugTime < 2000) {
				debugCount++;
			} else {
				debugCount = 1;
			}
			debugTime = System.currentTimeMillis();
			// Exactly the seventh tap turns on debug mode. The next title tap goes into the dialog
			// branch above.
			if (debugCount == 7) {
				SmartLog.setDebug(true);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned data is read only on RESULT_OK, so a cancelled picker changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The picked city is saved, shown and used to fetch weather again, so later
				// getWeather calls and the next launch use it.
				City city = (City) data.getSerializableExtra("city");
				LocalSP.getInstance(this).saveCity(city);
				tv_location.setText(city.getCityname());
				getWeather();
				break;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int index) {
	}

	@Override
	public void onPageScrolled(int index, float off, int off1) {
	}

	@Override
	public void onPageSelected(int index) {
		// Lights the dot for the new page and clears every other dot, whether the user swiped or
		// run() moved the page.
		for (int i = 0; i < adviews_info.size(); i++) {
			adviews_info.get(i).setSelected(i == index);
		}
	}

	@Override
	public void run() {
		// The banner rotates only with two or more ads. With 0 or 1 ad nothing is posted again, so
		// the chain ends until onResume or a new ad response restarts it. With 3 ads the pages go
		// 0, 1, 2, 0.
		if (adList.size() > 1) {
			if (viewPager.getCurrentItem() == adList.size() - 1) {
				viewPager.setCurrentItem(0);
			} else {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
			// Posts itself again so the banner keeps advancing every showTime.
			handler.postDelayed(this, showTime);
		}
	}

	/** 再按一次退出程序 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores the auto-repeat from a held key. A second press within 2000
		// ms of the first closes the screen; otherwise a toast is shown and the time is stored.
		// Returning true keeps the first press from closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (System.currentTimeMillis() - clickTime < 2000) {
				finish();
			} else {
				Toast.makeText(this, "再按一次退出" + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
				clickTime = System.currentTimeMillis();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
