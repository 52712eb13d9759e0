/*
 * A foreground service that, while it runs, posts the device position and driver details to the
 * server's saveGps endpoint about every 15 seconds. A Timer thread posts message 1 to a Handler on
 * the main thread. The Handler starts a new SendGpsThread, which runs the blocking HTTP call in
 * sendGps off the main thread. onCreate sets agentApp, and sendGps reads all values from it.
 */
package com.velvabex.navi;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.framework.core.AppContext;
import com.framework.core.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GpsService extends Service {

	/**
	 * Set in onCreate; sendGps does nothing while it is null.
	 */
	AppContext agentApp;// 声明一个全局变量

	private final Timer timer = new Timer();

	private TimerTask task;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		agentApp = (AppContext) getApplication();

		// startForeground with id 1 keeps the service in the foreground, and tapping its
		// notification opens NaviActivity.
		Notification notification = new Notification();
		Intent notificationIntent = new Intent(this, NaviActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(this, "My title", "My content",
				pendingIntent);
		startForeground(1, notification);

		
		// Timer.schedule with delay 0 and period 15000 ms runs the task on the Timer's own thread,
		// which only posts a message and never touches the network.
		sendMsg(handler, 1);

		task = new TimerTask() {
			@Override
			public void run() {
				// 线程指令
				sendMsg(handler, 1);
			}
		};

		//采点间隔
		timer.schedule(task, 0, 15000L);
	}

	/*
	 * 自定义消息发送
	 */
	public void sendMsg(Handler handler, int handMessage) {
		// obtainMessage reuses a pooled Message rather than allocating one each tick.
		Message msg = handler.obtainMessage();
		msg.what = handMessage;
		handler.sendMessage(msg);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the service, the
	 * main thread. Message what=1 starts a new upload thread, and other values are ignored.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {// 获取消息
			case 1:
				SendGpsThread sendGpsThread = new SendGpsThread();
				sendGpsThread.start();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// The task is cancelled first, then the Timer thread is stopped. Upload threads already
		// started still run to completion.
		if (task != null) {
			task.cancel();
			task = null;
		}

		if (timer != null) {
			timer.cancel();
		}

		super.onDestroy();
	}

	// 发送坐标点
	public void sendGps() {
		if (agentApp != null) {

			// Math.random as "mod" gives each request a different query string.
			String url = "http://" + agentApp.getServerip() + "/"
					+ agentApp.getProjectname() + "/saveGps?mod="
					+ Math.random();

			ConnectServer connectServer = new ConnectServer();


			try{
				List<NameValuePair> paramsDatas = new ArrayList<NameValuePair>();
				// yhid is always sent as "0". Numeric values become strings by concatenation with
				// "".
				paramsDatas.add(new BasicNameValuePair("yhid", 0+""));
				paramsDatas.add(new BasicNameValuePair("lon", agentApp.getLongitudeWGS()+""));
				paramsDatas.add(new BasicNameValuePair("lat", agentApp.getLatitudeWGS()+""));
				paramsDatas.add(new BasicNameValuePair("speed", agentApp.getSpeed()+""));
				paramsDatas.add(new BasicNameValuePair("cph", agentApp.getCarnum()));
				paramsDatas.add(new BasicNameValuePair("phonenum", agentApp.getPhonenum()));
				paramsDatas.add(new BasicNameValuePair("drivername", agentApp.getYhxm()));
				paramsDatas.add(new BasicNameValuePair("flag", "1"));
				// Nothing is posted unless carnum is non-null and non-empty. "".equals(null) is
				// false, so a null value reaches the second test and is rejected there.
				if (!"".equals(agentApp.getCarnum()) && agentApp.getCarnum() != null) {
					// 是否截取超速：true是，false否
					if (agentApp.isOverSpeed()) {
						paramsDatas.add(new BasicNameValuePair("isOverSpeed", "true"));
					}else{
						paramsDatas.add(new BasicNameValuePair("isOverSpeed", "false"));
					}
					
					// This POST blocks the calling thread. The reply must contain a boolean
					// "isTrue"; when it is false, "errMsg" is logged, and a missing key throws a
					// JSONException that is caught below.
					String content = connectServer.getContentPost(url, paramsDatas);
					//服务器返回的json字符串
					JSONObject jsonObject = new JSONObject(content);
					Boolean isTrue = jsonObject.getBoolean("isTrue");
					if (!isTrue) {
						String errMsg = jsonObject.getString("errMsg");
						L.e("保存GPS坐标异常",errMsg);
					}
				}
			} catch (Exception e) {
				// Any failure, from network or parsing, is only logged. That tick's point is
				// dropped, and the next attempt comes with the next timer tick.
				L.e("提交GPS坐标异常","异常信息"+e.getMessage());
			}
		}
	}

	/**
	 * One thread is started per tick, so a post slower than 15 s can overlap with the next one.
	 */
	class SendGpsThread extends Thread {
		@Override
		public void run() {
			sendGps();
		}
	}
	
}
