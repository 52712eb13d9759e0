/*
 * Checked error for coordinate conversion, carrying either a plain message or a wrapped proj4j
 * cause.
 */
package cn.braverex.gridgis.spatialReference;

public class SpatialReferenceException extends Exception {
	public SpatialReferenceException(String message) {
		super(message);
	}

	public SpatialReferenceException(String message, Throwable cause) {
		super(message, cause);
	}
}
