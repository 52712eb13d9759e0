/*
 * Runs feature-data code on the sample point shapefile loaded in setUp, plus data built inside the
 * tests: contours from the point grid and how they are drawn, unique-value symbols picked by KIND,
 * feature queries and binary round trips, reads across block files, and workspace edits with undo
 * and redo. RecordingCanvas replaces drawing with a list of paint colours in call order, so the
 * tests check symbol choice and draw order without pixels. The two edit tests each delete and open
 * their own database file, build FixedShapefileLayer tables in it and close it at the end.
 */
package cn.braverex.gridgis.shapefile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import cn.braverex.contour.ContourCustomDraw;
import cn.braverex.contour.ContourMaker;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.display.DisplayTransformation;
import cn.braverex.gridgis.display.ISymbol;
import cn.braverex.gridgis.display.ScreenDisplay;
import cn.braverex.gridgis.display.SimpleMarkerSymbol;
import cn.braverex.gridgis.display.UniqueValueRenderer;
import cn.braverex.gridgis.geodatabase.DataProvider;
import cn.braverex.gridgis.geodatabase.DynamicFeatureClass;
import cn.braverex.gridgis.geodatabase.Feature;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geodatabase.IFeatureClass;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.LinearRing;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Feature data on the sample point shapefile (5x5 points 100 apart, ELEV = 10*(i+j), KIND A/B
 * alternating): contours, unique values, features, edit undo.
 */
@RunWith(RobolectricTestRunner.class)
public class ShapefileDataTest {
	/**
	 * A new layer from the sample shapefile for each test.
	 */
	private ShapefileLayer points;

	/** records what is drawn on it */
	static class RecordingCanvas extends Canvas {
		/**
		 * One colour per drawPath or drawCircle call, in call order; nothing is actually drawn.
		 */
		final List<Integer> colors = new ArrayList<Integer>();

		@Override
		public void drawPath(Path path, Paint paint) {
			colors.add(paint.getColor());
		}

		@Override
		public void drawCircle(float cx, float cy, float radius, Paint paint) {
			colors.add(paint.getColor());
		}
	}

	@Before
	public void setUp() throws Exception {
		points = new ShapefileLayer(new File(getClass().getResource("/gis/elev_points.shp").toURI()).getPath());
	}

	@Test
	public void contoursFromPointGrid() {
		ContourMaker maker = new ContourMaker();
		// MakeContour returns null until BeginMakeContour has prepared a grid.
		assertNull(maker.MakeContour(25));
		// The 5x5 grid is read from the points; the result is the elevation range, 0 to 10*(4+4) =
		// 80.
		assertArrayEquals(new double[] { 0, 80 }, maker.BeginMakeContour(points, 5, 5, 0, 0), 1e-9);
		// c[0] is 1 here and c[1] is the point count, with the coordinates following as x,y pairs
		// from c[2].
		double[] c = maker.MakeContour(25);
		assertEquals(1, (int) c[0]);
		int n = (int) c[1];
		assertEquals(6, n);
		for (int k = 0; k < n; k++)
			assertEquals(250, c[2 + k * 2] + c[3 + k * 2], 1e-6);
		// Level 85 is above the maximum of 80, so no line is produced.
		assertEquals(0, (int) maker.MakeContour(85)[0]);

		ContourCustomDraw draw = new ContourCustomDraw(new MapControl(RuntimeEnvironment.getApplication()));
		draw.setContourMaker(maker);
		assertTrue(draw.addContour(25, Color.GREEN));
		assertTrue(draw.addContour(55, Color.BLUE));
		RecordingCanvas canvas = new RecordingCanvas();
		draw.drawOnMapCache(canvas);
		// Contours are drawn in the order they were added, each with its own colour.
		assertEquals("[" + Color.GREEN + ", " + Color.BLUE + "]", canvas.colors.toString());
		draw.clearup();
		// After clearup the drawer no longer accepts contours.
		assertFalse(draw.addContour(35, Color.RED));
	}

