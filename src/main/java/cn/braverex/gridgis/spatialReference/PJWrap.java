/*
 * Wraps a proj4j coordinate reference system built from a proj.4 parameter string, and converts
 * packed coordinate arrays from it into another wrapper's system in place. The two factories are
 * static and shared by every instance, while each instance keeps only its own system, which
 * transform reads from the target directly.
 */
package cn.braverex.gridgis.spatialReference;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.Proj4jException;

/**
 * 一个proj.4参数串描述的坐标系（由proj4j实现）。经纬度坐标的单位为度。
 */
public class PJWrap {
	private static final CRSFactory CRS_FACTORY = new CRSFactory();
	private static final CoordinateTransformFactory TRANSFORM_FACTORY = new CoordinateTransformFactory();

	private final CoordinateReferenceSystem crs;

	/**
	 * @param projParams 例如 "+proj=longlat +datum=WGS84 +no_defs"
	 * @throws IllegalArgumentException 参数串无法识别时
	 */
	public PJWrap(String projParams) {
		try {
			// The system is created unnamed from the raw string, and the proj4j parse error is
			// rethrown with that string in the message.
			crs = CRS_FACTORY.createFromParameters(null, projParams);
		} catch (Proj4jException e) {
			throw new IllegalArgumentException("无法识别的投影参数: " + projParams, e);
		}
	}

	/**
	 * 把coords中从offset起的count个点从本坐标系换到target坐标系，结果写回原处。
	 * @param dimension 每个点的坐标个数（2为x,y；3为x,y,z）
	 */
	public void transform(PJWrap target, int dimension, double[] coords, int offset, int count) throws SpatialReferenceException {
		CoordinateTransform transform;
		try {
			// A fresh transform is built on every call, before any point is read, so a failure
			// here leaves coords untouched.
			transform = TRANSFORM_FACTORY.createTransform(crs, target.crs);
		} catch (Proj4jException e) {
			throw new SpatialReferenceException(e.getMessage(), e);
		}
		ProjCoordinate in = new ProjCoordinate();
		ProjCoordinate out = new ProjCoordinate();
		for (int i = 0; i < count; i++) {
			// Points are packed back to back from offset: with dimension 3 and offset 6, point i=2
			// starts at 12 and uses 12, 13 and 14, so coords must hold offset + count * dimension
			// values.
			int p = offset + i * dimension;
			in.x = coords[p];
			in.y = coords[p + 1];
			in.z = dimension > 2 ? coords[p + 2] : Double.NaN;
			try {
				transform.transform(in, out);
			} catch (Proj4jException e) {
				throw new SpatialReferenceException(e.getMessage(), e);
			}
			// A point that maps to NaN or infinity ends the call, and points converted earlier in
			// the same call stay overwritten.
			if (Double.isNaN(out.x) || Double.isNaN(out.y) || Double.isInfinite(out.x) || Double.isInfinite(out.y))
				throw new SpatialReferenceException("坐标无法转换: " + coords[p] + "," + coords[p + 1]);
			coords[p] = out.x;
			coords[p + 1] = out.y;
			// A NaN z from the transform keeps the input height instead of overwriting it.
			if (dimension > 2 && !Double.isNaN(out.z))
				coords[p + 2] = out.z;
		}
	}
}
