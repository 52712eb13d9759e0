/*
 * Gives a symbol both the coordinate transform and the canvas to draw on.
 */
package cn.braverex.gridgis.display;

import android.graphics.Canvas;

/**
 * 绘图环境：坐标变换与当前画布。
 */
public interface IDisplay {
	IDisplayTransformation getDisplayTransformation();

	Canvas getCanvas();
}
