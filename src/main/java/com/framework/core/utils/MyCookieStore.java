package com.framework.core.utils;

import org.apache.http.client.CookieStore;

/**
 * Title: 用于保存Cookies
 */
public class MyCookieStore {
  //可以保存cookie的容器
  public static CookieStore cookieStore = null;

}
