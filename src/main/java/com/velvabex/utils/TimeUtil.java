/*
 * Converts date strings to epoch milliseconds and shortens timestamp strings for display. Parsing
 * always uses GMT+8, so "yyyy-MM-dd" yields midnight there, which is 8 × 3600000 = 28800000 ms
 * before UTC midnight of that day. A string that fails to parse returns 0.
 */
package com.velvabex.utils;

import com.framework.core.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间相关的方法
 *
 */
public class  TimeUtil {
	
	/**
	 * 根据时间date返回long值
	 * @param date
	 * @return
	 */
	
	public static long date2MillionSeconds(String date){
		long rtn = 0;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			Date d  = sdf.parse(date);
			rtn  = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return rtn;
	}


	/**
	 * 根据时间date返回long值
	 * @param date
	 * @return
	 */

	public static long date2MillionSeconds(String date,String FORMAT){
		long rtn = 0;

		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			Date d  = sdf.parse(date);
			rtn  = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return rtn;
	}

	/**
	 *  截出时间字符串
	 * @param date2
	 * @param isNeedYear
	 * @return
	 */
	public static String substringTime(String date2,boolean isNeedYear) {
		String retDae="";

		try {
			if (StringUtils.isNotEmpty(date2)) {
				if (isNeedYear){
					// For a "yyyy-MM-dd HH:mm:ss" string, indices 2–15 give "yy-MM-dd HH:mm", and
					// 5–15 give "MM-dd HH:mm".
					retDae=date2.substring(2,16);
				}else{
					retDae=date2.substring(5,16);
				}

			}
		} catch (Exception e) {
			// Reached when the string is shorter than 16 characters; the input then comes back
			// unchanged, while null or empty input gives "".
			retDae = date2;
		}

		return  retDae;
	}



}
