/*
 * Checks SpatialReference conversions between two proj.4 parameter strings. Points are queued with
 * addPoint or addPoint3D, converted as a batch by pj1Topj2 or pj2Topj1 into one flat coordinate
 * array, and removed with clear; four or seven correction parameters set with setParams are
 * applied in the forward direction.
 */
package cn.braverex.gridgis.spatialReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Point3D;

import org.junit.Test;

/** Reprojection between two proj.4 parameter sets, with the optional corrections. */
public class SpatialReferenceTest {
	static final String WGS84 = "+proj=longlat +datum=WGS84 +no_defs";
	static final String MERCATOR = "+proj=merc +a=6378137 +b=6378137 +lat_ts=0 +lon_0=0 +x_0=0 +y_0=0 +k=1 +units=m +no_defs";

	@Test
	public void knownCoordinateBothWaysAndCorrections() {
		SpatialReference sr = new SpatialReference(WGS84, MERCATOR);
		sr.addPoint(new Point(120, 30));
		sr.addPoint(new Point(0, 0));
		// spherical Mercator: x = R*lon, y = R*ln(tan(pi/4 + lat/2))
		assertArrayEquals(new double[] { 13358338.895192828, 3503549.843504374, 0, 0 }, sr.pj1Topj2(), 1e-3);

		sr.clear();
		sr.addPoint(new Point(13358338.895192828, 3503549.843504374));
		assertArrayEquals(new double[] { 120, 30 }, sr.pj2Topj1(), 1e-9);

		// four parameters: rotate 90 degrees, scale 2, then shift
		SpatialReference same = new SpatialReference(MERCATOR, MERCATOR);
		same.addPoint(new Point(10, 0));
		same.setParams(100, 200, 90, 2);
		// (10,0) turned 90 degrees is (0,10), scaled by 2 is (0,20), and shifted by (100,200) is
		// (100,220).
		assertArrayEquals(new double[] { 100, 220 }, same.pj1Topj2(), 1e-6);

		// seven parameters apply to 3D points only
		same.addPoint3D(new Point3D(1, 0, 0));
		same.setParams(10, 20, 0, 0, Math.PI / 2, 30, 1);
		// (1,0,0) turned PI/2 is (0,1,0), then shifted by (10,20,30); only the 3D point's three
		// values come back even though the 2D point is still queued.
		assertArrayEquals(new double[] { 10, 21, 30 }, same.pj1Topj2(), 1e-9);
		assertNull(same.pj2Topj1());
	}

	@Test
	public void failedTransformGivesNull() {
		SpatialReference sr = new SpatialReference(WGS84, MERCATOR);
		assertNull(sr.pj1Topj2());
		sr.addPoint(new Point(0, 95));
		// With no points, and with a latitude of 95 degrees, the result is null.
		assertNull(sr.pj1Topj2());
	}
}
