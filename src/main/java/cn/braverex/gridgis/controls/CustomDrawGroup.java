/*
 * Wraps MapControl's custom draw list itself, not a copy, and casts each item to ICustomDraw2 to
 * call drawOnScreen in list order.
 */
package cn.braverex.gridgis.controls;

import android.graphics.Canvas;

import java.util.List;

/**
 * MapControl上登记的全部自定义绘制的屏幕部分。
 */
public final class CustomDrawGroup {
	private final List<PriorityItem> items;

	CustomDrawGroup(List<PriorityItem> items) {
		this.items = items;
	}

	public void draw(Canvas canvas) {
		for (int i = 0; i < items.size(); i++)
			((ICustomDraw2) items.get(i).item).drawOnScreen(canvas);
	}
}
