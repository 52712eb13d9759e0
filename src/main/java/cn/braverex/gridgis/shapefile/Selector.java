/*
 * A map tool that turns a tap into a selection and highlights it. In mode 0, releasing the pointer
 * clears the selection, hit-tests every feature of each visible FeatureLayer in map order,
 * collects all hits and asks the map to repaint. draw then renders the selection on the canvas
 * with fixed highlight symbols, using the map's current display transformation. hitTest is public
 * so that subclasses using other modes can reuse it.
 */
package cn.braverex.gridgis.shapefile;

import android.graphics.Canvas;

import cn.braverex.gridgis.controls.IMapTool;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.display.ScreenDisplay;
import cn.braverex.gridgis.display.DisplayTransformation;
import cn.braverex.gridgis.display.SimpleFillSymbol;
import cn.braverex.gridgis.display.SimpleLineSymbol;
import cn.braverex.gridgis.display.SimpleMarkerSymbol;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geodatabase.IFeatureClass;
import cn.braverex.gridgis.geometry.GeometryCollection;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;
import cn.braverex.gridgis.mapLayer.ILayer;

import java.util.Vector;

/**
 * 点选工具。mode为0时，抬起手指处被点中的、可见要素图层中的要素成为选择集并高亮显示；
 * 其它mode由子类自己处理点选。
 */
public class Selector implements IMapTool {
	protected MapControl mapControl;
	protected int mode;
	/**
	 * A raw Vector of IFeature; getSelection returns this same instance, so callers see every
	 * later change.
	 */
	protected Vector selection = new Vector();

	private final SimpleMarkerSymbol pointSymbol = new SimpleMarkerSymbol(0xFF00C8FF, 14, SimpleMarkerSymbol.STYLE_CIRCLE);
	private final SimpleFillSymbol fillSymbol = new SimpleFillSymbol(0x4400C8FF, new SimpleLineSymbol(0xFF00C8FF, 4));

	public Selector(MapControl mapControl) {
		this.mapControl = mapControl;
	}

	/** 当前选中的要素（IFeature） */
	public Vector getSelection() {
		return selection;
	}

	public void action() {
	}

	public void draw(Canvas canvas) {
		if (selection.isEmpty())
			return;
		// The cast requires the map's transformation to be a DisplayTransformation.
		ScreenDisplay display = new ScreenDisplay((DisplayTransformation) mapControl.getDisplay().getDisplayTransformation());
		display.setCanvas(canvas);
		for (int i = 0; i < selection.size(); i++) {
			IGeometry g = ((IFeature) selection.get(i)).getShape();
			// Points, and collections whose first member is a point, get the marker; every other
			// shape, lines included, gets the fill symbol.
			if (g instanceof IPoint || g instanceof GeometryCollection && ((GeometryCollection) g).getGeometry(0) instanceof IPoint)
				pointSymbol.draw(display, g);
			else
				fillSymbol.draw(display, g);
		}
	}

	public boolean keyPressed(int keyCode) {
		return false;
	}

	public void pointerPressed(int x, int y, int x2, int y2) {
	}

	public void pointerDragged(int x, int y, int x2, int y2) {
	}

	/**
	 * Only x and y are used; the second pointer pair is ignored.
	 */
	public void pointerReleased(int x, int y, int x2, int y2) {
		if (mode != 0)
			return;
		// The selection is cleared even when nothing is hit, so tapping an empty spot empties it.
		selection.clear();
		Point tap = new Point(x, y);
		for (int i = 0; i < mapControl.getMap().getLayerCount(); i++) {
			ILayer layer = mapControl.getMap().getLayer(i);
			if (!(layer instanceof FeatureLayer) || !layer.getVisible())
				continue;
			IFeatureClass fc = ((FeatureLayer) layer).getFeatureClass();
			for (int j = 0; j < fc.getFeatureCount(); j++) {
				// Every hit is kept, so overlapping features from several layers are all selected.
				if (hitTest(tap, fc.getFeature(j).getShape()))
					selection.add(fc.getFeature(j));
			}
		}
		mapControl.repaint();
	}

	/** 屏幕点是否点中地图几何：点和线按屏幕容差，面按包含 */
	public boolean hitTest(Point pPoint, IGeometry pGeometry) {
		if (pGeometry == null)
			return false;
		IDisplayTransformation dt = mapControl.getDisplay().getDisplayTransformation();
		// A collection counts as hit when any of its members is hit.
		if (pGeometry instanceof GeometryCollection) {
			GeometryCollection gc = (GeometryCollection) pGeometry;
			for (int i = 0; i < gc.getNumGeometries(); i++) {
				if (hitTest(pPoint, gc.getGeometry(i)))
					return true;
			}
			return false;
		}
		// Points are moved to screen space, so touches compares them in pixels.
		if (pGeometry instanceof IPoint) {
			Point p = new Point();
			dt.fromMapPoint((IPoint) pGeometry, p);
			return p.touches(pPoint);
		}
		// Polygons go the other way: the tap is moved to map space and tested for containment.
		if (pGeometry instanceof Polygon) {
			Point m = new Point();
			dt.toMapPoint(pPoint, m);
			return ((Polygon) pGeometry).contains(m);
		}
		// Any other shape is treated as a LineString; its vertices are projected to the screen and
		// the resulting screen-space line is tested with touches.
		LineString ls = (LineString) pGeometry;
		Point[] screen = new Point[ls.getNumPoints()];
		for (int i = 0; i < screen.length; i++) {
			screen[i] = new Point();
			dt.fromMapPoint(ls.getX(i), ls.getY(i), screen[i]);
		}
		return new LineString(screen, screen.length, null).touches(pPoint);
	}
}
