/*
 * Reads the version code and package info of any installed package by name, and returns this app's
 * own package name.
 */
package com.framework.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用包信息工具类
 */
public class PackageUtils {

    /**
     * 指定包的版本号（versionCode）；包不存在时抛出 NameNotFoundException
     */
    public static int getVersionCode(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // Flag 0 asks for only the basic PackageInfo; an absent package throws to the caller.
        return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
    }

    /**
     * 指定包的信息；包不存在时返回 null
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Unlike getVersionCode, an absent package gives null here, so callers must check for
            // it.
            return null;
        }
    }

    /**
     * 本应用的包名
     */
    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }
}
