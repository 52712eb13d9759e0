/*
 * Strokes the screen path of a line or polygon with one colour and width; points produce no path
 * and are skipped.
 */
package cn.braverex.gridgis.display;

import android.graphics.Paint;
import android.graphics.Path;

import cn.braverex.gridgis.geometry.IGeometry;

/**
 * 线符号，也用于画面的边线。
 */
public class SimpleLineSymbol implements ISymbol {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SimpleLineSymbol(int color, float width) {
		paint.setColor(color);
		paint.setStrokeWidth(width);
		paint.setStyle(Paint.Style.STROKE);
		// Round joins prevent spiky miters at sharp vertices of thick lines.
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void draw(IDisplay display, IGeometry geometry) {
		Path path = GeometryPath.toPath(display.getDisplayTransformation(), geometry);
		if (path != null)
			display.getCanvas().drawPath(path, paint);
	}
}
