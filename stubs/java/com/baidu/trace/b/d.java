/*
 * Stand-in for the Baidu Trace SDK's internal class com.baidu.trace.b.d (obfuscated name kept):
 * a(Context) tells whether the device has a connected network.
 */
package com.baidu.trace.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class d {

	static boolean a(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
