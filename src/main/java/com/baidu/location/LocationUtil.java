/*
 * Holds a single location client created from the given context, and passes listener registration
 * and start/stop through to it. start and stop share a lock and check isStarted, so a repeated
 * start or stop is a no-op.
 */
package com.baidu.location;

import android.content.Context;

/**
 * 定位服务的封装：应用只持有一个（AppContext.locationService），LocationService 在其上注册监听并启停定位。
 */
public class LocationUtil {

	private LocationClient client = null;
	private final Object objLock = new Object();

	public LocationUtil(Context locationContext) {
		synchronized (objLock) {
			if (client == null) {
				// Created once per instance; the lock and null check make the constructor always
				// create it.
				client = new LocationClient(locationContext);
			}
		}
	}

	/**
	 * 注册定位监听
	 */
	public boolean registerListener(BDLocationListener listener) {
		boolean isSuccess = false;
		if (listener != null) {
			// Registration runs outside the lock; a null listener is ignored and reported as
			// false.
			client.registerLocationListener(listener);
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 注销定位监听
	 */
	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	/**
	 * 开始定位；已开始时不重复开始
	 */
	public void start() {
		synchronized (objLock) {
			if (client != null && !client.isStarted()) {
				client.start();
			}
		}
	}

	/**
	 * 停止定位
	 */
	public void stop() {
		synchronized (objLock) {
			if (client != null && client.isStarted()) {
				client.stop();
			}
		}
	}
}
