/*
 * Stand-in for the Baidu Trace SDK's com.baidu.trace.OnTrackListener.
 */
package com.baidu.trace;

import java.util.Map;

public abstract class OnTrackListener {

	public abstract void onRequestFailedCallback(String message);

	public void onQueryHistoryTrackCallback(String message) {
	}

	/** Attributes sent with each gathered point; none by default. */
	public Map<String, String> onTrackAttrCallback() {
		return null;
	}
}
