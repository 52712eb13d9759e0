/*
 * Editable in-memory feature collection with add, remove and clear operations, a rectangle filter
 * and a shape field name.
 */
package cn.braverex.gridgis.geodatabase;

import cn.braverex.gridgis.geometry.IEnvelope;

/**
 * 内存要素类
 */
public interface IDynamicFeatureClass {
	void addFeature(IFeature feat);

	void removeFeature(IFeature feat);

	void clearFeatures();

	void filterFeature(IEnvelope filterRect);

	void clearFilter();

	String getName();

	byte getNameIndex();

	boolean isText();

	void setShapeFieldName(String shapeField);
}
