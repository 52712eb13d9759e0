/*
 * Base class for the cosmetic items: it holds the shared style, builds the Paint from it, and
 * handles the shared head of the binary form. Each subclass supplies its shape through outline,
 * closed, readPayload and writePayload. getEnvelope and hitTest work only from outline and closed,
 * so a subclass gets bounds and picking just by providing its points.
 */
package cn.braverex.cosmetic;

import android.graphics.Paint;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geometry.Arithmetic;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.LinearRing;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.util.Converter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 装饰项。坐标是相对装饰集锚点的屏幕像素（在装饰集的缩放级下），绘制时画布已平移到锚点并做了
 * 装饰集的缩放和旋转。二进制为：颜色(int)、线宽(float)、是否填充(byte)，再接各类型自己的数据。
 */
public abstract class CosmeticItem {
	protected Cosmetic parent;
	protected int color = 0xFFFF0000;
	protected float width = 2;
	protected boolean fill;

	public void setParent(Cosmetic parent) {
		this.parent = parent;
	}

	public Cosmetic getParent() {
		return parent;
	}

	public void setStyle(int color, float width, boolean fill) {
		this.color = color;
		this.width = width;
		this.fill = fill;
	}

	public int getColor() {
		return color;
	}

	/** 0矩形 1线 2圆 3椭圆 4折线 5文字 6SVG路径 */
	public abstract int getType();

	public abstract void draw(IDisplay display);

	public abstract void move(float distanceX, float distanceY);

	/** 外形：相对锚点的x,y对 */
	protected abstract float[] outline();

	/** 外形是否闭合（闭合时点在里面也算点中） */
	protected boolean closed() {
		return true;
	}

	protected abstract int readPayload(byte[] data, int offset);

	protected abstract void writePayload(ByteArrayOutputStream out) throws IOException;

	public Envelope getEnvelope() {
		float[] o = outline();
		// Starts from the first x,y pair, so the outline needs at least one point.
		Envelope env = new Envelope(o[0], o[1], o[0], o[1]);
		for (int i = 2; i + 1 < o.length; i += 2)
			env.union(new Envelope(o[i], o[i + 1], o[i], o[i + 1]));
		return env;
	}

	protected Paint paint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStrokeWidth(width);
		paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
		return paint;
	}

	/** 返回读取的字节数 */
	public int fromBinary(byte[] data, int offset) {
		color = Converter.bytesToIntLittleEndian(data, offset);
		width = Converter.bytesToFloatLittleEndian(data, offset + 4);
		fill = data[offset + 8] != 0;
		// Color, width and fill take 9 bytes, so a circle with its 12-byte payload reads 21 bytes
		// in total.
		return 9 + readPayload(data, offset + 9);
	}

	public byte[] toBinary() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(Converter.intToBytes(color));
			out.write(Converter.floatToBytes(width));
			out.write(fill ? 1 : 0);
			writePayload(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/** 屏幕点(x,y)到本装饰项在屏幕上的外形的距离（像素），闭合外形内部为0 */
	public double hitTest(IDisplayTransformation dt, int x, int y) {
		// 让装饰集按当前显示更新锚点的屏幕位置和旋转，toScreenPoint用它们
		parent.hitTest(dt, x, y);
		Point anchor = new Point();
		dt.fromMapPoint(parent.getAnchorPoint(), anchor);
		float[] o = outline();
		int n = o.length / 2;
		// A closed outline gets one extra pair that repeats the first point, which turns the 36
		// circle points into a 37-point ring.
		double[] screen = new double[(closed() ? n + 1 : n) * 2];
		Point p = new Point();
		for (int i = 0; i < n; i++) {
			parent.toScreenPoint(anchor.getX() + o[i * 2], anchor.getY() + o[i * 2 + 1], p);
			screen[i * 2] = p.getX();
			screen[i * 2 + 1] = p.getY();
		}
		if (closed()) {
			screen[n * 2] = screen[0];
			screen[n * 2 + 1] = screen[1];
			// The inside test needs more than two points. Otherwise, or when the point lies
			// outside, the result is the pixel distance to the outline treated as a line.
			if (n > 2 && new LinearRing(screen).contains(x, y))
				return 0;
		}
		return Arithmetic.distanceToLine(x, y, new LineString(screen));
	}

	/**
	 * Shorthands for subclasses: f reads one float at offset, and w writes each value in order, so
	 * payload readers step 4 bytes per float.
	 */
	static float f(byte[] data, int offset) {
		return Converter.bytesToFloatLittleEndian(data, offset);
	}

	static void w(ByteArrayOutputStream out, float... values) throws IOException {
		for (float v : values)
			out.write(Converter.floatToBytes(v));
	}
}
