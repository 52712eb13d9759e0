/*
 * Polyline item whose points are x,y pairs drawn as one Path. It is closed and hit-tested as an
 * area only when fill is set. The payload is a point count followed by the coordinates.
 */
package cn.braverex.cosmetic;

import android.graphics.Path;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.util.Converter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** 折线装饰项（x,y对）；填充时首尾相连成面 */
public class CosmeticItemPath extends CosmeticItem {
	protected float[] points = new float[0];

	public CosmeticItemPath() {
	}

	public CosmeticItemPath(float[] points) {
		// Cloned, so later changes to the caller's array don't move the item.
		this.points = points.clone();
	}

	public int getType() {
		return 4;
	}

	public void draw(IDisplay display) {
		// Draws nothing with fewer than two points.
		if (points.length < 4)
			return;
		Path path = new Path();
		path.moveTo(points[0], points[1]);
		for (int i = 2; i + 1 < points.length; i += 2)
			path.lineTo(points[i], points[i + 1]);
		if (fill)
			path.close();
		display.getCanvas().drawPath(path, paint());
	}

	public void move(float dx, float dy) {
		for (int i = 0; i + 1 < points.length; i += 2) {
			points[i] += dx;
			points[i + 1] += dy;
		}
	}

	protected float[] outline() {
		return points;
	}

	protected boolean closed() {
		return fill;
	}

	protected int readPayload(byte[] data, int offset) {
		int n = Converter.bytesToIntLittleEndian(data, offset);
		points = new float[n * 2];
		for (int i = 0; i < n * 2; i++)
			points[i] = f(data, offset + 4 + i * 4);
		// Reads a count int plus 8 bytes per point, so 3 points read 28 bytes.
		return 4 + n * 8;
	}

	protected void writePayload(ByteArrayOutputStream out) throws IOException {
		out.write(Converter.intToBytes(points.length / 2));
		w(out, points);
	}
}
