/*
 * Keeps one static CookieStore: setCookie replaces it with the store of a newly created
 * DefaultHttpClient, and getCookieStore returns null until setCookie has run.
 */
package com.framework.core.utils;

import com.framework.xutils.HttpUtils;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

/**    
 * 描述：用于管理Cookies
 */
public final class CookiesUtils {

	private static CookieStore cookieStore = null;
	/**
	 * 根据新的HttpClient设置Cookie。
	 * @param http
	 */
	public static void setCookie(HttpUtils http) {
		DefaultHttpClient dh = new DefaultHttpClient();
		
		cookieStore = dh.getCookieStore();
	}
	/**
	 * 获取保存在HttpClient中的cookie
	 * 
	 * @return
	 */
	public static CookieStore getCookieStore() {
		return cookieStore;
	}
}
