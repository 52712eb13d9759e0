/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient (the device's position
 * source). There is no GPS here: after start() it reports the position that system properties
 * give, to the registered listeners on the main thread:
 *   stub.location.latitude, stub.location.longitude (degrees),
 *   stub.location.province, .city, .district, .street, .streetNumber, .address,
 *   stub.location.interval (ms between fixes; unset or below 1000 = one fix per start(), as the
 *   real client does with a scan span below 1 s).
 * The defaults are a place in Qingdao's Qianwan port. A latitude or longitude that is not a number
 * gives a fix of type BDLocation.TypeServerError.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			long interval = readLong("stub.location.interval", 0);
			if (started && interval >= 1000) {
				mainHandler.postDelayed(this, interval);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		mainHandler.post(report);
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(report);
	}

	/** The fix the properties describe now. */
	static BDLocation currentFix() {
		BDLocation location = new BDLocation();
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		try {
			location.latitude = Double.parseDouble(System.getProperty("stub.location.latitude", "36.0155"));
			location.longitude = Double.parseDouble(System.getProperty("stub.location.longitude", "120.2068"));
		} catch (NumberFormatException e) {
			location.locType = BDLocation.TypeServerError;
			return location;
		}
		location.locType = BDLocation.TypeGpsLocation;
		location.country = "中国";
		location.province = System.getProperty("stub.location.province", "山东省");
		location.city = System.getProperty("stub.location.city", "青岛市");
		location.district = System.getProperty("stub.location.district", "黄岛区");
		location.street = System.getProperty("stub.location.street", "前湾港路");
		location.streetNumber = System.getProperty("stub.location.streetNumber", "");
		location.addrStr = System.getProperty("stub.location.address", "中国山东省青岛市黄岛区前湾港路");
		return location;
	}

	private static long readLong(String key, long def) {
		try {
			return Long.parseLong(System.getProperty(key, String.valueOf(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
