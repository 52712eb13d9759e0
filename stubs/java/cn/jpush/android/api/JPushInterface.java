/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (old 2.x/3.x alias API), which
 * is not served by any package registry. Only the members the app calls are here.
 *
 * What it does instead of the push cloud:
 * - init() gives the device a registration id (made once, kept in SharedPreferences) and, like the
 *   real SDK, sends the ACTION_REGISTRATION_ID broadcast with EXTRA_REGISTRATION_ID to the app.
 * - Alias and tags are kept in SharedPreferences, so a run can read them back (getAlias/getTags,
 *   stand-in members that the real SDK does not have).
 * - A push message is delivered by a run or test sending the broadcast the real SDK sends: action
 *   ACTION_MESSAGE_RECEIVED (or ACTION_NOTIFICATION_RECEIVED/_OPENED) with EXTRA_MESSAGE,
 *   EXTRA_TITLE, EXTRA_EXTRA, and setPackage(context.getPackageName()).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static final String TAG = "JPushStandIn";
	private static final String PREFS = "jpush_standin";
	private static final String KEY_REGISTRATION_ID = "registration_id";
	private static final String KEY_ALIAS = "alias";
	private static final String KEY_TAGS = "tags";
	private static final String KEY_STOPPED = "push_stopped";

	private static boolean debugMode;
	private static CustomPushNotificationBuilder defaultBuilder;
	private static int latestNotificationNumber = 5;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		SharedPreferences prefs = prefs(context);
		String registrationId = prefs.getString(KEY_REGISTRATION_ID, "");
		if (registrationId.isEmpty()) {
			registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
		}
		log("registered, id " + registrationId);
		Intent intent = new Intent(ACTION_REGISTRATION_ID);
		intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static void setDefaultPushNotificationBuilder(CustomPushNotificationBuilder builder) {
		defaultBuilder = builder;
	}

	public static void setLatestNotificationNumber(Context context, int maxNum) {
		latestNotificationNumber = maxNum;
	}

	/** "" until init() has run, as with the real SDK before registration succeeds. */
	public static String getRegistrationID(Context context) {
		return prefs(context).getString(KEY_REGISTRATION_ID, "");
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean(KEY_STOPPED, false);
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, false).commit();
	}

	/** A null alias leaves the stored alias as it is; "" clears it. */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		setAliasAndTags(context, alias, null, callback);
	}

	/** A null alias or null tags leave that value as it is; "" or an empty set clears it. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (alias != null) {
			editor.putString(KEY_ALIAS, alias);
		}
		if (tags != null) {
			editor.putStringSet(KEY_TAGS, new LinkedHashSet<String>(tags));
		}
		editor.commit();
		log("alias " + alias + ", tags " + tags);
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	/** Stand-in member (not in the real SDK): the alias last set, "" if none. */
	public static String getAlias(Context context) {
		return prefs(context).getString(KEY_ALIAS, "");
	}

	/** Stand-in member (not in the real SDK): the tags last set, empty if none. */
	public static Set<String> getTags(Context context) {
		return prefs(context).getStringSet(KEY_TAGS, Collections.<String>emptySet());
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void log(String message) {
		if (debugMode) {
			Log.d(TAG, message);
		}
	}
}
