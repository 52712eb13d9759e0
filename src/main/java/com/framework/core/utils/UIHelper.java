/*
 * Shows toasts through showMessage overloads that all end in the version taking a duration, and
 * starts activities from any context.
 */
package com.framework.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 界面帮助类：提示信息与页面跳转
 */
public class UIHelper {

    /**
     * 短提示
     */
    public static void showMessage(Context context, String msg) {
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 短提示（字符串资源）
     */
    public static void showMessage(Context context, int resId) {
        showMessage(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * 提示；isLong 为 true 时显示较长时间
     */
    public static void showMessage(Context context, String msg, boolean isLong) {
        showMessage(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /**
     * 按指定时长（Toast.LENGTH_SHORT / LENGTH_LONG）提示
     */
    public static void showMessage(Context context, String msg, int duration) {
        if (context == null) {
            // A null context shows nothing instead of throwing.
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }

    public static void showToastShort(Context context, String msg) {
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 打开页面；context 不是 Activity 时加 FLAG_ACTIVITY_NEW_TASK
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as the application, needs a
            // new task, or Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 以 intent 携带的参数打开指定页面
     */
    public static void startActivity(Context context, Class<?> cls, Intent intent) {
        // The intent is changed in place: its target class is replaced and its extras are kept.
        intent.setClass(context, cls);
        startActivity(context, intent);
    }
}
