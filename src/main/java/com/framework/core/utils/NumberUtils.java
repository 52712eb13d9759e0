/*
 * Parses integers and returns a fallback instead of throwing.
 */
package com.framework.core.utils;

/**
 * 数字转换工具类
 */
public class NumberUtils {

    /**
     * 字符串转整数，转换失败返回 0
     */
    public static int toInt(String str) {
        return toInt(str, 0);
    }

    /**
     * 字符串转整数，转换失败（null、非数字）返回 defaultValue
     */
    public static int toInt(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            // Integer.parseInt rejects spaces and out-of-range values, so " 12" or "99999999999"
            // both give defaultValue.
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
