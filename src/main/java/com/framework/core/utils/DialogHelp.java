/*
 * Builds a wait dialog and a list-choice dialog without showing them, for the caller to display.
 */
package com.framework.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.framework.core.view.SimpleProgressDialog;

/**
 * 对话框帮助类
 */
public class DialogHelp {

    /**
     * 等待对话框；只有传入一个 true 时可取消
     */
    public static ProgressDialog getWaitDialog(Activity activity, String message, boolean... cancelable) {
        ProgressDialog waitDialog = new SimpleProgressDialog(activity);
        waitDialog.setMessage(message);
        // Only exactly one true argument makes it cancelable; no argument, false, or (true, true)
        // all leave it uncancelable.
        waitDialog.setCancelable(cancelable != null && cancelable.length == 1 && cancelable[0]);
        return waitDialog;
    }

    /**
     * 列表选择对话框（调用方 show）
     */
    public static AlertDialog.Builder getSelectDialog(Context context, String[] items,
                                                      DialogInterface.OnClickListener onClickListener) {
        // Returns the builder rather than a dialog, so the caller can add a title or buttons
        // before calling show.
        return new AlertDialog.Builder(context).setItems(items, onClickListener);
    }
}
