/*
 * Copy contract; the geometry classes here return new objects with their own coordinates.
 */
package cn.braverex.gridgis.geometry;

public interface IClone {
	Object Clone();
}
