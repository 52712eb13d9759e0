/*
 * Handles JPush broadcasts. onReceive logs each intent's extras through printBundle, then
 * dispatches on the action. A registration id is saved to SharedPreferences, and an arriving
 * notification plays the app's shared sound. Opening a notification starts MainActivity when a
 * user is logged in, or LoginActivity when no user is. Custom messages go to processCustomMessage,
 * which starts TraceService, treats text containing "下线" as a forced logout handled by
 * showForceExitDialog, or shows the text in ScreenDownActivity or an overlay dialog, depending on
 * whether any activity is counted as running.
 */
package com.velvabex.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.trace.TraceService;
import com.framework.core.AppContext;
import com.framework.core.AppManager;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;
import com.velvabex.activity.LoginActivity;
import com.velvabex.activity.MainActivity;
import com.velvabex.activity.WelcomeActivity;
import com.velvabex.qdg_container.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	public static final String JPUSH = "JPush";
	public static final String REGISTRATION_ID = "RegistrationId";
	public static final String JPUSH_FORCE_EXIT = "JPush_force_exit";

	/**
	 * Overwritten by each custom message whose body parses as JSON, with that object's "chuzha"
	 * string, which optString returns as empty when the key is absent.
	 */
	public String value;

	/** Android 8+ 不再允许应用使用 TYPE_SYSTEM_ALERT，改用 TYPE_APPLICATION_OVERLAY */
	@SuppressWarnings("deprecation")
	private static final int ALERT_WINDOW_TYPE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
			? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

	/**
	 * Each action is compared with equals called on the JPush constant, so an intent with a null
	 * action falls through to the unhandled branch instead of throwing.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		L.i(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// Mode 0 is MODE_PRIVATE, and apply() commits in memory at once but writes to disk
			// asynchronously.
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			L.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			// MainActivity 在 JPush 尚未给出 id 时读取这里保存的 id
			context.getSharedPreferences(REGISTRATION_ID, 0).edit().putString(REGISTRATION_ID, regId).apply();
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			L.i(
					TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// Custom messages come with no system notification, so processCustomMessage decides
			// how the text is presented.
			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			L.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			// SoundPool.play arguments are full left and right volume, priority 1, loop 1 and
			// normal rate 1; loop 1 means one repeat, so the sound plays twice.
			AppContext.soundPool.play(AppContext.soundId, 1, 1, 1, 1, 1);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			L.i(TAG, "[MyReceiver] 用户点击打开了通知");

			Intent target = new Intent();
			// With a user, MainActivity gets all the notification extras plus JPUSH=true. Without
			// one, LoginActivity is named by string and gets JPUSH=true and auto=false, but the
			// notification extras are not forwarded.
			if(AppContext.getInstance().currentUser() != null){
				target.setClass(context, MainActivity.class);
				target.putExtras(bundle);
				target.putExtra(JPUSH, true);
				// NEW_TASK is needed because a receiver's Context is not an Activity; CLEAR_TOP
				// reuses an existing instance and finishes any activities above it.
				target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}else{
				target.setClassName(context, "com.velvabex.activity.LoginActivity");
				target.putExtra(JPUSH, true);
				target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				target.putExtra("auto", false);
			}
			
			UIHelper.startActivity(context, target);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			L.i(
					TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Reads false when the extra is missing.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			L.e(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			L.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Each key is read with the type used for it: the notification id as an int, the
		// connection flag as a boolean, EXTRA_EXTRA as a JSON object expanded one line per
		// top-level key, and any other key as a string.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extra is logged and skipped. An extra that is not JSON logs an error
				// and adds no lines, but the loop still prints the remaining keys.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					L.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(
							bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						// For example, the extra {"a":1,"b":"x"} adds two lines ending in [a - 1]
						// and [b - x], in the order the JSONObject iterator gives.
						sb.append("\nkey:" + key + ", value: [" + myKey
								+ " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					L.e(TAG, "Get message extra JSON error!");
				}

			} else {
				// Bundle.getString returns null for a value that is not a string, and the
				// concatenation prints that as "null".
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Handles a custom message in a fixed order: a JSON "chuzha" trigger first, then the "下线"
	 * force-exit text, and otherwise a plain message shown by sound plus screen or dialog.
	 */
	private void processCustomMessage(Context context, Bundle bundle) {
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		L.e("chuzha_push", "=="+extra);
		try {
			// A message that is not JSON throws here and is then handled as plain text below. A
			// JSON message without a non-empty "chuzha" falls through the same way.
			JSONObject object = new JSONObject(message);
			value = object.optString("chuzha");
			if(StringUtils.isNotEmpty(value)){
			    // TraceService gets isStart=true and the "chuzha" value as carNo; the return means
			    // nothing is shown or played.
			    Intent intent = new Intent(context, TraceService.class);	
                intent.putExtra("isStart", true);
                intent.putExtra("carNo", value);
			    context.startService(intent);
				return;
			}
		} catch (JSONException e) {
			
		}
		
		String currentName = null;
		// currentName stays null when no activity is current, so the Login and Welcome comparisons
		// below are both false.
		if(BaseActivity.getCurrentActivity() != null){
			currentName = BaseActivity.getCurrentActivity().getClass().getName();
			L.e("currentName=====", currentName+"");
		}
		
		if(StringUtils.isNotEmpty(message) && message.contains("下线")){
			// A count of zero or less means no activity is running. With no user the message is
			// dropped. With a user, MainActivity is started with JPUSH_FORCE_EXIT, and execution
			// still goes on to show the dialog.
			if(AppContext.getInstance().getmActivityCount() <= 0){
				L.e("currentName-----", currentName+"");
				if(AppContext.getInstance().currentUser() == null){
					return;
				}else{
					Intent intent = new Intent(context, MainActivity.class);
					intent.putExtras(bundle);
					intent.putExtra(JPUSH, true);
					intent.putExtra(JPUSH_FORCE_EXIT, true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					UIHelper.startActivity(context, intent);
				}
			}else if(LoginActivity.class.getName().equals(currentName) || WelcomeActivity.class.getName().equals(currentName)){
				L.e("JPush_LoginActivity","LoginActivity");
				return;
			}
			showForceExitDialog(context);
		}else{
			
			AppContext.soundPool.play(AppContext.soundId, 1, 1, 1, 1, 1);
			
			// With no running activity, ScreenDownActivity shows the text over the lock screen.
			// Otherwise a non-cancelable dialog is titled with EXTRA_TITLE, or with the app name
			// when the title is empty.
			if(AppContext.getInstance().getmActivityCount() <= 0){
				Intent intent = new Intent(context, ScreenDownActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("msg", message);
				context.startActivity(intent);
			}else{
				SimpleDialog dialog = new SimpleDialog(context, false);
				dialog.setCancelable(false);
				// A dialog built on a receiver Context has no activity window token, so it must
				// use the overlay type held in ALERT_WINDOW_TYPE.
				dialog.getWindow().setType(ALERT_WINDOW_TYPE);
				dialog.show(StringUtils.isNotEmpty(title)?StringUtils.valueOf(title):context.getString(R.string.app_name), StringUtils.valueOf(message), null);
			}
		}
	}

	/**
	 * Plays the shared sound, then shows a non-cancelable overlay dialog with the force-exit hint
	 * and two buttons, wired in order to the two listeners below.
	 */
	private void showForceExitDialog(final Context context){
		AppContext.soundPool.play(AppContext.soundId, 1, 1, 1, 1, 1);
		SimpleDialog dialog = new SimpleDialog(context, false);
		dialog.setCancelable(false);
		dialog.getWindow().setType(ALERT_WINDOW_TYPE);
		dialog.show("下线通知", context.getString(R.string.force_exit_hint), null, "退出", "重新登录",null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//退出
				// Exit resets the JPush alias, calls updateAllStatus and clears the current user
				// before AppManager finishes the activities.
				JPushInterface.setAlias(context, "*****", null);
				AppContext.getInstance().updateAllStatus();
				AppContext.getInstance().setCurrentUser(null);
				AppManager.getAppManager().finishAllActivity();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//重新登录
				// Re-login passes whatever activity is current to AppContext.logout; that value is
				// null when none is tracked.
				AppContext.getInstance().logout(BaseActivity.getCurrentActivity(), "");
			}
		});
	}
}
