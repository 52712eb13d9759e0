/*
 * Keeps an AlertDialog open, or lets it close, after a button press by writing Dialog's private
 * mShowing field through reflection.
 */
package com.velvabex.utils;

import android.app.Dialog;
import android.content.DialogInterface;

import com.framework.core.L;
import com.framework.core.utils.ExceptionUtils;

import java.lang.reflect.Field;

/**
 * 控制AlertDialog点击按钮后是否关闭。
 * 在按钮的点击回调中调用：openDialog保持对话框打开（如输入有误时），closeDialog让它照常关闭。
 * 按钮点击后对话框会被dismiss，而Dialog只在mShowing为true时才真正关闭，所以这里改写这个标志。
 */
public class ControlDialogClose {

	/** 点击按钮后让对话框照常关闭 */
	public static void closeDialog(DialogInterface dialog) {
		setShowing(dialog, true);
	}

	/** 点击按钮后保持对话框打开 */
	public static void openDialog(DialogInterface dialog) {
		setShowing(dialog, false);
	}

	private static void setShowing(DialogInterface dialog, boolean showing) {
		try {
			Field field = Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			// If the field cannot be reached or set, the error is only logged and the flag keeps
			// its value.
			field.set(dialog, showing);
		} catch (Exception e) {
			L.e("ControlDialogClose", ExceptionUtils.formatStackTrace(e));
		}
	}
}
