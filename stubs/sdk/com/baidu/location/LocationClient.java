/*
 * Stand-in for the Baidu location SDK's LocationClient (device location service). While started
 * it reads Android's LocationManager last known location (the newest of any provider), names it
 * with Android's Geocoder and reports it on the main thread; with no last known location it
 * reports nothing. It looks again every scan span and on requestLocation().
 */
package com.baidu.location;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private Context context;
	private BDLocationListener listener;
	private LocationClientOption option;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			locate();
			handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(scan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	public void requestLocation() {
		locate();
	}

	private void locate() {
		new Thread() {
			@Override
			public void run() {
				final BDLocation location = lastKnown();
				if (location != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (started) {
								listener.onReceiveLocation(location);
							}
						}
					});
				}
			}
		}.start();
	}

	private BDLocation lastKnown() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : manager.getAllProviders()) {
			try {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			} catch (SecurityException e) {
				// no location permission granted: nothing to report
			}
		}
		if (last == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.latitude = last.getLatitude();
		location.longitude = last.getLongitude();
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(location.latitude, location.longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				location.country = address.getCountryName();
				location.province = address.getAdminArea();
				location.city = address.getLocality();
				location.district = address.getSubLocality();
			}
		} catch (IOException e) {
			// no geocoder backend or no network: the position stays unnamed
		}
		return location;
	}

}
