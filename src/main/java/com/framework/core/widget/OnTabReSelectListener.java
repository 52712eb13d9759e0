/*
 * Declares one callback with no arguments, so a listener gets no tab index or view with it.
 */
package com.framework.core.widget;

public interface OnTabReSelectListener {
	/**
	 * 重新选中某一个Tab的回调
	 */
	public void onTabReSelect();
}
