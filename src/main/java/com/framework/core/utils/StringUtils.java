/*
 * Checks strings for blankness and for mobile-number and ID-card formats, and parses numbers with
 * a zero fallback. isIDCard combines the ID_CARD pattern, a strict calendar check of the birth
 * date and, for 18-character numbers, a weighted checksum.
 */
package com.framework.core.utils;

import java.util.regex.Pattern;

/**
 * 字符串操作工具类
 */
public class StringUtils {

    /** 大陆手机号：1 开头，第二位 3-9，共 11 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 15 位（全数字）或 18 位（末位可为 X）身份证号 */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    /** 18 位身份证号前 17 位的加权因子 */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和对 11 取余后对应的校验码 */
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 判断是否为空：null、空串或只由空格、制表符、回车、换行组成时为 true
     */
    public static boolean isEmpty(Object input) {
        if (input == null) {
            return true;
        }
        // Any object is tested through its toString, so an object that prints as spaces counts as
        // empty.
        String s = input.toString();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only these four characters count as blank; other whitespace, such as a full-width
            // space, makes the input non-empty.
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotEmpty(Object input) {
        return !isEmpty(input);
    }

    /**
     * null 转为空串，其余取 toString()
     */
    public static String valueOf(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * 是否为手机号
     */
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * 是否为身份证号：15 位或 18 位，出生日期有效，18 位时末位校验码正确
     */
    public static boolean isIDCard(String idCard) {
        if (idCard == null || !ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        // 15-digit numbers hold a two-digit year at positions 6–11, so 800101 becomes 19800101;
        // 18-digit numbers hold the full date at positions 6–13.
        String birth = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        if (!isValidDate(birth)) {
            return false;
        }
        if (idCard.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // The pattern guarantees the first 17 characters are digits, so each c - '0' is
                // between 0 and 9.
                sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            // sum % 11 indexes the check-code table, and a lowercase x is accepted through
            // toUpperCase.
            return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES[sum % 11];
        }
        return true;
    }

    /** yyyyMMdd 是否为真实存在的日期 */
    private static boolean isValidDate(String yyyyMMdd) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects dates like 19990231 that a lenient formatter would roll into
        // March.
        format.setLenient(false);
        try {
            format.parse(yyyyMMdd);
            return true;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /**
     * 字符串转整数，转换失败返回 0
     */
    public static int toInt(String str) {
        try {
            // Null and non-numeric text both end in the catch and give 0.
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 字符串转长整数，转换失败返回 0
     */
    public static long toLong(String str) {
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            return 0;
        }
    }
}
