/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.CustomPushNotificationBuilder: holds the
 * custom notification layout and its settings, as JPushInterface.setDefaultPushNotificationBuilder
 * takes them. Only the constructor and fields the app uses are here.
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

	public int statusBarDrawable;
	public int layoutIconDrawable;
	public int notificationDefaults;
	public int notificationFlags;

	final Context context;
	final int layoutId;
	final int layoutIconId;
	final int layoutTitleId;
	final int layoutContentId;

	public CustomPushNotificationBuilder(Context context, int layoutId, int layoutIconId,
			int layoutTitleId, int layoutContentId) {
		this.context = context;
		this.layoutId = layoutId;
		this.layoutIconId = layoutIconId;
		this.layoutTitleId = layoutTitleId;
		this.layoutContentId = layoutContentId;
	}
}
