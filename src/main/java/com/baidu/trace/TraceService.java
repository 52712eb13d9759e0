/*
 * Runs a background track-reporting service that builds a trace client and its listeners when
 * created, then starts or stops reporting on request. onCreate registers a connectivity receiver
 * that only logs, then calls initLBSClient, which configures the client (gathering interval 30,
 * packing interval 60) and stores the listeners in static fields. Each onStartCommand rebuilds the
 * Trace from the "carNo" extra while reporting is off. It then compares the "isStart" extra with
 * the instance flag, calling startTrace or stopTrace once per change. The start and stop callbacks
 * maintain the static isTraceStart flag.
 */
package com.baidu.trace;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.framework.core.L;
import com.framework.core.utils.StringUtils;
import com.velvabex.bean.LocationInfomation;

import java.util.HashMap;
import java.util.Map;

public class TraceService extends Service {

	public static final String ACTION = "com.baidu.trace.TraceService";

	public static boolean isDebug = false;
	/**
	 * Set only by the start callback and cleared only by a successful stop, so it reflects the
	 * server's answer rather than what was requested here.
	 */
	public static boolean isTraceStart = false;
	/**
	 * Records whether startTrace was last requested by this instance; it keeps duplicate start or
	 * stop intents from reaching the client.
	 */
	protected boolean isStart = false;
	/**
	 * Static so the static-style callbacks can read it; replaced on every initTrace call.
	 */
	protected static String entityName = null;
	private Context mContext = null;

	/**
	 * 鹰眼服务ID，开发者创建的鹰眼服务对应的服务ID
	 */
	protected static long serviceId = 127550;

	/**
	 * 轨迹服务类型
	 */
	private int traceType = 2;

	/**
	 * 轨迹服务客户端
	 */
	protected static LBSTraceClient client = null;

	/**
	 * Trace
	 */
	protected static Trace trace = null;

	/**
	 * 轨迹服务监听器
	 */
	protected static OnStartTraceListener startTraceListener = null;

	/**
	 * 轨迹服务监听器
	 */
	protected static OnStopTraceListener stopTraceListener = null;



	/**
	 * 实时定位任务监听器
	 */
	protected static OnTrackListener trackListener = null;


	/**
	 * 实时定位任务监听器
	 */
	protected static OnEntityListener entityListener = null;

	@Override
	public void onCreate() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver only logs connectivity changes; it does not restart or stop tracing.
		registerReceiver(netChangeReceiver, filter);
		// Runs before any onStartCommand, so client and listeners exist by the time startTrace or
		// stopTrace is called.
		initLBSClient();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// This local shadows the field; an absent intent or extra counts as a stop request.
		boolean isStart = false;
		if(intent != null){
			isStart = intent.getBooleanExtra("isStart", false);
		}

		try {
			// While reporting is off, the Trace is rebuilt on every command, so a new carNo takes
			// effect at the next start. A null intent makes initTrace throw here, and the catch
			// only logs the message.
			if(!this.isStart){
				initTrace(intent);
			}
		} catch (Exception ex) {
			String msg = ex.getMessage();
			L.d("tttttt", msg);
		}
		// Only changes act: for example, a true request while already running, or a false one
		// while stopped, does nothing.
		if(isStart == true && this.isStart == false){
			startTrace();
			this.isStart = true;

		}else if(isStart == false && this.isStart == true){
			stopTrace();
			this.isStart = false;
		}

		// START_REDELIVER_INTENT makes the system resend the last intent after killing the
		// service, so its "isStart" extra is replayed.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 初始化轨迹服务
	 */
	public void initLBSClient() {
		// initOnTrackListener must run before client.setOnTrackListener below, because
		// trackListener is null until it is built.
		mContext = getApplicationContext();
		// 初始化轨迹服务客户端
		client = new LBSTraceClient(mContext);

		// 设置协议类型
		client.setProtocolType(0);

		// 设置定位模式
		client.setLocationMode(LocationMode.High_Accuracy);

		// 初始化监听器（监听实时定位数据）
		initOnTrackListener();

		// 设置监听器
		client.setOnTrackListener(trackListener);

		// 定位数据采集周期
		int gatherInterval = 30;
		// 打包回传周期
		int packInterval = 1 * 60;
		// 设置定位数据的采集和打包回传周期
		client.setInterval(gatherInterval, packInterval);

		// 初始化监听器（服务开启的监听）
		initOnStartTraceListener();

		// 初始化监听器（服务停止的监听）
		initOnStopTraceListener();

		this.initOnEntityListener();

	}



	public void initTrace(Intent intent){
		entityName = intent.getStringExtra("carNo");
		// An empty or missing carNo falls back to the device ID, which can be the literal string
		// "NULL" when getImei fails.
		if(StringUtils.isEmpty(entityName)){
			entityName = getImei(mContext);
		}
		// 创建Trace
		trace = new Trace(getApplicationContext(), serviceId, entityName,
				traceType);
	}

