/*
 * Stand-in for the Baidu Trace SDK's internal class com.baidu.trace.q (obfuscated name kept): hands
 * an entity request's reply to its OnEntityListener. Code 0 is a failed request; any other reply
 * is logged (the app makes no entity request).
 */
package com.baidu.trace;

public class q {

	public static void a(int code, String message, OnEntityListener listener) {
		if (code == 0 && listener != null) {
			listener.onRequestFailedCallback(message);
		} else {
			d.a("entity " + code + ": " + message);
		}
	}
}
