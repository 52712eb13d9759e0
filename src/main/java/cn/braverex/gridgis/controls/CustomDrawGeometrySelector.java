/*
 * A Selector that, when the pointer is released, tests the tap against every geometry supplied by
 * an ICustomDrawDataCenter and reports each hit through onGeometrySelected. Points and line
 * strings are projected into screen coordinates and compared with the tap using touches. Polygons
 * work the other way: the tap is converted into map coordinates and tested with contains. The
 * display transformation is captured once from the map control at construction. The other input
 * overrides only delegate to Selector.
 */
package cn.braverex.gridgis.controls;

import android.graphics.Canvas;

import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.MultiLineString;
import cn.braverex.gridgis.geometry.MultiPoint;
import cn.braverex.gridgis.geometry.MultiPolygon;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;
import cn.braverex.gridgis.shapefile.Selector;

public class CustomDrawGeometrySelector extends Selector {
	private ICustomDrawDataCenter dataCenter;
	private IDisplayTransformation transformation;

	public CustomDrawGeometrySelector(MapControl pMapControl,
			ICustomDrawDataCenter dataCenter) {
		super(pMapControl);
		this.dataCenter = dataCenter;
		this.mode = 1;
		this.transformation = pMapControl.getDisplay()
				.getDisplayTransformation();
	}

	public void action() {
		super.action();
	}

	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * Geometry type codes follow the inline labels; any other type, or a null geometry, gives
	 * false. Multi-part geometries stop at the first part that hits.
	 */
	public boolean hitTest(Point pPoint, IGeometry pGeometry) {
		boolean result = false;
		if (pGeometry == null)
			return result;
		switch (pGeometry.getGeometryType()) {
		case 1: { // point
			Point p = new Point();
			transformation.fromMapPoint((Point) pGeometry, p);
			result = p.touches(pPoint);
		}
			break;
		case 8: { // multi point
			MultiPoint mp = (MultiPoint) pGeometry;
			Point p = new Point();
			for (int i = 0; i < mp.getNumGeometries(); i++) {
				transformation.fromMapPoint((Point) mp.getGeometry(i), p);

				result = p.touches(pPoint);
				if (result)
					break;
			}
			break;
		}
		case 3: { // line string
			LineString ls = (LineString) pGeometry;
			// Each vertex is converted to screen space, and a temporary LineString is built from
			// them, so touches is evaluated in screen coordinates against the screen tap.
			IPoint[] wpoints = new IPoint[ls.getNumPoints()];
			for (int i = 0; i < wpoints.length; i++) {
				wpoints[i] = new Point();
				transformation.fromMapPoint(ls.getPoint(i), wpoints[i]);
			}
			LineString wls = new LineString(wpoints, wpoints.length, null);
			result = wls.touches(pPoint);
			break;
		}
		case 12: { // multi line string
			MultiLineString mls = (MultiLineString) pGeometry;
			for (int i = 0; i < mls.getNumGeometries(); i++) {
				LineString ls = (LineString) mls.getGeometry(i);
				IPoint[] wpoints = new IPoint[ls.getNumPoints()];
				for (int j = 0; j < wpoints.length; j++) {
					wpoints[j] = new Point();
					transformation.fromMapPoint(ls.getPoint(j), wpoints[j]);
				}
				LineString wls = new LineString(wpoints, wpoints.length, null);
				result = wls.touches(pPoint);
				if (result)
					break;
			}
			break;
		}
		case 5: { // polygon
			Polygon p = (Polygon) pGeometry;
			Point tmpPoint = new Point();
			transformation.toMapPoint(pPoint, tmpPoint);
			result = p.contains(tmpPoint);
			break;
		}
		case 10: { // multi polygon
			MultiPolygon mp = (MultiPolygon) pGeometry;
			Point tmpPoint = new Point();
			for (int i = 0; i < mp.getNumGeometries(); i++) {
				Polygon p = (Polygon) mp.getGeometry(i);

				// The tap's map coordinate does not depend on the part, yet it is recomputed on
				// each iteration into the same scratch point.
				transformation.toMapPoint(pPoint, tmpPoint);
				result = p.contains(tmpPoint);
				if (result)
					break;
			}
		}
			break;
		}
		return result;
	}

	public boolean keyPressed(int keyCode) {
		return super.keyPressed(keyCode);
	}

	public void pointerDragged(int x, int y, int button, int appData) {
		super.pointerDragged(x, y, button, appData);
	}

	public void pointerPressed(int x, int y, int button, int appData) {
		super.pointerPressed(x, y, button, appData);
	}

	/**
	 * Selector's release handling runs first. Every geometry that hits is reported with its index,
	 * not just the first, so overlapping geometries can produce several callbacks for one tap.
	 */
	public void pointerReleased(int x, int y, int button, int appData) {
		super.pointerReleased(x, y, button, appData);
		if (dataCenter == null || dataCenter.getGeometryNum() <= 0)
			return;
		Point pTapPoint=new Point(x,y);
		int count = dataCenter.getGeometryNum();
		for (int i = 0; i < count; i++) {
			IGeometry pGeometry=dataCenter.getGeometry(i);
			if (hitTest(pTapPoint, pGeometry)) {
				dataCenter.onGeometrySelected(i, pGeometry);
			}
		}
	}
}
