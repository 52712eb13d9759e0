/*
 * Stand-in for the Baidu Trace SDK's internal class com.baidu.trace.c.g (obfuscated name kept): the
 * common request fields com.baidu.trace.c.a appends: b() os, c() sdk_version, c(Context) cuid
 * (the device's id), d(Context) pcn (the app's package name).
 */
package com.baidu.trace.c;

import android.content.Context;
import android.provider.Settings;

final class g {

	static String b() {
		return "android";
	}

	static String c() {
		return "2.1.0";
	}

	static String c(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	static String d(Context context) {
		return context.getPackageName();
	}
}