	@Test
	public void uniqueValueSymbols() {
		IFeatureClass fc = points.getFeatureClass();
		ISymbol def = new SimpleMarkerSymbol(Color.GRAY, 4, SimpleMarkerSymbol.STYLE_CIRCLE);
		SimpleMarkerSymbol a = new SimpleMarkerSymbol(Color.RED, 8, SimpleMarkerSymbol.STYLE_CIRCLE);
		SimpleMarkerSymbol b = new SimpleMarkerSymbol(Color.BLUE, 8, SimpleMarkerSymbol.STYLE_CIRCLE);
		UniqueValueRenderer r = new UniqueValueRenderer(def, points);
		r.setFieldIndex(fc.findField("KIND"));
		r.setSymbol("A", a);
		r.setSymbol("B", b);
		assertSame(a, r.getSymbolByFeature(fc.getFeature(0)));
		assertSame(b, r.getSymbolByFeature(fc.getFeature(1)));
		assertSame(def, r.getSymbolByFeature(new Feature(new Point(0, 0), new String[] { "x", "C", "1" })));
		String[] noKind = { "x", null, "1" };
		// A null KIND gets the default symbol, and the call writes "0" into that slot of the
		// caller's array.
		assertSame(def, r.getSymbolByFeature(new Feature(new Point(0, 0), noKind)));
		assertEquals("0", noKind[1]);
		// attributes loaded from the layer for a feature that has none
		Feature bare = new Feature(new Point(100, 0), null, 1);
		assertSame(b, r.getSymbolByFeature(bare));
		// The "A" passed here selects symbol a without any attribute array.
		Feature keyed = new Feature(new Point(0, 0), null, null, "A", "0", 0);
		assertSame(a, r.getSymbolByFeature(keyed));
		r.setAngleFieldIndex(2);
		r.getSymbolByFeature(new Feature(new Point(0, 0), new String[] { "x", "B", String.valueOf(Math.PI / 2) }));
		// The angle field holds radians and the symbol gets the negated value in degrees: PI/2
		// becomes -90. This changes b itself.
		assertEquals(-90, b.getAngle(), 1e-4);
		// -1 stops the renderer reading angles for the draw below.
		r.setAngleFieldIndex(-1);

		RecordingCanvas canvas = new RecordingCanvas();
		ScreenDisplay display = new ScreenDisplay(new DisplayTransformation());
		display.setCanvas(canvas);
		r.draw(fc, display);
		int red = 0;
		for (int color : canvas.colors)
			red += color == Color.RED ? 1 : 0;
		// 25 features, one circle each; alternating KIND from A at index 0 gives A at indices 0,
		// 2, ..., 24, which is 13 red.
		assertEquals(13, red);
		assertEquals(25, canvas.colors.size());
	}

