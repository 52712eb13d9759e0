/*
 * Draws a filled circle or square, size pixels across, at every screen point of a point or
 * multipoint geometry.
 */
package cn.braverex.gridgis.display;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.Point;

/**
 * 点符号：实心圆或方块。
 */
public class SimpleMarkerSymbol implements IMarkerSymbol {
	public static final int STYLE_CIRCLE = 0;
	/**
	 * Any style other than STYLE_CIRCLE draws a square.
	 */
	public static final int STYLE_SQUARE = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Full width in pixels: circles use size/2 as the radius, and squares extend size/2 on each
	 * side of the point.
	 */
	private float size;
	private int style;
	private float angle;

	public SimpleMarkerSymbol(int color, float size, int style) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		this.size = size;
		this.style = style;
	}

	public int getColor() {
		return paint.getColor();
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getAngle() {
		return angle;
	}

	public void draw(IDisplay display, IGeometry geometry) {
		Canvas canvas = display.getCanvas();
		for (Point p : GeometryPath.toScreenPoints(display.getDisplayTransformation(), geometry)) {
			float x = (float) p.getX(), y = (float) p.getY();
			// The angle has no effect on circles.
			if (style == STYLE_CIRCLE) {
				canvas.drawCircle(x, y, size / 2, paint);
			} else {
				canvas.save();
				// Rotating about the point itself turns the square in place; at 45 degrees it
				// draws as a diamond.
				canvas.rotate(angle, x, y);
				canvas.drawRect(x - size / 2, y - size / 2, x + size / 2, y + size / 2, paint);
				canvas.restore();
			}
		}
	}
}
