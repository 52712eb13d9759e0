/*
 * Fills the screen path of a polygon or line with one colour, then strokes the same geometry with
 * the optional outline symbol.
 */
package cn.braverex.gridgis.display;

import android.graphics.Paint;
import android.graphics.Path;

import cn.braverex.gridgis.geometry.IGeometry;

/**
 * 面符号：填充色加可选的边线。
 */
public class SimpleFillSymbol implements ISymbol {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final SimpleLineSymbol outline;

	public SimpleFillSymbol(int fillColor, SimpleLineSymbol outline) {
		paint.setColor(fillColor);
		paint.setStyle(Paint.Style.FILL);
		this.outline = outline;
	}

	public void draw(IDisplay display, IGeometry geometry) {
		Path path = GeometryPath.toPath(display.getDisplayTransformation(), geometry);
		// Points produce no path, so nothing is drawn, including the outline.
		if (path == null)
			return;
		display.getCanvas().drawPath(path, paint);
		if (outline != null)
			outline.draw(display, geometry);
	}
}
