/*
 * Converts between dp and pixels using the screen density, and reads the screen width.
 */
package com.framework.core.utils;

import android.content.Context;

/**
 * 尺寸工具类
 */
public class SizeUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 11 dp at density 1.5 is 16.5 + 0.5,
        // which gives 17 px.
        return (int) (dip * density + 0.5f);
    }

    /**
     * px 转 dp（四舍五入）
     */
    public static int px2dip(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // 17 px at density 1.5 is 11.33 + 0.5, which truncates to 11 dp.
        return (int) (px / density + 0.5f);
    }
}
