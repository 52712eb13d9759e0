/*
 * Stand-in for the Baidu Trace SDK's com.baidu.trace.OnEntityListener.
 */
package com.baidu.trace;

public abstract class OnEntityListener {

	public abstract void onRequestFailedCallback(String message);

	public void onReceiveLocation(TraceLocation location) {
	}
}
