/*
 * Pairs the shared DisplayTransformation with a canvas that is set before drawing. getCanvas
 * returns null until setCanvas has been called.
 */
package cn.braverex.gridgis.display;

import android.graphics.Canvas;

/**
 * MapControl的绘图环境，画布在绘制时设置。
 */
public class ScreenDisplay implements IDisplay {
	private final DisplayTransformation transformation;
	private Canvas canvas;

	public ScreenDisplay(DisplayTransformation transformation) {
		this.transformation = transformation;
	}

	public IDisplayTransformation getDisplayTransformation() {
		return transformation;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}
}
