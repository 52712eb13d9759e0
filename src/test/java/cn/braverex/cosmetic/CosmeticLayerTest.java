/*
 * Exercises the cosmetic layer kept in the map database opened through FixedShapefileLayer,
 * writing cosmetics and checking what a reopened layer reads back. setUp deletes the database file
 * before opening it and closes any CosmeticLayer left from an earlier test, so each test starts
 * with no stored layer. tearDown closes the layer before the database. reopen drops the in-memory
 * layer and loads it again, so every assertion after it checks persisted data rather than the
 * objects the test built. Screen coordinates in the tests refer to the 400x400 device frame of dt.
 */
package cn.braverex.cosmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.display.DisplayTransformation;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.shapefile.FixedShapefileLayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Map decorations stored in the map database. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CosmeticLayerTest {
	/**
	 * Default transformation over a 400x400 frame; the selection test relies on map (0,0) showing
	 * at screen (200,200).
	 */
	private DisplayTransformation dt;

	@Before
	public void setUp() {
		File db = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cosmetic.db");
		// Deleting the file first is what lets the first createCosmeticLayer call below return
		// true.
		db.delete();
		FixedShapefileLayer.openDB(db.getPath());
		// Clears any layer state held from a previous test before this one creates its own.
		CosmeticLayer.close();
		dt = new DisplayTransformation();
		dt.setDeviceFrame(400, 400);
	}

	@After
	public void tearDown() {
		// The layer is closed before the database it lives in.
		CosmeticLayer.close();
		FixedShapefileLayer.closeDB();
	}

	/**
	 * Closing and then calling init forces getCosmeticLayer to return a layer read from the
	 * database, not the one the test filled.
	 */
	private static CosmeticLayer reopen() {
		CosmeticLayer.close();
		CosmeticLayer.init();
		return CosmeticLayer.getCosmeticLayer();
	}

	@Test
	public void everyItemTypeIsStoredAndReadBack() {
		// The first create succeeds; the second returns false because the layer already exists.
		// The 1000 and 0.01 arguments are the scale range checked at the end: zoom 1 is inside it,
		// zoom 2000 is not.
		assertTrue(CosmeticLayer.createCosmeticLayer(1000, 0.01f, true, true));
		assertFalse(CosmeticLayer.createCosmeticLayer(1000, 0.01f, true, true));
		Cosmetic c = new Cosmetic(0, true, 0, new Point(10, 20));
		CosmeticItem rect = new CosmeticItemRect(-10, -10, 10, 10);
		rect.setStyle(Color.RED, 1, true);
		c.addCosmeticItem(rect);
		c.addCosmeticItem(new CosmeticItemLine(0, 0, 30, 0));
		c.addCosmeticItem(new CosmeticItemCircle(0, 0, 5));
		c.addCosmeticItem(new CosmeticItemEllipse(-20, -5, 20, 5));
		// Items are added in type order 0 to 6, so the read-back loop can compare each item's type
		// with its position.
		c.addCosmeticItem(new CosmeticItemPath(new float[] { 0, 0, 10, 10, 20, 0 }));
		c.addCosmeticItem(new CosmeticItemText("闸口", 0, 0, 20));
		// The relative l0,40 runs from (10,0) to (10,40), which gives the envelope a yMax of 40
		// after reading back.
		c.addCosmeticItem(new CosmeticItemSvg("M0,0 L10,0 l0,40 z"));
		c.setAngle(30);
		// addCosmetic returns the new ID, 1 for the first row, and also sets it on the object.
		assertEquals(1, CosmeticLayer.getCosmeticLayer().addCosmetic(c));
		assertEquals(1, c.getID());

		CosmeticLayer layer = reopen();
		assertEquals(1, layer.getCosmeticCount());
		Cosmetic r = (Cosmetic) layer.getCosmeticArray().get(0);
		assertEquals(1, r.getID());
		assertEquals(10, r.getAnchorPoint().getX(), 0);
		assertEquals(30, r.getAngle(), 0);
		assertEquals(7, r.getCosmeticItemCount());
		for (int i = 0; i < 7; i++)
			assertEquals(i, r.getCosmeticItem(i).getType());
		assertEquals("闸口", ((CosmeticItemText) r.getCosmeticItem(5)).getText());
		assertEquals(Color.RED, r.getCosmeticItem(0).getColor());
		// The stored cosmetic's extent comes back equal to the original's, which depends on the
		// anchor, the angle and all seven items.
		assertEquals(c.getEnvelope().getXMax(), r.getEnvelope().getXMax(), 0);
		assertEquals(40, r.getCosmeticItem(6).getEnvelope().getYMax(), 0);

		// the layer header (scale range) came back too: at zoom 1 it draws, at 2000 it does not
		MapControl map = new MapControl(RuntimeEnvironment.getApplication());
		map.view.layout(0, 0, 400, 400);
		map.getMap().addLayer(layer);
		map.refresh(new Envelope(-200, -200, 200, 200));
		// The extent of 400 units over 400 px gives one unit per pixel, so anchor (10,20) lands at
		// screen (210,180), inside the red rectangle.
		assertEquals(Color.RED, MapControl.image.getPixel(210, 180));
		map.getDisplay().getDisplayTransformation().setZoom(2000);
		map.refresh();
		// At zoom 2000 the layer is outside its scale range, so the centre stays the white
		// background.
		assertEquals(Color.WHITE, MapControl.image.getPixel(200, 200));
	}

	@Test
	public void selectTransformAddUpdateDelete() {
		// Minimum scale 0 here, with the same maximum of 1000.
		CosmeticLayer.createCosmeticLayer(1000, 0, true, true);
		CosmeticLayer layer = CosmeticLayer.getCosmeticLayer();
		Cosmetic c = new Cosmetic(0, true, 0, new Point(0, 0));
		CosmeticItem rect = new CosmeticItemRect(0, 0, 20, 20);
		CosmeticItem circle = new CosmeticItemCircle(100, 0, 10);
		c.addCosmeticItem(rect);
		c.addCosmeticItem(circle);
		layer.addCosmetic(c);

		// anchor (0,0) is the screen centre (200,200)
		assertSame(c, layer.selectCosmetic(dt, 290, 195));
		assertNull(layer.selectCosmetic(dt, 200, 300));
		// Offset (103,0) falls in the circle of radius 10 around (100,0); offset (10,10) falls in
		// the 20x20 rectangle; offset (-40,60) hits neither.
		assertSame(circle, c.selectCosmeticItem(dt, 303, 200));
		assertSame(rect, c.selectCosmeticItem(dt, 210, 210));
		assertNull(c.selectCosmeticItem(dt, 160, 260));

		// drag the right-top corner 55 px out: 1.5 times as wide, height unchanged
		c.getControlPoint(dt);
		// The items span 0 to 110 px across (the rectangle from 0, the circle to 110), so 55 px
		// more makes (110+55)/110 = 1.5 in width.
		c.setControlPoint(dt, 1, 55, 0);
		assertEquals(1.5f, c.getRateX(), 1e-5);
		assertEquals(1f, c.getRateY(), 1e-5);
		// drag the right handle straight down by its distance from the anchor: 45 degrees
		double[] cp = c.getControlPoint(dt);
		// cp[10] is the x of handle 5; moving it down by its horizontal distance d from the anchor
		// gives atan(d/d) = 45 degrees.
		c.setControlPoint(dt, 5, 0, (float) (cp[10] - 200));
		assertEquals(45, c.getAngle(), 1e-3);
		c.getControlPoint(dt);
		// Handle 8 moves the anchor; screen (10,-5) becomes map (10,5) because the y axis flips
		// between screen and map.
		c.setControlPoint(dt, 8, 10, -5);
		assertEquals(10, c.getAnchorPoint().getX(), 1e-6);
		assertEquals(5, c.getAnchorPoint().getY(), 1e-6);
		// One row is updated in the database.
		assertEquals(1, layer.updateCosmetic(c));

		// the add tool places a copy at each tap, locked to the current zoom
		MapControl map = new MapControl(RuntimeEnvironment.getApplication());
		map.view.layout(0, 0, 400, 400);
		// A 200-unit extent over 400 px gives 0.5 map units per pixel, which becomes the zoom
		// stored on the copy.
		map.refresh(new Envelope(-100, -100, 100, 100));
		// Tap (300,100) is 100 px right and 100 px up from the centre, so map (50,50) at half a
		// unit per pixel.
		new CosmeticAddTool(map, c, true).pointerReleased(300, 100, 0, 0);
		assertEquals(2, layer.getCosmeticCount());
		Cosmetic added = (Cosmetic) layer.getCosmeticArray().get(1);
		assertEquals(50, added.getAnchorPoint().getX(), 1e-6);
		assertEquals(50, added.getAnchorPoint().getY(), 1e-6);
		assertEquals(0.5f, added.getZoom(), 0);
		// Deleting the original leaves only the copy.
		assertEquals(1, layer.deleteCosmetic(c));

		layer = reopen();
		assertEquals(1, layer.getCosmeticCount());
		Cosmetic r = (Cosmetic) layer.getCosmeticArray().get(0);
		// The copy keeps its ID 2 after the original is deleted, and carries the original's 1.5
		// width rate and its own locked zoom.
		assertEquals(2, r.getID());
		assertEquals(1.5f, r.getRateX(), 1e-5);
		assertEquals(0.5f, r.getZoom(), 0);
		// clear removes the stored rows, so a fresh reopen finds none.
		layer.clear();
		assertEquals(0, reopen().getCosmeticCount());
	}
}
