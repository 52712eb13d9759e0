/*
 * Holds features in memory in a Vector and can narrow the view to those that overlap a rectangle.
 * While filteredFeatures is non-null, getFeature, getFeatureCount and getFeatures see only the
 * filtered subset. The filter is a snapshot, so features added or removed later are not reflected
 * until filterFeature runs again; clearFilter restores the full list.
 */
package cn.braverex.gridgis.geodatabase;

import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IPoint;

import java.io.Serializable;
import java.util.Vector;

/**
 * 内存要素类，用于在内存中生成要素类
 * 要素集合使用Vector装载
 *
 */
public class DynamicFeatureClass implements IDynamicFeatureClass, IFeatureClass, Serializable 
{
	/**
	 * 要素类名称
	 */
	private String featureClassName;								

	/**
	 * 字段名称，伪属性表的字段描述
	 */
	private String[] fieldNames;

	/**
	 * 要素类型
	 */
	private int shapeType;											

	/**
	 * 所有的要素都存放在该集合中
	 */
	private Vector features;	
	
	/**
	 * 过滤后落在过滤范围内的要素，为null时表示未过滤
	 */
	private Vector filteredFeatures;	
	
	/**
	 * 是否为显示文本所使用的要素类
	 */
	private boolean text; 

	/**
	 * Only the three-argument constructor searches for this; the other constructors leave the byte
	 * default of 0.
	 */
	private byte nameIndex;				//标注字段的位置
	
	/**
	 * 创建内存要素类（点、线、面）
	 * @param name	要素类名称
	 * @param fieldNames	字段名称	，伪属性表的字段描述
	 * @param type	要素类型		
	 */
	
	public DynamicFeatureClass(String name, String[] fieldNames, int type) 
	{
		this.featureClassName = name;
		this.fieldNames = fieldNames;
		this.shapeType = type;
		features = new Vector();
		text = false;
		
		nameIndex = -1;
		// Matches "name" case-insensitively and keeps the first hit; the byte cast limits useful
		// positions to 127.
		for(int i=0; i<fieldNames.length; i++) {
			if(fieldNames[i].equalsIgnoreCase("name")) {
				nameIndex = (byte)i;
				break;
			}
		}
	}
	
	/**
	 * 显示文本所使用的要素类
	 * @param fieldNames	字段名称	，伪属性表的字段描述
	 */
	
	public DynamicFeatureClass(String[] fieldNames) {
		this.fieldNames = fieldNames;
		// Text feature classes use shape type 1 and have no name.
		this.shapeType = 1;
		features = new Vector();
		text = true;
	}

	/**
	 * 创建内存要素类
	 * @param fieldNames	字段名称	，伪属性表的字段描述
	 * @param type	要素类型		
	 */
	
	public DynamicFeatureClass(String[] fieldNames, int type) 
	{
		this.fieldNames = fieldNames;
		this.shapeType = type;
		features = new Vector();
		text = false;
	}
	
	/**
	 * 在内存要素类中增加要素
	 * @param	feat
	 */
	
	public void addFeature(IFeature feat) 
	{
		features.addElement(feat);
	}
	
	public void addFeatures(Vector featurearray){
		
	}
	
	/**
	 * 从内存要素类中清除所有要素
	 */
	
	public void clearFeatures()
	{
		features.removeAllElements();
		filteredFeatures = null;
	}
	
	/**
	 * 清除要素过滤器
	 */
	
	public void clearFilter()
	{
		filteredFeatures = null;		
	}
	
	/**
	 * 创建要素，内存要素类不支持此接口
	 */
	
	public IFeature createFeature() 
	{
		return null;
	}
	
	public IFeature createFeature(int id) {
		return null;
	}
	
	/**
	 * 要素过滤器
	 */
	public void filterFeature(IEnvelope filterRect) 
	{
		// Each call replaces the previous result and filters the full list, not the earlier
		// subset.
		if(filteredFeatures!=null){
			filteredFeatures = null;
		}
		
		filteredFeatures = new Vector();
		int size = features.size();

		for(int i=0; i<size; i++) {
			IFeature feat = (IFeature)features.elementAt(i);
			if(feat != null) {
				IEnvelope env = feat.getShape().getEnvelope();
				if(env != null) {
					// The overlap test is strict, so an envelope that only touches the rectangle
					// is excluded; for example, a feature whose xmax equals the filter's xmin is
					// dropped.
					if(env.getXMax()>filterRect.getXMin()&&env.getXMin()<filterRect.getXMax()&&env.getYMax()>filterRect.getYMin()&&env.getYMin()<filterRect.getYMax()) {
						filteredFeatures.addElement(feat);
					}
				}else {
					// A feature without an envelope is treated as a point and has to lie strictly
					// inside the rectangle.
					IPoint point = (IPoint)feat.getShape();
					if(point.getX()>filterRect.getXMin()&&point.getX()<filterRect.getXMax()&&point.getY()>filterRect.getYMin()&&point.getY()<filterRect.getYMax()) {
						filteredFeatures.addElement(feat);
					}
				}
			}
		}
	}
	
	/**
	 * The match is exact and case-sensitive, unlike the "name" search in the constructor; returns
	 * -1 when the field is not found.
	 */
	public byte findField(String fieldName) 
	{
		for(byte i=0; i<fieldNames.length; i++) {
			if(fieldNames[i].equals(fieldName)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * oid is a position in the current view, not a feature id; with a filter active it indexes the
	 * filtered list.
	 */
	public IFeature getFeature(int oid) 
	{
		if(filteredFeatures!=null)
			return (IFeature)filteredFeatures.elementAt(oid);
		else
			return (IFeature)features.elementAt(oid);
	}
	
	public int getFeatureCount() 
	{
		if(filteredFeatures!=null)
			return filteredFeatures.size();
		else return features.size();
	}
	
	public IFeature[] getFeatures() 
	{
		IFeature[] feat;
		if(filteredFeatures == null) {
			feat = new IFeature[features.size()];
			features.copyInto(feat);
		}else {
			feat = new IFeature[filteredFeatures.size()];
			filteredFeatures.copyInto(feat);
		}
		return feat;
	}
	
	public String[] getFields() 
	{
		return fieldNames;
	}
	
	public String getName() 
	{
		return featureClassName;
	}
	
	public byte getNameIndex() 
	{
		return nameIndex;
	}
	
	public String getShapeFieldName() 
	{
		// Lowercase "shape", whereas FeatureClass returns "Shape".
		return "shape";
	}
	
	public int getShapeType() 
	{
		return shapeType;
	}
	
	public boolean isText() 
	{
		return text;
	}
	
	public void removeFeature(IFeature feat) 
	{
		// Removes the first equal element from the full list only; a filtered view keeps it until
		// filterFeature runs again.
		features.removeElement(feat);
	}
	
	public void setFeatures(Vector featurearray) 
	{
		// Stores the caller's Vector itself and leaves any existing filter in place.
		features = featurearray;
	}

	public void setShapeFieldName(String shapeField) 
	{
		
	}
}
