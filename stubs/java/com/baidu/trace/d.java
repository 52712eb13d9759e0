/*
 * Stand-in for the Baidu Trace SDK's internal class com.baidu.trace.d (obfuscated name kept), with
 * the two members the SDK internals in com/baidu/trace/b and c call: a(String) writes the SDK's
 * log, a(int, String) takes a geofence request's reply. No geofence listener is ever registered in
 * the app (c.a passes none on), so the reply is logged.
 */
package com.baidu.trace;

import android.util.Log;

public class d {

	private static final String TAG = "BaiduTrace";

	public static void a(String message) {
		Log.d(TAG, message);
	}

	public static void a(int requestType, String reply) {
		Log.d(TAG, "geofence " + requestType + ": " + reply);
	}
}
