/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer. The app only initialises the
 * map SDK and shows no map, so the stand-in keeps the application context and nothing more.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context appContext;

	public static void initialize(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context can not be null");
		}
		appContext = context.getApplicationContext();
	}
}
