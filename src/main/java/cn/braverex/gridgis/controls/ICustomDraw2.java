/*
 * MapControl.render calls drawOnMapCache after the layers; MapControl.draw calls drawOnScreen
 * unless noCustomDraw is set.
 */
package cn.braverex.gridgis.controls;

import android.graphics.Canvas;

/**
 * 自定义绘制。drawOnMapCache在地图刷新时画进地图缓存图，随地图一起平移缩放；
 * drawOnScreen在每次重绘时画在屏幕上。
 */
public interface ICustomDraw2 {
	void drawOnMapCache(Canvas canvas);

	void drawOnScreen(Canvas canvas);
}
