/*
 * Hides the soft keyboard and asks the input method manager whether it is active. The hide methods
 * need the window token of the view that currently has focus. When nothing has focus,
 * getCurrentFocus returns null, and the resulting exception is caught, so the call does nothing.
 */
package com.velvabex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘管理类
 */
public class SoftInputManageUtil {
	/**
	 * 隐藏软键盘
	 */
	public static   void  hiddenSoftInput(Activity context){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取键盘的显示状态
	 */
	public static boolean  getSoftInputState(Context mContext){
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Reports what isActive() says about a view being active in the input method, which is not
		// strictly whether the keyboard is on screen.
		return imm.isActive();
	}
	
	
	/**
	 * 隐藏软键盘
	 */
	public static   void  hiddenSoftInput(Activity context, Dialog mPersonDialog){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			// A dialog has its own window, so the token must come from the dialog's focused view
			// rather than the activity's.
			imm.hideSoftInputFromWindow(mPersonDialog.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}
	
	


}