	/**
	 * 初始化实时定位监听器
	 */
	private void initOnTrackListener() {
		trackListener = new OnTrackListener() {

			// 请求失败回调接口
			@Override
			public void onRequestFailedCallback(String message) {
				if(isDebug){
					Looper.prepare();
					L.e("track请求" + "失败回调接口消息 : ", message);
					Looper.loop();
				}
			}

			// 查询历史轨迹回调接口
			@Override
			public void onQueryHistoryTrackCallback(String message) {
				super.onQueryHistoryTrackCallback(message);
				if(isDebug){
					L.d("history", message);
				}
			}

			@Override
			public Map<String, String> onTrackAttrCallback() {
				Map<String, String> map = new HashMap<String, String>();
				// The carNo attribute is attached only when an entity name exists; otherwise an
				// empty map is returned.
				if (StringUtils.isNotEmpty(entityName)) {
					map.put("carNo", entityName);
				}
				return map;
			}
		};
	}

	private void initOnStartTraceListener(){
		// 初始化轨迹服务监听器
		startTraceListener = new OnStartTraceListener() {

			// 开启轨迹服务回调接口（errorNo : 消息编码，message : 消息内容）
			@Override
			public void onTraceCallback(int errorNo, String message) {
				if(isDebug) Toast.makeText(mContext, "开启轨迹服务回调接口消息内容 : " + message,
						Toast.LENGTH_SHORT).show();

				// Code 0 and two other listed codes all count as started; any other code leaves
				// isTraceStart as it was.
				if (0 == errorNo || 10006 == errorNo || 10008 == errorNo) {
					isTraceStart = true;
				}
			}

			// 轨迹服务推送接口（用于接收服务端推送消息，messageType : 消息类型，message : 消息内容）
			@Override
			public void onTracePushCallback(byte messageType, String message) {
				if(isDebug) Toast.makeText(mContext, "轨迹服务推送接口消息 [消息类型 : " + messageType + "，消息内容 : " + message + "]",
						Toast.LENGTH_SHORT).show();
			}
		};
	}

	private void initOnStopTraceListener(){
		// 初始化停止轨迹服务监听器
		stopTraceListener = new OnStopTraceListener() {

			// 轨迹服务停止成功
			@Override
			public void onStopTraceSuccess() {
				if(isDebug) Toast.makeText(mContext, "停止轨迹服务成功", Toast.LENGTH_SHORT).show();
				// Only this success path clears the flag; onStopTraceFailed leaves it set.
				isTraceStart = false;
			}

			// 轨迹服务停止失败（errorNo : 错误编码，message : 消息内容）
			@Override
			public void onStopTraceFailed(int errorNo, String message) {
				if(isDebug) Toast.makeText(mContext, "停止轨迹服务接口消息 [错误编码 : " + errorNo + "，消息内容 : " + message + "]",
						Toast.LENGTH_SHORT).show();
			}
		};
	}


	private static void initOnEntityListener(){
		entityListener = new OnEntityListener() {
			//请求失败回调接口
			@Override
			public void onRequestFailedCallback(String message) {
				if(isDebug){
					Looper.prepare();
					L.e("track请求" +"失败回调接口消息 : ", message);
					Looper.loop();
				}
			}
			@Override
			public void onReceiveLocation(
					TraceLocation traceLocation) {
				super.onReceiveLocation(traceLocation);
				if(isDebug){
					L.e("latLng", traceLocation.getLatitude()+"/"+traceLocation.getLongitude());
				}
				// Each fix overwrites the static LocationInfomation fields, so only the latest
				// coordinates are kept.
				LocationInfomation.latitude = traceLocation.getLatitude();
				LocationInfomation.longitude = traceLocation.getLongitude();
			}
		};
	}

	/**
	 * 开启轨迹服务
	 */
	private void startTrace() {
		// 通过轨迹服务客户端client开启轨迹服务
		client.startTrace(trace, startTraceListener);
	}

	/**
	 * 停止轨迹服务
	 */
	private void stopTrace() {
		// 通过轨迹服务客户端client停止轨迹服务
		client.stopTrace(trace, stopTraceListener);
	}

	private BroadcastReceiver netChangeReceiver = new BroadcastReceiver(){
		private static final String TAG = "CoreService-NetChangeReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				L.d(TAG, "connectivityReceiver.onReceive()...");
				String action = intent.getAction();
				L.d(TAG, "action=" + action);
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				// A null NetworkInfo means no active network; a network that exists but is not
				// connected logs nothing.
				if(info!=null){
					if(info.isConnected()){
						L.d(TAG, "网络连接成功....");
					}
				} else {
					L.d(TAG, "Network unavailable");
				}
			}
		}

	};

	protected static String getImei (Context context) {
		// Any exception while reading the device ID yields the string "NULL" instead of
		// propagating.
		String imei = "NULL";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
		} catch (Exception e) {
			System.out.println("获取IMEI码失败");
			imei = "NULL";
		}
		return imei;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// stopTrace is sent whatever the isStart flag says, using the Trace from the last
		// initTrace.
		stopTrace();
	}
}
