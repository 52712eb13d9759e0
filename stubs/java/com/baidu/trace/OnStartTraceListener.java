/*
 * Stand-in for the Baidu Trace SDK's com.baidu.trace.OnStartTraceListener.
 */
package com.baidu.trace;

public interface OnStartTraceListener {

	void onTraceCallback(int errorNo, String message);

	void onTracePushCallback(byte messageType, String message);
}