	@Test
	public void featureData() throws Exception {
		assertEquals(25, points.getFeatureCount());
		assertArrayEquals(new String[] { "NAME", "KIND", "ELEV" }, points.getFeatureClass().getFields());
		Envelope full = (Envelope) points.getFullExtent();
		// Five columns 100 apart from x=0 end at 400.
		assertEquals(400, full.getXMax(), 0);
		FeatureIterator it = new FeatureIterator();
		// Opened by layer name; the only grid point in the box is (100,100), ELEV 10*(1+1) = 20,
		// returned as "20.00" and in the requested field order.
		assertTrue(it.open("elev_points", new Envelope(50, 50, 150, 150), new String[] { "ELEV", "NAME" }));
		IFeature f = it.next();
		assertArrayEquals(new String[] { "20.00", "点7" }, f.getValues());
		assertEquals(6, f.getOid());
		assertNull(it.next());
		// An unknown layer name makes open return false.
		assertFalse(it.open("no_such_layer", null, null));

		// binary round trip: polygon with a hole, a null and a non-ASCII value
		Polygon ring = new Polygon(new LinearRing[] {
				new LinearRing(new double[] { 0, 0, 10, 0, 10, 10, 0, 10, 0, 0 }),
				new LinearRing(new double[] { 4, 4, 6, 4, 6, 6, 4, 6, 4, 4 }) });
		Feature src = new Feature(ring, new String[] { "a", null, "中" });
		src.setOid(42);
		byte[] bin = src.toBinary();
		Feature back = new Feature(null, null);
		// fromBinary returns the number of bytes it consumed, which must equal the whole encoding.
		assertEquals(bin.length, back.fromBinary(bin, 0));
		assertEquals(42, back.getOid());
		assertArrayEquals(new String[] { "a", null, "中" }, back.getValues());
		// (2,2) is inside the outer ring only; (5,5) is in the hole, so the hole survived the
		// round trip.
		assertTrue(((Polygon) back.getShape()).contains(new Point(2, 2)));
		assertFalse(((Polygon) back.getShape()).contains(new Point(5, 5)));

		DynamicFeatureClass dyn = new DynamicFeatureClass("temp", new String[] { "Name" }, 3);
		dyn.addFeature(new Feature(new LineString(new double[] { 0, 0, 10, 10 }), new String[] { "l1" }));
		dyn.addFeature(new Feature(new Point(20, 20), new String[] { "p1" }));
		dyn.addFeature(new Feature(new Point(10, 30), new String[] { "edge" }));
		dyn.filterFeature(new Envelope(5, 5, 25, 30));
		// Two of the three features pass the filter on box (5,5)-(25,30); the last point lies
		// exactly on its top edge.
		assertEquals(2, dyn.getFeatureCount());
		// The single field, "Name", is at index 0.
		assertEquals(0, dyn.getNameIndex());

		// data split into 4-byte block files; a range that ends on the last block's end
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		// chunk0 to chunk2 hold the bytes 0 to 11 in order, four to a file.
		for (int b = 0; b < 3; b++) {
			FileOutputStream out = new FileOutputStream(new File(dir, "chunk" + b));
			out.write(new byte[] { (byte) (b * 4), (byte) (b * 4 + 1), (byte) (b * 4 + 2), (byte) (b * 4 + 3) });
			out.close();
		}
		DataProvider data = new DataProvider(new File(dir, "chunk").getPath(), 4);
		// Offset 1 for 9 bytes crosses all three files and returns bytes 1 to 9.
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }, data.readBytes(1, 9));
		// Bytes 6 to 11 end exactly at the last byte of the last block.
		assertArrayEquals(new byte[] { 6, 7, 8, 9, 10, 11 }, data.readBytes(6, 6));
		// Bytes 10 to 13 run past the 12 that exist, so the read returns null.
		assertNull(data.readBytes(10, 4));
	}

	@Test
	public void editUndoRedo() {
		File db = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edit.db");
		db.delete();
		FixedShapefileLayer.openDB(db.getPath());
		// A table in the open database with one NAME field; the edits below go through the
		// workspace by this name.
		FixedShapefileLayer marks = new FixedShapefileLayer("marks", 1, new String[] { "NAME" });
		Workspace ws = Workspace.getInstance();
		// The limit of five covers the five edits made next.
		ws.setUndoLimit(5);
		IFeature a = ws.addFeature("marks", new Feature(new Point(1, 2), new String[] { "甲" }));
		IFeature b = ws.addFeature("marks", new Feature(new Point(3, 4), new String[] { "乙" }));
		// The two flags pick shape and values respectively, matching which part each replacement
		// feature carries.
		assertTrue(ws.updateFeature("marks", a, new Feature(null, new String[] { "丙" }), false, true));
		assertTrue(ws.updateFeature("marks", a, new Feature(new Point(5, 6), null), true, false));
		assertTrue(ws.deleteFeature("marks", b));
		// Two added, one deleted.
		assertEquals(1, marks.getFeatureCount());

		// Undos run newest first: the delete, the shape change, the value change, then the add of
		// b; the add of a stays.
		assertEquals(1, ws.undo());
		assertEquals(2, marks.getFeatureCount());
		assertEquals(1, ws.undo());
		assertEquals(1, ((Point) marks.findByOid(a.getOid()).getShape()).getX(), 0);
		assertEquals(1, ws.undo());
		assertEquals("甲", marks.findByOid(a.getOid()).getValue(0));
		assertEquals(1, ws.undo());
		assertEquals(1, marks.getFeatureCount());

		assertEquals(1, ws.redo());
		assertEquals(1, ws.redo());
		assertEquals(1, ws.redo());
		assertEquals(2, marks.getFeatureCount());
		assertEquals(1, ws.redo());
		// All four undone edits are redone; a fifth redo finds nothing and returns -1.
		assertEquals(-1, ws.redo());
		assertFalse(ws.canRedo());

		// the edits are in the database
		FixedShapefileLayer reopened = new FixedShapefileLayer("marks", 1, new String[] { "NAME" });
		assertEquals(1, reopened.getFeatureCount());
		IFeature stored = reopened.findByOid(a.getOid());
		assertEquals("丙", stored.getValue(0));
		assertEquals(5, ((Point) stored.getShape()).getX(), 0);
		// a read-only shapefile layer is not edited
		assertNull(ws.addFeature("elev_points", new Feature(new Point(0, 0), new String[3])));
		FixedShapefileLayer.closeDB();
	}

	@Test
	public void aRecordWithoutShapeIsAddedAndUndone() {
		File db = new File(RuntimeEnvironment.getApplication().getCacheDir(), "noshape.db");
		db.delete();
		FixedShapefileLayer.openDB(db.getPath());
		FixedShapefileLayer marks = new FixedShapefileLayer("marks", 1, new String[] { "NAME" });
		Workspace ws = Workspace.getInstance();
		// A feature with a null shape is still stored with its values, and undo removes it again.
		IFeature added = ws.addFeature("marks", new Feature(null, new String[] { "丁" }));
		assertEquals("丁", marks.findByOid(added.getOid()).getValue(0));
		assertEquals(1, ws.undo());
		assertEquals(0, marks.getFeatureCount());
		FixedShapefileLayer.closeDB();
	}
}
