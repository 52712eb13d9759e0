/*
 * Two-point path drawn as one segment with Canvas.drawLine, keeping the path payload format.
 */
package cn.braverex.cosmetic;

import cn.braverex.gridgis.display.IDisplay;

/** 直线装饰项 */
public class CosmeticItemLine extends CosmeticItemPath {
	public CosmeticItemLine() {
		points = new float[4];
	}

	public CosmeticItemLine(float x1, float y1, float x2, float y2) {
		super(new float[] { x1, y1, x2, y2 });
	}

	public int getType() {
		return 1;
	}

	public void draw(IDisplay display) {
		display.getCanvas().drawLine(points[0], points[1], points[2], points[3], paint());
	}

	/**
	 * Never closed, so hit testing measures the distance to the segment even when fill is set.
	 */
	protected boolean closed() {
		return false;
	}
}
