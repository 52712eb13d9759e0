/*
 * MapControl watches for long presses only when getLongPressTime is positive, and it calls
 * onRemove when a different tool replaces this one.
 */
package cn.braverex.gridgis.controls;

/**
 * 带长按和移除通知的地图工具。
 */
public interface IMapTool2 extends IMapTool {
	/** 长按时间（毫秒），0表示不检测长按 */
	int getLongPressTime();

	/** 长按期间允许的移动距离（像素） */
	int getLongPressTolerance();

	void onLongPressed();

	/** 工具被替换时调用 */
	void onRemove();
}
