/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.TagAliasCallback: the type of the last
 * parameter of JPushInterface.setAlias/setAliasAndTags (the app always passes null).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
