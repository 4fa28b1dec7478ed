/*
 * Keeps the signed-in user's data and the app settings as string and boolean entries in one
 * private preferences file, "local_sp". Simple values are stored as given. Car and address lists
 * arrive as JSON text, single objects are serialized with fastjson, and both are parsed back into
 * entity types on read. Each getInstance call builds a new wrapper over the same file, so every
 * instance sees the same data. Writes use apply, so readers see them at once and they reach disk
 * in the background.
 */
package cn.telsanor.carassistant.sp;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;

import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.Address;
import cn.telsanor.carassistant.entity.City;
import cn.telsanor.carassistant.entity.Home;
import cn.telsanor.carassistant.entity.MyCar;

import com.alibaba.fastjson.JSON;

/**
 * Local storage in one SharedPreferences file. Objects are kept as JSON text.
 */
public class LocalSP {

	/**
	 * Keys removed on log-out. City, home, serverUrl and the first-run flags are not in this list,
	 * so they survive clearUserInfo.
	 */
	private static final String[] USER_KEYS = { "phone", "password", "token", "userName", "userId", "invitationCode", "money", "cars", "address", "currentMyCar", "currentAddress" };

	private SharedPreferences sp;

	private LocalSP(Context context) {
		// Going through the application context means the wrapper never holds on to an activity.
		sp = context.getApplicationContext().getSharedPreferences("local_sp", Context.MODE_PRIVATE);
	}

	/**
	 * No singleton: each call makes a new wrapper, and the platform caches the preferences file
	 * behind it.
	 */
	public static LocalSP getInstance(Context context) {
		return new LocalSP(context);
	}

	private void put(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	/**
	 * A missing key gives null, which the JSON readers below hand straight to fastjson.
	 */
	private String get(String key) {
		return sp.getString(key, null);
	}

	public void saveUserInfo(String phone, String password, String token, String userName, String userId) {
		// One editor holds all five values, so they are applied together.
		sp.edit().putString("phone", phone).putString("password", password).putString("token", token).putString("userName", userName).putString("userId", userId).apply();
	}

	public void clearUserInfo() {
		SharedPreferences.Editor editor = sp.edit();
		for (String key : USER_KEYS) {
			editor.remove(key);
		}
		editor.apply();
	}

	public String getPhone() {
		return get("phone");
	}

	public String getPassword() {
		return get("password");
	}

	public String getToken() {
		return get("token");
	}

	public String getUsername() {
		return get("userName");
	}

	public void saveInvitationCode(String code) {
		put("invitationCode", code);
	}

	public String getInvitationCode() {
		return get("invitationCode");
	}

	public void saveMoney(String money) {
		put("money", money);
	}

	public String getMoney() {
		// Defaults to "0", not null, when no balance is stored.
		return sp.getString("money", "0");
	}

	/**
	 * Takes JSON text as it came, unlike saveCurrentMyCar, which serializes an object.
	 */
	public void saveCar(String json) {
		put("cars", json);
	}

	public List<MyCar> getCars() {
		// parseArray gives null when nothing is stored; that becomes a new empty list, so callers
		// can iterate without a null check.
		List<MyCar> list = JSON.parseArray(get("cars"), MyCar.class);
		return list == null ? new ArrayList<MyCar>() : list;
	}

	public void saveAddress(String json) {
		put("address", json);
	}

	public List<Address> getAddress() {
		List<Address> list = JSON.parseArray(get("address"), Address.class);
		return list == null ? new ArrayList<Address>() : list;
	}

	public void saveCurrentMyCar(MyCar myCar) {
		put("currentMyCar", JSON.toJSONString(myCar));
	}

	public MyCar getCurrentMyCar() {
		// Null when no current car has been saved or it was cleared.
		return JSON.parseObject(get("currentMyCar"), MyCar.class);
	}

	public void clearCurrentMyCar() {
		sp.edit().remove("currentMyCar").apply();
	}

	public void saveCurrentAddress(Address address) {
		put("currentAddress", JSON.toJSONString(address));
	}

	public Address getCurrentAddress() {
		return JSON.parseObject(get("currentAddress"), Address.class);
	}

	public void clearCurrentAddress() {
		sp.edit().remove("currentAddress").apply();
	}

	public void saveCity(City city) {
		put("city", JSON.toJSONString(city));
	}

	public City getCity() {
		return JSON.parseObject(get("city"), City.class);
	}

	public void saveHome(Home home) {
		put("home", JSON.toJSONString(home));
	}

	public Home getHome() {
		return JSON.parseObject(get("home"), Home.class);
	}

	public void saveServerUrl(String url) {
		put("serverUrl", url);
	}

	public String getServerUrl() {
		// Falls back to the built-in base URL until another address is saved.
		return sp.getString("serverUrl", UrlConstants.BASE_URL);
	}

	public boolean isFirst(String key) {
		// A key that was never set reads as true, so it counts as first until setIsFirst(key,
		// false) is called.
		return sp.getBoolean(key, true);
	}

	public void setIsFirst(String key, boolean first) {
		sp.edit().putBoolean(key, first).apply();
	}

}
