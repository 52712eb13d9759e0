/*
 * Rewrites an amount field after each change. It takes off the prefix, filters the rest through
 * fixNumber, and writes the prefix plus the result back only if that differs from the current
 * text.
 */
package com.valrara.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 金额输入框的监听：保持"¥"前缀，数字最多两位小数，不以多余的0开头，以"."开头时补成"0."
 */
public class PriceTextWatcher implements TextWatcher {

	private static final String PREFIX = "¥";

	/**
	 * Blocks re-entry: s.replace fires afterTextChanged again, and that nested call returns at
	 * once while this flag is set.
	 */
	private boolean editing;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (editing) {
			return;
		}
		editing = true;
		String text = s.toString();
		String number = text.startsWith(PREFIX) ? text.substring(PREFIX.length()) : text;
		String fixed = PREFIX + fixNumber(number);
		// Writing back only on a change ends the loop once the text is already fixed.
		if (!fixed.equals(text)) {
			// Editable.replace keeps the cursor where the user was typing.
			s.replace(0, s.length(), fixed);
		}
		editing = false;
	}

	private static String fixNumber(String number) {
		// Only digits and the first point are kept.
		StringBuilder sb = new StringBuilder();
		boolean hasPoint = false;
		int decimals = 0;
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (c == '.') {
				if (hasPoint) {
					continue;
				}
				hasPoint = true;
				// A leading point gets a 0 first, so ".5" becomes "0.5"; later points are dropped,
				// so "1.2.3" becomes "1.23".
				if (sb.length() == 0) {
					sb.append('0');
				}
				sb.append(c);
			} else if (c >= '0' && c <= '9') {
				if (hasPoint) {
					// Digits past the second decimal are dropped: "1.999" becomes "1.99".
					if (decimals >= 2) {
						continue;
					}
					decimals++;
				} else if (sb.length() == 1 && sb.charAt(0) == '0') {
					// "05" becomes "5".
					sb.setLength(0);
				}
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
