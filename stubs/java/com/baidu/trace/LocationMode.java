/*
 * Stand-in for the Baidu Trace SDK's com.baidu.trace.LocationMode (only the mode the app names).
 */
package com.baidu.trace;

public enum LocationMode {
	High_Accuracy
}
