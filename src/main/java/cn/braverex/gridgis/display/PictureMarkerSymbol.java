/*
 * Draws one bitmap centred on each screen point of a point or multipoint geometry. Lines and
 * polygons produce no points, so they draw nothing.
 */
package cn.braverex.gridgis.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.Point;

/**
 * 图片点符号，图片中心对准点位，可按比例缩放和旋转。
 */
public class PictureMarkerSymbol implements IPictureMarkerSymbol {
	private final Bitmap bitmap;
	/**
	 * Bitmap filtering smooths the image when it is scaled or rotated.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private float rate = 1;
	private float angle;

	public PictureMarkerSymbol(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public float getRate() {
		return rate;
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
			// save and restore keep this point's translate, rotate and scale from affecting the
			// next point and the caller.
			canvas.save();
			canvas.translate((float) p.getX(), (float) p.getY());
			// Translating first makes rotation and scaling pivot on the point rather than on the
			// canvas origin; Canvas.rotate takes degrees.
			canvas.rotate(angle);
			canvas.scale(rate, rate);
			// Offsetting by half the unscaled size puts the centre on the point, and the scale
			// applies to these offsets too: a 40×20 bitmap at rate 2 covers 80×40 pixels.
			canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
			canvas.restore();
		}
	}
}
