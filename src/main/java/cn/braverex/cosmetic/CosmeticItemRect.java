/*
 * Axis-aligned rectangle item in anchor-relative pixels. CosmeticItemEllipse extends it and reuses
 * its fields, move and payload.
 */
package cn.braverex.cosmetic;

import cn.braverex.gridgis.display.IDisplay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** 矩形装饰项 */
public class CosmeticItemRect extends CosmeticItem {
	protected float left, top, right, bottom;

	public CosmeticItemRect() {
	}

	public CosmeticItemRect(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public int getType() {
		return 0;
	}

	public void draw(IDisplay display) {
		display.getCanvas().drawRect(left, top, right, bottom, paint());
	}

	public void move(float dx, float dy) {
		left += dx;
		right += dx;
		top += dy;
		bottom += dy;
	}

	protected float[] outline() {
		// Corners go round the rectangle from (left,top) to (right,top) to (right,bottom) to
		// (left,bottom), so hitTest can close them into a ring.
		return new float[] { left, top, right, top, right, bottom, left, bottom };
	}

	protected int readPayload(byte[] data, int offset) {
		left = f(data, offset);
		top = f(data, offset + 4);
		right = f(data, offset + 8);
		bottom = f(data, offset + 12);
		// Four floats in left, top, right, bottom order, matching writePayload.
		return 16;
	}

	protected void writePayload(ByteArrayOutputStream out) throws IOException {
		w(out, left, top, right, bottom);
	}
}
