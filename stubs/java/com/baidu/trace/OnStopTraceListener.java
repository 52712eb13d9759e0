/*
 * Stand-in for the Baidu Trace SDK's com.baidu.trace.OnStopTraceListener.
 */
package com.baidu.trace;

public interface OnStopTraceListener {

	void onStopTraceSuccess();

	void onStopTraceFailed(int errorNo, String message);
}
