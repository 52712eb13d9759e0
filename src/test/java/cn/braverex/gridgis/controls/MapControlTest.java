package cn.braverex.gridgis.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.braverex.gridgis.display.DisplayTransformation;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.LinearRing;
import cn.braverex.gridgis.geometry.MultiPolygon;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Gestures, the sketch tool and tap selection on a 400x400 map whose
 * centre is map point (0,0) at one map unit per pixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapControlTest {
	private MapControl map;
	private DisplayTransformation dt;
	private long t0;

	@Before
	public void setUp() {
		map = new MapControl(RuntimeEnvironment.getApplication());
		map.view.layout(0, 0, 400, 400);
		dt = (DisplayTransformation) map.getDisplay().getDisplayTransformation();
		map.refresh(new Envelope(-200, -200, 200, 200));
		t0 = SystemClock.uptimeMillis();
	}

	private void touch(int action, long at, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[i * 2];
			coords[i].y = xy[i * 2 + 1];
		}
		MotionEvent e = MotionEvent.obtain(t0, t0 + at, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		map.view.dispatchTouchEvent(e);
		e.recycle();
	}

	private static int secondPointer(int action) {
		return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	}

	private double centerX() {
		IEnvelope e = map.getExtent();
		return (e.getXMin() + e.getXMax()) / 2;
	}

	private double centerY() {
		IEnvelope e = map.getExtent();
		return (e.getYMin() + e.getYMax()) / 2;
	}

	@Test
	public void panAndPinchWithPanTool() {
		map.setCurrentTool(new PanTool(map));
		// drag 50 px right and 20 px down: the map follows the finger
		touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 400, 150, 120);
		assertTrue(map.isMoving);
		touch(MotionEvent.ACTION_UP, 800, 150, 120);
		assertFalse(map.isMoving);
		assertEquals(-50, centerX(), 1e-6);
		assertEquals(20, centerY(), 1e-6);
		assertFalse(map.isFlinging());

		// spread two fingers from 200 to 300 px apart around the screen centre: 1.5x closer
		touch(MotionEvent.ACTION_DOWN, 1000, 100, 200);
		touch(secondPointer(MotionEvent.ACTION_POINTER_DOWN), 1050, 100, 200, 300, 200);
		touch(MotionEvent.ACTION_MOVE, 1200, 50, 200, 350, 200);
		touch(secondPointer(MotionEvent.ACTION_POINTER_UP), 1300, 50, 200, 350, 200);
		touch(MotionEvent.ACTION_MOVE, 1350, 80, 250);
		touch(MotionEvent.ACTION_UP, 1400, 80, 250);
		assertEquals(1 / 1.5, dt.getZoom(), 1e-5);
		assertEquals(-50, centerX(), 1e-6);
		assertEquals(20, centerY(), 1e-6);
	}

	@Test
	public void pinchSnapsToNextZoomLevelAndRotates() {
		PanTool pan = new PanTool(map);
		map.setCurrentTool(pan);
		dt.setZooms(new float[] { 8, 4, 2, 1 });
		dt.fixZoomLevel = true;
		dt.setZoomIndex((byte) 2);
		// a 1.5x pinch from level 2 lands between levels and still moves one level in
		touch(MotionEvent.ACTION_DOWN, 0, 100, 200);
		touch(secondPointer(MotionEvent.ACTION_POINTER_DOWN), 50, 100, 200, 300, 200);
		touch(MotionEvent.ACTION_MOVE, 100, 50, 200, 350, 200);
		touch(secondPointer(MotionEvent.ACTION_POINTER_UP), 150, 50, 200, 350, 200);
		touch(MotionEvent.ACTION_UP, 200, 50, 200);
		assertEquals(1f, dt.getZoom(), 0);
		assertEquals(3, dt.getZoomIndex());

		// rotation mode: turn the finger pair by 90 degrees
		pan.setTwoFingerMode(1);
		touch(MotionEvent.ACTION_DOWN, 300, 200, 100);
		touch(secondPointer(MotionEvent.ACTION_POINTER_DOWN), 350, 200, 100, 200, 300);
		touch(MotionEvent.ACTION_MOVE, 400, 100, 200, 300, 200);
		touch(secondPointer(MotionEvent.ACTION_POINTER_UP), 450, 100, 200, 300, 200);
		touch(MotionEvent.ACTION_UP, 500, 100, 200);
		assertEquals(90, Math.abs(Math.toDegrees(dt.getAngle())), 1e-3);
		// the screen centre still shows the same map point
		Point c = new Point();
		dt.toMapPoint(200, 200, c);
		assertEquals(0, c.getX(), 1e-6);
	}

	@Test
	public void fastReleaseFlingsTheMap() throws Exception {
		map.setCurrentTool(new PanTool(map));
		touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 20, 140, 100);
		touch(MotionEvent.ACTION_MOVE, 40, 180, 100);
		touch(MotionEvent.ACTION_UP, 50, 200, 100);
		for (int i = 0; i < 100 && map.isFlinging(); i++)
			Thread.sleep(20);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// the release committed 80 px (to the last move); the fling carried the map 500 px further
		assertEquals(-580, centerX(), 1);
		assertEquals(0, centerY(), 1e-6);
	}

	@Test
	public void sketchStrokesStayOnTheMap() {
		FingerPaintTool paint = FingerPaintTool.getInstance(map);
		paint.clear();
		map.setCurrentTool(paint);
		touch(MotionEvent.ACTION_DOWN, 0, 100, 300);
		touch(MotionEvent.ACTION_MOVE, 50, 102, 300);
		touch(MotionEvent.ACTION_MOVE, 100, 300, 300);
		touch(MotionEvent.ACTION_UP, 150, 300, 300);
		paint.setColor(Color.BLUE);
		touch(MotionEvent.ACTION_DOWN, 200, 100, 100);
		touch(MotionEvent.ACTION_UP, 250, 100, 100);
		assertTrue(paint.removeLast());

		// switching tools paints the remaining red stroke into the map image, in map coordinates
		map.setCurrentTool(new PanTool(map));
		assertEquals(Color.RED, MapControl.image.getPixel(200, 300));
		assertEquals(Color.WHITE, MapControl.image.getPixel(200, 100));
		// after a pan the stroke is redrawn where its map points now are
		map.refresh(new Envelope(-200, -250, 200, 150));
		assertEquals(Color.RED, MapControl.image.getPixel(200, 250));
		assertEquals(Color.WHITE, MapControl.image.getPixel(200, 300));
		assertTrue(paint.clear());
		assertFalse(paint.removeLast());
	}

	@Test
	public void sketchToolDrawsOnANewMap() {
		FingerPaintTool.getInstance(map);
		MapControl other = new MapControl(RuntimeEnvironment.getApplication());
		FingerPaintTool.getInstance(other);
		// the shared tool now draws on the new map only
		assertTrue(other.getCustomDraw() != null);
		assertTrue(map.getCustomDraw() == null);
	}

	@Test
	public void selectorReportsEveryHitGeometry() {
		final List<IGeometry> geometries = new ArrayList<IGeometry>();
		geometries.add(new Point(0, 0));
		geometries.add(new LineString(new double[] { -100, 50, 100, 50 }));
		geometries.add(new Polygon(new LinearRing(new double[] { -10, -10, 10, -10, 10, 10, -10, 10, -10, -10 })));
		geometries.add(new MultiPolygon(new Polygon[] {
				new Polygon(new LinearRing(new double[] { 50, -150, 150, -150, 150, -50, 50, -50, 50, -150 })) }));
		final List<Integer> hits = new ArrayList<Integer>();
		map.setCurrentTool(new CustomDrawGeometrySelector(map, new ICustomDrawDataCenter() {
			public int getGeometryNum() {
				return geometries.size();
			}

			public IGeometry getGeometry(int index) {
				return geometries.get(index);
			}

			public void onGeometrySelected(int index, IGeometry geometry) {
				hits.add(index);
			}
		}));
		// screen (204,196) is map (4,4): the point (within 10 px) and the small polygon
		touch(MotionEvent.ACTION_DOWN, 0, 204, 196);
		touch(MotionEvent.ACTION_UP, 50, 204, 196);
		assertEquals("[0, 2]", hits.toString());
		hits.clear();
		// 8 px below the line y=50 (screen y 150)
		touch(MotionEvent.ACTION_DOWN, 100, 250, 158);
		touch(MotionEvent.ACTION_UP, 150, 250, 158);
		// inside the multipolygon (map 100,-100 is screen 300,300)
		touch(MotionEvent.ACTION_DOWN, 200, 300, 300);
		touch(MotionEvent.ACTION_UP, 250, 300, 300);
		touch(MotionEvent.ACTION_DOWN, 300, 20, 380);
		touch(MotionEvent.ACTION_UP, 350, 20, 380);
		assertEquals("[1, 3]", hits.toString());
	}
}
