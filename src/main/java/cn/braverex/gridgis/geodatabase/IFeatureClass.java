/*
 * Feature container read by index up to getFeatureCount, as FeatureRenderer does. addFeatures and
 * setFeatures take raw Vectors.
 */
package cn.braverex.gridgis.geodatabase;

import java.util.Vector;

/**
 * 要素类：同一类型（点、线、面）要素的集合及其字段描述。
 */
public interface IFeatureClass {
	int getShapeType();

	/** 按字段名查找字段位置，未找到返回-1 */
	byte findField(String fieldName);

	String[] getFields();

	String getShapeFieldName();

	IFeature getFeature(int index);

	int getFeatureCount();

	IFeature[] getFeatures();

	IFeature createFeature();

	IFeature createFeature(int id);

	void addFeatures(Vector features);

	void clearFeatures();

	void setFeatures(Vector features);
}
