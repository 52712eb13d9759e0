/*
 * Builds a SpannableStringBuilder of a text in which the first occurrence of a substring is drawn
 * in one foreground color. fillColor returns this, so it chains with getResult.
 */
package com.velvabex.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

public class ChangeTextViewColor {

    //原始字符串
    private String wholeStr,
            //需要更改颜色的字符串
            highlightStr;
    /**
     * highlightStr包裹的实际颜色
     */
    private int start = 0,
            end = 0,
            color;
    /**
     * Stays null until fillColor runs with both strings non-empty.
     */
    private SpannableStringBuilder spBuilder;

    public ChangeTextViewColor(String wholeStr,
                               String highlightStr,
                               int color) {
        this.wholeStr = wholeStr;
        this.highlightStr = highlightStr;
        this.color = color;
    }


    /**
     * 给文字填充颜色
     */
    public ChangeTextViewColor fillColor() {
        // With either string null or empty, no builder is created, so getResult returns null.
        if (TextUtils.isEmpty(wholeStr) || TextUtils.isEmpty(highlightStr)) {
            return this;
        }

        // If the substring is absent, the result is a plain copy of the text with no color.
        if (!wholeStr.contains(highlightStr)) {
            spBuilder = new SpannableStringBuilder(wholeStr);
            return this;
        }

        //查找文本第一次出现的位置
        start = wholeStr.indexOf(highlightStr);

        //计算最后一个文字的索引值位置
        end = start + highlightStr.length();
        // Only the first match is colored: "abcab" with "ab" gives start 0 and end 2, and the
        // second "ab" stays plain.
        spBuilder = new SpannableStringBuilder(wholeStr);

        CharacterStyle charaStyle = new ForegroundColorSpan(color);

        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the span uncolored.
        spBuilder.setSpan(charaStyle, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder getResult() {
        return spBuilder != null ? spBuilder : null;
    }
}
