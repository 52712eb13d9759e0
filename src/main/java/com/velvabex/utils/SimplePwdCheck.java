/*
 * Flags weak passwords made of one repeated character, or of a run of digits rising or falling by
 * one at each step.
 */
package com.velvabex.utils;

/**
 * 简单密码检查
 */
public class SimplePwdCheck {

	/**
	 * 是否全部是相同的字符，如"aaaaaaaa"
	 */
	public static boolean equalStr(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		// A single character counts as all the same; null or empty input returns false.
		char first = str.charAt(0);
		for (int i = 1; i < str.length(); i++) {
			if (str.charAt(i) != first) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 是否是连续递增的数字，如"12345678"
	 */
	public static boolean isOrderNumeric(String str) {
		return isOrderNumeric(str, 1);
	}

	/**
	 * 是否是连续递减的数字，如"87654321"
	 */
	public static boolean isOrderNumeric_(String str) {
		return isOrderNumeric(str, -1);
	}

	private static boolean isOrderNumeric(String str, int step) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) < '0' || str.charAt(i) > '9') {
				return false;
			}
			// Compares char codes, so "90" fails both checks ('0' - '9' is -9), while a single
			// digit passes both.
			if (i > 0 && str.charAt(i) - str.charAt(i - 1) != step) {
				return false;
			}
		}
		return true;
	}
}
