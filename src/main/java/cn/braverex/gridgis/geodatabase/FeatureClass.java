/*
 * Wraps a Vector of features together with a separately kept featureCount. addFeatures, remove,
 * clearFeatures and setFeatures keep the count in step with the Vector; changes made through
 * getFeatureArray do not update it. features stays null until a non-empty batch is added or
 * setFeatures is called.
 */
package cn.braverex.gridgis.geodatabase;

import java.io.Serializable;
import java.util.Vector;

/**
 * 要素类数据结构
 *
 */
public final class FeatureClass implements IFeatureClass, Serializable 
{

	/**
	 * 伪属性表的字段描述
	 */
	private String[] fieldNames;

	/**
	 * 要素类型
	 */
	private int shapeType;

	/**
	 * 要素矢量容器
	 */
	private Vector features;
	
	/**
	 * 要素数
	 */
	private int featureCount;	

	/**
	 * 创建要素类
	 * @param fieldName	字段名称，伪属性表的字段描述
	 * @param shapeType	要素类别	点、线、面等
	 */
	public FeatureClass(String[] fieldName, int shapeType) {
		this.fieldNames = fieldName;
		this.shapeType = shapeType;
	}
	


	/**
	 * FeatureClass中添加要素
	 * @param vectors
	 */
	public void addFeatures(Vector vectors) {
		int num = vectors.size();
		// An empty batch is ignored, so features can remain null.
		if(num == 0) return;
		if(features == null) {
			// The first batch becomes the storage itself, so later adds and clears change the
			// caller's Vector.
			features = vectors;
			featureCount = num;
		}else {
			features.addAll(vectors);
			featureCount += num;
		}
	}
	
	/**
	 * 清除FeatureClass中要素
	 */
	public final void clearFeatures() 
	{
		featureCount = 0;
		if(features!=null)
			features.clear();
	}

	/**
	 * 不支持创建要素，返回null
	 */
	public final IFeature createFeature() {
		return null;
	}

	public final IFeature createFeature(int shapType) {
		return null;
	}
	
	/**
	 * 通过字段名查找字段位置，未找到返回-1
	 * @param name
	 * @return
	 */
	public final byte findField(String name) 
	{
		if(name != null) {
			for(byte i=0; i<fieldNames.length; i++) {
				if(fieldNames[i].equals(name)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 按索引获得要素
	 */
	public final IFeature getFeature(int i) {
		// Needs features to be set and i to be below the Vector's size.
		return (IFeature)features.elementAt(i);
	}

	/**
	 * 获得要素容器
	 */
	public final Vector getFeatureArray() 
	{
		return features;
	}
	
	/**
	 * 获得要素数
	 */
	public final int getFeatureCount() 
	{
		return featureCount;
	}
	
	/**
	 * 获得要素
	 */
	public final IFeature[] getFeatures() 
	{
		IFeature[] feat;
		if(features!= null){
			// Sized from featureCount; returns null, not an empty array, before any features
			// exist.
			feat = new IFeature[featureCount];
			features.copyInto(feat);
		}else {
			feat = null;
		}
		return feat;
	}

	/**
	 * 获得属性字段名称
	 */
	public final String[] getFields() {
		return fieldNames;
	}

	/**
	 * 获得要素矢量数据字段名称
	 */
	public final String getShapeFieldName() {
		return "Shape";
	}

	/**
	 * 获得要素类型
	 */
	public final int getShapeType() {
		return shapeType;
	}

	
	/**
	 * 清除FeatureClass中与指定要素oid相同的要素
	 */
	public final boolean remove(IFeature feature) 
	{
		if(features == null) return false;
		int count = features.size();
		for(int i=0;i<count;i++){
			IFeature feat = (IFeature)features.get(i);
			// Matches by oid and removes only the first match; feature must be non-null.
			if(feat.getOid() == feature.getOid()){
				features.remove(i);
				featureCount--;
				return true;
			}
		}
		return false;
	}

	/**
	 *  设置FeatureClass的要素容器
	 */
	public final void setFeatures(Vector featurearray) {
		features = null;
		// The count is taken from the new Vector, which is stored without copying.
		featureCount = featurearray.size();
		features = featurearray;
	}
}
