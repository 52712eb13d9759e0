/*
 * Stand-in for the Baidu Trace SDK's internal class com.baidu.trace.e (obfuscated name kept): hands
 * a track request's reply to the OnTrackListener set on LBSTraceClient. Code 0 is a failed request
 * (com.baidu.trace.c.e passes 0 with the failure text); any other code is the request type of a
 * reply.
 */
package com.baidu.trace;

public class e {

	public static void a(int code, String message) {
		OnTrackListener listener = LBSTraceClient.trackListener;
		if (listener == null) {
			d.a("track reply without listener: " + message);
		} else if (code == 0) {
			listener.onRequestFailedCallback(message);
		} else {
			listener.onQueryHistoryTrackCallback(message);
		}
	}
}
