/*
 * Formats and parses dates with patterns the caller supplies, using the default time zone and
 * locale.
 */
package com.framework.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类（按设备当前时区）
 */
public class DateUtils {

    /**
     * 按格式输出日期，如 formatDate("yyyy-MM-dd HH:mm", date)
     */
    public static String formatDate(String pattern, Date date) {
        // A new formatter per call means callers on different threads share no formatter state.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 按格式解析日期，解析失败返回 null
     */
    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            // Text that does not match the pattern gives null, the same as null text.
            return null;
        }
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurTimeStr() {
        return formatDate("yyyy-MM-dd HH:mm:ss", new Date());
    }
}
