/*
 * Stand-in for the Baidu Trace (鹰眼) SDK 2.x client com.baidu.trace.LBSTraceClient. Only the
 * members the app calls are here. It contacts no outside host: startTrace/stopTrace keep the
 * trace's state in this client and answer on the main thread, as the real client does once its
 * gateway has answered:
 *   startTrace: onTraceCallback(0, ...) when it starts, 10006 when a trace is already started;
 *   stopTrace:  onStopTraceSuccess() when a started trace stops, onStopTraceFailed(11002, ...)
 *               when none was started.
 */
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LBSTraceClient {

	/** The track listener the SDK's request threads report to (com.baidu.trace.e). */
	static OnTrackListener trackListener;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private LocationMode locationMode = LocationMode.High_Accuracy;
	private int gatherInterval = 5;
	private int packInterval = 30;
	private Trace startedTrace;

	public LBSTraceClient(Context context) {
		this.context = context;
	}

	/** 0 = HTTP, 1 = HTTPS, as the SDK's request code (com.baidu.trace.c.a.c) reads it. */
	public void setProtocolType(int protocolType) {
		com.baidu.trace.c.a.c = protocolType;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setOnTrackListener(OnTrackListener listener) {
		trackListener = listener;
	}

	/** Seconds between two gathered points and between two uploads of the gathered points. */
	public void setInterval(int gatherInterval, int packInterval) {
		this.gatherInterval = gatherInterval;
		this.packInterval = packInterval;
	}

	public void startTrace(final Trace trace, final OnStartTraceListener listener) {
		final int code;
		final String message;
		if (startedTrace != null) {
			code = 10006;
			message = "轨迹服务已开启";
		} else {
			startedTrace = trace;
			code = 0;
			message = "开启轨迹服务成功";
		}
		if (listener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onTraceCallback(code, message);
				}
			});
		}
	}

	public void stopTrace(final Trace trace, final OnStopTraceListener listener) {
		final boolean wasStarted = startedTrace != null;
		startedTrace = null;
		if (listener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (wasStarted) {
						listener.onStopTraceSuccess();
					} else {
						listener.onStopTraceFailed(11002, "轨迹服务未开启");
					}
				}
			});
		}
	}
}
