/*
 * Joins list items with commas; a null list gives "", and a null item is appended as "null".
 */
package com.valrara.utils;

import java.util.List;

/**
 * 把列表拼成以英文逗号分隔的字符串
 */
public class ListToStringUtil {

	/**
	 * 如["a","b","c"]得到"a,b,c"；空列表得到""
	 */
	public static String listToString(List<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}
}
