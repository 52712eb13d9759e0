/*
 * MapControl.touch sends a first touch as pointerPressed, moves and second-finger downs as
 * pointerDragged, and finger lifts as pointerReleased. MapControl.draw calls draw on top of the
 * custom draws.
 */
package cn.braverex.gridgis.controls;

import android.graphics.Canvas;

/**
 * 地图工具：接收MapControl转来的触屏事件，并在地图之上绘制自己的内容。
 * 指针事件的后两个参数为第二个手指的屏幕坐标，没有第二个手指时为-1。
 */
public interface IMapTool {
	void action();

	void draw(Canvas canvas);

	boolean keyPressed(int keyCode);

	void pointerPressed(int x, int y, int x2, int y2);

	void pointerDragged(int x, int y, int x2, int y2);

	void pointerReleased(int x, int y, int x2, int y2);
}
