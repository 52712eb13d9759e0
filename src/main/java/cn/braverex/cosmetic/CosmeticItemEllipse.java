/*
 * Ellipse inscribed in the rectangle of CosmeticItemRect, reusing its fields, move and 16-byte
 * payload; only the type, drawing and outline differ.
 */
package cn.braverex.cosmetic;

import android.graphics.RectF;

import cn.braverex.gridgis.display.IDisplay;

/** 椭圆装饰项（由外接矩形给出） */
public class CosmeticItemEllipse extends CosmeticItemRect {
	public CosmeticItemEllipse() {
	}

	public CosmeticItemEllipse(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}

	public int getType() {
		return 3;
	}

	public void draw(IDisplay display) {
		display.getCanvas().drawOval(new RectF(left, top, right, bottom), paint());
	}

	protected float[] outline() {
		// Takes the centre and half axes of the rectangle, then places 36 points at 10-degree
		// steps along the ellipse for hit testing and bounds.
		float cx = (left + right) / 2, cy = (top + bottom) / 2, rx = (right - left) / 2, ry = (bottom - top) / 2;
		float[] o = new float[72];
		for (int i = 0; i < 36; i++) {
			double a = Math.PI * 2 * i / 36;
			o[i * 2] = cx + (float) (rx * Math.cos(a));
			o[i * 2 + 1] = cy + (float) (ry * Math.sin(a));
		}
		return o;
	}
}
