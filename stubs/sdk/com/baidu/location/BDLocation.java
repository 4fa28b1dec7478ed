/*
 * Stand-in for the Baidu location SDK's BDLocation (device location service): a position from
 * Android's LocationManager, named with Android's Geocoder. See LocationClient.
 */
package com.baidu.location;

public class BDLocation {

	double latitude;
	double longitude;
	String country;
	String province;
	String city;
	String district;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getCityCode() {
		return null;
	}

}
