/*
 * A map tool that, on each pointer release, adds a copy of a template cosmetic to the shared
 * cosmetic layer, anchored at the released point's map position. Other pointer and key events do
 * nothing.
 */
package cn.braverex.cosmetic;

import android.graphics.Canvas;

import cn.braverex.gridgis.controls.IMapTool;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geometry.Point;

/** 装饰实例添加 */
public class CosmeticAddTool implements IMapTool {
	private Cosmetic cosmetic;
	private MapControl mapControl;
	private IDisplayTransformation displayTransformation;
	private CosmeticLayer cosmeticLayer;
	private boolean keepZoom;

	public CosmeticAddTool(MapControl mapControl, Cosmetic cosmetic,
			boolean keepZoom) {
		this.mapControl = mapControl;
		this.displayTransformation = mapControl.getDisplay()
				.getDisplayTransformation();
		cosmeticLayer = CosmeticLayer.getCosmeticLayer();
		// When no shared layer exists yet, one is created with fixed default settings and fetched
		// again.
		if (cosmeticLayer == null) {// 按照默认属性新建装饰图层
			CosmeticLayer.createCosmeticLayer(100.0f * 1000.0f,
					0.0f, true, true);
			cosmeticLayer = CosmeticLayer.getCosmeticLayer();
		}
		this.cosmetic = cosmetic;
		this.keepZoom = keepZoom;
	}

	@Override
	public void action() {
	}

	@Override
	public void draw(Canvas canvas) {
	}

	@Override
	public boolean keyPressed(int keyCode) {
		return false;
	}

	@Override
	public void pointerDragged(int x, int y, int toolState, int toolID) {
	}

	@Override
	public void pointerPressed(int x, int y, int toolState, int toolID) {
	}

	@Override
	public void pointerReleased(int x, int y, int toolState, int toolID) {
		if (cosmetic != null) {
			Point mapPoint = new Point();
			displayTransformation.toMapPoint(x, y, mapPoint);
			// Cloning gives each placement its own items and anchor and leaves the template
			// unchanged for the next tap. With keepZoom, the copy locks to the current display
			// zoom, so it keeps its size at that zoom and scales as the map zooms away.
			Cosmetic copy = cosmetic.clone();
			if (keepZoom)
				copy.setZoom(displayTransformation.getZoom());
			copy.setAnchorPoint(mapPoint);
			cosmeticLayer.addCosmetic(copy);
			mapControl.refresh();
		}
	}
}
