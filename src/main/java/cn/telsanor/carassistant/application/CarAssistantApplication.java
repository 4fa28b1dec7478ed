/*
 * Sets up process-wide services on start. These are debug-off logging, JPush, three Universal
 * Image Loader option sets, a Baidu location client, and Umeng share platforms (WeChat, WeChat
 * moments, Sina, SMS, without Tencent Weibo). It also sets the HTTP base URL from LocalSP. The
 * static display helpers prepend that base URL to a relative path and load it with one option set.
 * They depend on onCreate having run first. The location listener keeps the first non-null fix and
 * then stops updates. Two static helpers open the login screen in different ways.
 */
package cn.telsanor.carassistant.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.login.LoginActivity;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.application.LibraryApplication;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.util.SmartLog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class CarAssistantApplication extends LibraryApplication implements
		BDLocationListener {

	/**
	 * Static so the static display helpers can reach it; null until onCreate runs.
	 */
	private static DisplayImageOptions options;

	private static DisplayImageOptions roundOptions;

	private static DisplayImageOptions adOptions;

	/**
	 * 定位SDK的核心类
	 */
	private LocationClient locationClient;

	/**
	 * 保存地理位置
	 */
	private BDLocation location;

	private final String TAG = "CarAssistantApplication";

	@Override
	public void onCreate() {
		super.onCreate();

		// 初始化LOG组件
		SmartLog.setDebug(false);

		// JPushInterface调式模式
		JPushInterface.setDebugMode(SmartLog.isDebug());

		// JPush推送设置，初始化sdk
		JPushInterface.init(this);

		// 初始化图片加载组件UIL
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_loading)
				.showImageForEmptyUri(R.drawable.pic_loading)
				.showImageOnFail(R.drawable.pic_loading).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Same as options but drawn through RoundedBitmapDisplayer with a corner radius of 360;
		// for a square bitmap of 720 px or less the corners meet, giving a circle.
		roundOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_loading)
				.showImageForEmptyUri(R.drawable.pic_loading)
				.showImageOnFail(R.drawable.pic_loading).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(360)).build();

		// Ad images use their own placeholder for loading, empty path and failure.
		adOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_ad_loading)
				.showImageForEmptyUri(R.drawable.bg_ad_loading)
				.showImageOnFail(R.drawable.bg_ad_loading).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// 定位组件初始化
		// 注册监听函数
		locationClient = new LocationClient(this);
		// Registered before start so the first fix reaches onReceiveLocation.
		locationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// Requests would repeat every 5000 ms, but onReceiveLocation stops the client after the
		// first non-null result.
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setProdName(getPackageName());
		locationClient.setLocOption(option);
		locationClient.start();// 开启定位SDK
		// Asks for a fix right away instead of waiting for the first interval.
		locationClient.requestLocation(); // 发起定位请求

		// 友盟分享功能
		// 添加微信平台
		String appID = "YOUR_WECHAT_APP_ID";
		String appSecret = "YOUR_WECHAT_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
		wxHandler.addToSocialSDK();

		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 添加新浪平台
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 移除腾讯微博平台
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);

		// 添加短信功能
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();

		// 设置服务器地址
		HttpUtil.setBASE_URL(LocalSP.getInstance(this).getServerUrl());
	}

	/**
	 * The path is appended to the base URL as is, with no separator added, so it must match the
	 * base URL's trailing slash form.
	 */
	public static void displayImage(String url, ImageView imageView) {
		// 请求图片加载
		ImageLoader.getInstance().displayImage(
				HttpUtil.getBASE_URL() + url, imageView, options);
	}

	public static void displayRoundImage(String url, ImageView imageView) {
		// 请求图片加载
		ImageLoader.getInstance()
				.displayImage(HttpUtil.getBASE_URL() + url, imageView,
						roundOptions);
	}

	public static void displayAdImage(String url, ImageView imageView) {
		// 请求图片加载
		ImageLoader.getInstance().displayImage(
				HttpUtil.getBASE_URL() + url, imageView, adOptions);
	}

	// 位置信息监听
	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null callback triggers another request, so retries continue until a real fix arrives.
		if (location == null) {
			locationClient.requestLocation();
		} else {
			this.location = location;

			// Stops after one fix; later calls to getLocation keep returning this first result.
			locationClient.stop();

			SmartLog.i(TAG, location.getCountry() + location.getProvince()
					+ location.getCity() + location.getDistrict()
					+ location.getCityCode());
		}
	}

	/**
	 * Returns null until the first non-null location has arrived.
	 */
	public BDLocation getLocation() {
		return location;
	}

	/**
	 * 功能描述 : 启动登录界面
	 */
	@SuppressLint("InlinedApi")
	public static void startLoginActivity(Context context) {
		Intent toLoginActivity = new Intent(context, LoginActivity.class);
		// NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK drops the existing
		// task so login becomes the only screen; the lint suppression covers CLEAR_TASK's newer
		// API level.
		toLoginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(toLoginActivity);
	}
	
	/**
	 * 功能描述 : 启动登录界面
	 */
	public static void startLoginActivity2(Context context) {
		// Unlike startLoginActivity, it keeps the current back stack and passes type 2;
		// MainActivity uses it when a tab needs a logged-in user.
		Intent toLoginActivity = new Intent(context, LoginActivity.class);
		toLoginActivity.putExtra("type", 2);
		context.startActivity(toLoginActivity);
	}

}
