package cn.braverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.braverex.contour.ContourCustomDraw;
import cn.braverex.contour.ContourMaker;
import cn.braverex.cosmetic.Cosmetic;
import cn.braverex.cosmetic.CosmeticAddTool;
import cn.braverex.cosmetic.CosmeticItemRect;
import cn.braverex.cosmetic.CosmeticItemText;
import cn.braverex.cosmetic.CosmeticLayer;
import cn.braverex.gridgis.controls.FingerPaintTool;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.controls.PanTool;
import cn.braverex.gridgis.display.SimpleMarkerSymbol;
import cn.braverex.gridgis.display.UniqueValueRenderer;
import cn.braverex.gridgis.geodatabase.Feature;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.shapefile.FixedShapefileLayer;
import cn.braverex.gridgis.shapefile.Selector;
import cn.braverex.gridgis.shapefile.ShapefileLayer;
import cn.braverex.gridgis.shapefile.Workspace;
import cn.braverex.gridgis.spatialReference.SpatialReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * GIS library example: what a caller writes. A map control with a shapefile layer and a cosmetic
 * layer, a pan, a sketch, a selection, a contour, an undo and a reprojection. It runs under
 * Robolectric (see the README, "GIS library") and saves the map image as gis-example.png in the
 * temp folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GisExample {
	private MapControl map;
	private long time;

	/** a finger drag on the map view (a tap when from and to are the same) */
	private void drag(int x1, int y1, int x2, int y2) {
		long down = SystemClock.uptimeMillis() + (time += 1000);
		map.view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		map.view.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_MOVE, x2, y2, 0));
		map.view.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	@Test
	public void example() throws Exception {
		Context context = RuntimeEnvironment.getApplication();

		// 1. The map control. In an app, put map.view into the layout; here it is laid out by hand.
		map = new MapControl(context);
		map.view.layout(0, 0, 480, 480);

		// 2. A shapefile layer (points with NAME, KIND and ELEV), coloured by KIND.
		String shp = new File(getClass().getResource("/gis/elev_points.shp").toURI()).getPath();
		ShapefileLayer points = new ShapefileLayer(shp);
		UniqueValueRenderer byKind = new UniqueValueRenderer(new SimpleMarkerSymbol(Color.GRAY, 12, 0), points);
		byKind.setFieldIndex(points.getFeatureClass().findField("KIND"));
		byKind.setSymbol("A", new SimpleMarkerSymbol(Color.RED, 16, SimpleMarkerSymbol.STYLE_CIRCLE));
		byKind.setSymbol("B", new SimpleMarkerSymbol(Color.BLUE, 16, SimpleMarkerSymbol.STYLE_SQUARE));
		points.setRenderer(byKind);
		map.getMap().addLayer(points);
		IEnvelope full = points.getFullExtent();
		map.refresh(new Envelope(full.getXMin() - 50, full.getYMin() - 50, full.getXMax() + 50, full.getYMax() + 50));

		// 3. A cosmetic layer kept in the map database; a tap with the add tool places a copy.
		File db = new File(context.getFilesDir(), "map.db");
		db.delete();
		FixedShapefileLayer.openDB(db.getPath());
		CosmeticLayer.close();
		CosmeticLayer.init();
		if (CosmeticLayer.getCosmeticLayer() == null)
			CosmeticLayer.createCosmeticLayer(100000, 0, true, true);
		map.getMap().addLayer(CosmeticLayer.getCosmeticLayer());
		Cosmetic flag = new Cosmetic(0, true, 0, null);
		CosmeticItemRect box = new CosmeticItemRect(-30, -14, 30, 14);
		box.setStyle(0xFFFFD54F, 2, true);
		flag.addCosmeticItem(box);
		CosmeticItemText label = new CosmeticItemText("闸口", -24, 8, 22);
		label.setStyle(Color.BLACK, 1, true);
		flag.addCosmeticItem(label);
		map.setCurrentTool(new CosmeticAddTool(map, flag, false));
		drag(400, 80, 400, 80);
		assertEquals(1, CosmeticLayer.getCosmeticLayer().getCosmeticCount());

		// 4. A pan: drag the map 40 px to the right.
		map.setCurrentTool(new PanTool(map));
		Point before = new Point();
		map.getDisplay().getDisplayTransformation().toMapPoint(240, 240, before);
		drag(200, 240, 240, 240);
		Point after = new Point();
		map.getDisplay().getDisplayTransformation().toMapPoint(280, 240, after);
		assertEquals(before.getX(), after.getX(), 1e-6);

		// 5. A sketch with the finger paint tool; taking another tool paints it onto the map image.
		FingerPaintTool sketch = FingerPaintTool.getInstance(map);
		sketch.clear();
		map.setCurrentTool(sketch);
		drag(60, 420, 420, 420);

		// 6. A selection: tap the point at map (100,100).
		Selector selector = new Selector(map);
		map.setCurrentTool(selector);
		Point screen = new Point();
		map.getDisplay().getDisplayTransformation().fromMapPoint(100, 100, screen);
		drag((int) screen.getX(), (int) screen.getY(), (int) screen.getX(), (int) screen.getY());
		assertEquals("点7", ((Feature) selector.getSelection().get(0)).getValue(0));

		// 7. Contours of ELEV every 20 m.
		ContourMaker maker = new ContourMaker();
		maker.BeginMakeContour(points, 9, 9, 0, 0);
		ContourCustomDraw contours = new ContourCustomDraw(map);
		contours.setContourMaker(maker);
		for (int level = 10; level < 80; level += 20)
			contours.addContour(level, Color.rgb(0, 150, level * 3));
		map.addCustomDraw(contours);
		map.refresh();

		// 8. An edit and its undo on a layer kept in the map database.
		Workspace.getInstance().setUndoLimit(10);
		FixedShapefileLayer marks = new FixedShapefileLayer("marks", 1, new String[] { "NAME" });
		map.getMap().addLayer(marks);
		Workspace.getInstance().addFeature("marks", new Feature(new Point(150, 150), new String[] { "临时标记" }));
		assertEquals(1, marks.getFeatureCount());
		Workspace.getInstance().undo();
		assertEquals(0, marks.getFeatureCount());
		assertFalse(Workspace.getInstance().canUndo());

		// 9. A reprojection: WGS84 longitude/latitude to UTM zone 51N metres.
		SpatialReference utm = new SpatialReference("+proj=longlat +datum=WGS84 +no_defs",
				"+proj=utm +zone=51 +datum=WGS84 +units=m +no_defs");
		utm.addPoint(new Point(123, 30));
		double[] xy = utm.pj1Topj2();
		assertEquals(500000, xy[0], 1e-3);
		assertTrue(xy[1] > 3300000 && xy[1] < 3330000);

		map.refresh();
		File png = new File(System.getProperty("java.io.tmpdir"), "gis-example.png");
		FileOutputStream out = new FileOutputStream(png);
		MapControl.image.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("GIS example map image: " + png);
		FixedShapefileLayer.closeDB();
	}
}
