/*
 * Circle item drawn with Canvas.drawCircle. For hit testing and bounds, its outline is a 36-point
 * polygon, and its binary payload is three floats.
 */
package cn.braverex.cosmetic;

import cn.braverex.gridgis.display.IDisplay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** 圆装饰项 */
public class CosmeticItemCircle extends CosmeticItem {
	private float cx, cy, radius;

	public CosmeticItemCircle() {
	}

	public CosmeticItemCircle(float cx, float cy, float radius) {
		this.cx = cx;
		this.cy = cy;
		this.radius = radius;
	}

	public int getType() {
		return 2;
	}

	public void draw(IDisplay display) {
		display.getCanvas().drawCircle(cx, cy, radius, paint());
	}

	public void move(float dx, float dy) {
		cx += dx;
		cy += dy;
	}

	protected float[] outline() {
		float[] o = new float[72];
		// Places one vertex every 10 degrees, starting at (cx + radius, cy).
		for (int i = 0; i < 36; i++) {
			double a = Math.PI * 2 * i / 36;
			o[i * 2] = cx + (float) (radius * Math.cos(a));
			o[i * 2 + 1] = cy + (float) (radius * Math.sin(a));
		}
		return o;
	}

	protected int readPayload(byte[] data, int offset) {
		cx = f(data, offset);
		cy = f(data, offset + 4);
		radius = f(data, offset + 8);
		// Reads cx, cy and radius at 4 bytes each.
		return 12;
	}

	protected void writePayload(ByteArrayOutputStream out) throws IOException {
		w(out, cx, cy, radius);
	}
}
