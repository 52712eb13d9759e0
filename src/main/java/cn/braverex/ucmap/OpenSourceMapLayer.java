/*
 * Draws a Web Mercator tile pyramid from a local directory onto the display canvas. draw picks the
 * tile level nearest the current map scale, turns the visible extent into a range of tile columns
 * and rows, and for each tile file present decodes it and stretches it into the screen rectangle
 * of its map bounds. Rotation is applied to the canvas while the display transformation's own
 * angle is set to 0 for the duration, then both are restored.
 */
package cn.braverex.ucmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.mapLayer.Layer;

import java.io.File;

/**
 * 瓦片底图图层（放在图层0）。地图坐标为Web墨卡托米，瓦片按 目录/z/x/y.png 从本地目录读取；
 * 本库不从网络取瓦片，所以总是离线模式。
 */
public class OpenSourceMapLayer extends Layer {
	/** z=0时每像素的米数（256像素瓦片） */
	private static final double RESOLUTION0 = 156543.03392804097;
	/**
	 * Offset added to map x and subtracted from map y so that the western and northern world edges
	 * become tile index 0.
	 */
	private static final double ORIGIN = 20037508.342789244;

	private final File tileDir;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public OpenSourceMapLayer(String name, String tileDir) {
		super(name, Float.MAX_VALUE, 0, true, true);
		this.tileDir = new File(tileDir);
	}

	public boolean isOfflineMode() {
		// Returns true whatever the directory holds.
		return true;
	}

	/** 与zoom（米/像素）最接近的瓦片级别 */
	public static int levelOf(float zoom) {
		// log2 of the level-0 resolution over zoom, rounded: zoom 39135.76 is a quarter of
		// RESOLUTION0, giving level 2; results are clamped to 0..22.
		int z = (int) Math.round(Math.log(RESOLUTION0 / zoom) / Math.log(2));
		return Math.max(0, Math.min(22, z));
	}

	public void draw(IDisplay display) {
		IDisplayTransformation dt = display.getDisplayTransformation();
		Canvas canvas = display.getCanvas();
		IEnvelope extent = dt.getExtent();
		int z = levelOf(dt.getZoom());
		// Map metres covered by one tile at level z; at z=0 this is 256 * RESOLUTION0, the whole
		// world width of 2 * ORIGIN.
		double tileSize = RESOLUTION0 * 256 / (1 << z);
		int n = 1 << z;
		// Column range of the extent, clamped to 0..n-1 so an extent reaching past the world edge
		// asks only for existing tiles.
		int x0 = Math.max(0, (int) Math.floor((extent.getXMin() + ORIGIN) / tileSize));
		int x1 = Math.min(n - 1, (int) Math.floor((extent.getXMax() + ORIGIN) / tileSize));
		// Rows count downward from the northern edge, so the top of the extent (YMax) gives the
		// first row.
		int y0 = Math.max(0, (int) Math.floor((ORIGIN - extent.getYMax()) / tileSize));
		int y1 = Math.min(n - 1, (int) Math.floor((ORIGIN - extent.getYMin()) / tileSize));
		Point tl = new Point(), br = new Point();
		// The save must come before the rotate so that restore in finally undoes the rotation.
		canvas.save();
		canvas.rotate((float) Math.toDegrees(dt.getAngle()), (float) dt.getDeviceFrame().getWidth() / 2,
				(float) dt.getDeviceFrame().getHeight() / 2);
		float savedAngle = dt.getAngle();
		// With the angle at 0, fromMapPoint yields axis-aligned rectangles, and the canvas
		// rotation supplies the real angle.
		dt.setAngle(0);
		try {
			for (int x = x0; x <= x1; x++) {
				for (int y = y0; y <= y1; y++) {
					File f = new File(tileDir, z + "/" + x + "/" + y + ".png");
					// A missing or undecodable tile is skipped and leaves a gap instead of failing
					// the draw.
					if (!f.exists())
						continue;
					Bitmap tile = BitmapFactory.decodeFile(f.getAbsolutePath());
					if (tile == null)
						continue;
					dt.fromMapPoint(x * tileSize - ORIGIN, ORIGIN - y * tileSize, tl);
					dt.fromMapPoint((x + 1) * tileSize - ORIGIN, ORIGIN - (y + 1) * tileSize, br);
					canvas.drawBitmap(tile, null, new RectF((float) tl.getX(), (float) tl.getY(), (float) br.getX(), (float) br.getY()), paint);
					// Every visible tile is decoded again on each draw, and its bitmap is released
					// right after drawing.
					tile.recycle();
				}
			}
		} finally {
			dt.setAngle(savedAngle);
			canvas.restore();
		}
	}

	public boolean delete() {
		return false;
	}
}
