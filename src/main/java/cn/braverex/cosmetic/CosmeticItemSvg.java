/*
 * SVG path item. pathData is parsed with PathParser on every draw and shifted by the dx, dy offset
 * that move accumulates, so moving never rewrites the path text. Bounds for hit testing and
 * envelopes come from walking the parsed nodes. The payload is dx, dy, a byte length and the UTF-8
 * path text.
 */
package cn.braverex.cosmetic;

import android.graphics.Matrix;
import android.graphics.Path;
import android.support.v4.graphics.PathParser;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.util.Converter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * SVG路径装饰项：SVG的path数据（M/L/H/V/C/S/Q/T/A/Z，大小写均可），加上平移量。
 * 外接框按路径的端点和控制点计算。
 */
public class CosmeticItemSvg extends CosmeticItem {
	private String pathData = "";
	private float dx, dy;

	public CosmeticItemSvg() {
	}

	public CosmeticItemSvg(String pathData) {
		this.pathData = pathData;
	}

	public int getType() {
		return 6;
	}

	public void draw(IDisplay display) {
		// When parsing yields null, nothing is drawn.
		Path path = PathParser.createPathFromPathData(pathData);
		if (path == null)
			return;
		if (dx != 0 || dy != 0) {
			Matrix m = new Matrix();
			m.setTranslate(dx, dy);
			path.transform(m);
		}
		display.getCanvas().drawPath(path, paint());
	}

	public void move(float distanceX, float distanceY) {
		dx += distanceX;
		dy += distanceY;
	}

	/** 外接框的四个角 */
	protected float[] outline() {
		float[] b = bounds();
		return new float[] { b[0], b[1], b[2], b[1], b[2], b[3], b[0], b[3] };
	}

	private float[] bounds() {
		float[] b = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		PathParser.PathDataNode[] nodes = PathParser.createNodesFromPathData(pathData);
		// cx, cy track the current point, and sx, sy track the start of the subpath; relative
		// coordinates and Z both depend on these.
		float cx = 0, cy = 0, sx = 0, sy = 0;
		for (int k = 0; nodes != null && k < nodes.length; k++) {
			char type = nodes[k].mType;
			float[] p = nodes[k].mParams;
			char t = Character.toUpperCase(type);
			boolean rel = type != t;
			// Parameters per segment: C takes 6, S and Q take 4, A takes 7, H and V take 1, Z
			// takes none, and M, L and T take 2. A command with repeated segments is walked step
			// by step, and leftover parameters short of a full step are skipped.
			int step = t == 'C' ? 6 : t == 'S' || t == 'Q' ? 4 : t == 'A' ? 7 : t == 'H' || t == 'V' ? 1 : t == 'Z' ? 0 : 2;
			if (step == 0) {
				cx = sx;
				cy = sy;
				continue;
			}
			for (int i = 0; i + step <= p.length; i += step) {
				float bx = rel ? cx : 0, by = rel ? cy : 0;
				float nx = cx, ny = cy;
				if (t == 'H') {
					nx = bx + p[i];
				} else if (t == 'V') {
					ny = by + p[i];
				} else if (t == 'A') {
					// An arc contributes only its end point, parameters 5 and 6, which come after
					// the radii, the rotation and the two flags. The arc's bulge therefore does
					// not count toward the box.
					nx = bx + p[i + 5];
					ny = by + p[i + 6];
				} else {
					for (int j = i; j < i + step; j += 2)
						add(b, bx + p[j], by + p[j + 1]);
					nx = bx + p[i + step - 2];
					ny = by + p[i + step - 1];
				}
				add(b, nx, ny);
				cx = nx;
				cy = ny;
				if (t == 'M' && i == 0) {
					sx = cx;
					sy = cy;
				}
			}
		}
		// With no points, min stays above max, and the box collapses to the offset point.
		if (b[0] > b[2])
			return new float[] { dx, dy, dx, dy };
		return new float[] { b[0] + dx, b[1] + dy, b[2] + dx, b[3] + dy };
	}

	private static void add(float[] b, float x, float y) {
		b[0] = Math.min(b[0], x);
		b[1] = Math.min(b[1], y);
		b[2] = Math.max(b[2], x);
		b[3] = Math.max(b[3], y);
	}

	protected int readPayload(byte[] data, int offset) {
		dx = f(data, offset);
		dy = f(data, offset + 4);
		int len = Converter.bytesToIntLittleEndian(data, offset + 8);
		try {
			pathData = new String(data, offset + 12, len, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return 12 + len;
	}

	protected void writePayload(ByteArrayOutputStream out) throws IOException {
		w(out, dx, dy);
		byte[] b = pathData.getBytes("utf-8");
		out.write(Converter.intToBytes(b.length));
		out.write(b);
	}
}
