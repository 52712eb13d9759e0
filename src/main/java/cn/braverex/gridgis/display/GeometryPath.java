/*
 * Converts map geometries to screen space through a display transformation. toPath builds one
 * Android Path from polygons, lines and collections of them, and toScreenPoints lists pixel
 * positions for points and collections of points. Both recurse into GeometryCollection parts, so a
 * multi-part geometry yields one Path or one list.
 */
package cn.braverex.gridgis.display;

import android.graphics.Path;

import cn.braverex.gridgis.geometry.GeometryCollection;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * 把地图几何换成屏幕Path或屏幕点。
 */
final class GeometryPath {
	private GeometryPath() {
	}

	/** 线和面的屏幕Path（面的各环闭合）；点返回null */
	static Path toPath(IDisplayTransformation dt, IGeometry geometry) {
		Path path = new Path();
		// Even-odd fill renders inner rings, and overlaps between parts, as holes.
		path.setFillType(Path.FillType.EVEN_ODD);
		// Returns null when nothing drawable was added, for example for a Point or a collection of
		// only points, so callers skip drawing.
		if (!addTo(path, dt, geometry))
			return null;
		return path;
	}

	private static boolean addTo(Path path, IDisplayTransformation dt, IGeometry geometry) {
		if (geometry instanceof Polygon) {
			Polygon pg = (Polygon) geometry;
			for (int i = 0; i < pg.getNumRings(); i++)
				addLine(path, dt, pg.getRing(i), true);
			// A polygon counts as drawable even with zero rings, which gives an empty path.
			return true;
		}
		if (geometry instanceof LineString) {
			addLine(path, dt, (LineString) geometry, false);
			return true;
		}
		if (geometry instanceof GeometryCollection) {
			GeometryCollection gc = (GeometryCollection) geometry;
			boolean any = false;
			for (int i = 0; i < gc.getNumGeometries(); i++)
				any |= addTo(path, dt, gc.getGeometry(i));
			return any;
		}
		return false;
	}

	private static void addLine(Path path, IDisplayTransformation dt, LineString line, boolean close) {
		// One scratch point is reused for every vertex; only its coordinates, cast to float, go
		// into the path.
		Point p = new Point();
		for (int i = 0; i < line.getNumPoints(); i++) {
			dt.fromMapPoint(line.getX(i), line.getY(i), p);
			// Each line starts with moveTo, so separate rings and parts are not joined by a stray
			// segment.
			if (i == 0)
				path.moveTo((float) p.getX(), (float) p.getY());
			else
				path.lineTo((float) p.getX(), (float) p.getY());
		}
		// Rings are closed back to their first vertex even if they already repeat it.
		if (close)
			path.close();
	}

	/** 点和多点的屏幕位置 */
	static List<Point> toScreenPoints(IDisplayTransformation dt, IGeometry geometry) {
		List<Point> list = new ArrayList<Point>();
		// Each point gets its own Point object because the list keeps them.
		if (geometry instanceof IPoint) {
			Point p = new Point();
			dt.fromMapPoint((IPoint) geometry, p);
			list.add(p);
		} else if (geometry instanceof GeometryCollection) {
			GeometryCollection gc = (GeometryCollection) geometry;
			for (int i = 0; i < gc.getNumGeometries(); i++)
				list.addAll(toScreenPoints(dt, gc.getGeometry(i)));
		}
		return list;
	}
}
