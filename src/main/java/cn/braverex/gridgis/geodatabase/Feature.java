/*
 * Represents one feature: a geometry plus either an attribute string array or the name, name2, key
 * and key2 fields, identified by oid. toBinary writes oid, geometry length, geometry bytes, value
 * count, and then a length with UTF-8 bytes for each value; fromBinary reads the same sequence
 * back with little-endian ints. The name and key fields are not part of that binary form.
 */
package cn.braverex.gridgis.geodatabase;

import cn.braverex.gridgis.geometry.IClone;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.shapefile.ShapefileLayer;
import cn.braverex.gridgis.util.Converter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * 要素类
 * 每条要素包含空间数据和伪属性数据
 * 
 *
 */
public class Feature implements IFeature, Serializable 
{
	/**
	 * 空间数据
	 */
	protected IGeometry geometry;						
	/**
	 * 伪属性数据（字符串数组）
	 */
	protected String[] values;							
	
	protected String key;

	protected String name;

	protected String name2;

	protected String key2;

	protected int oid;

	public Feature(IGeometry geometry, String name, int oid) {
		this.geometry = geometry;
		this.name = name;
		this.oid = oid;
	}
	
	/**
	 * dymId and order are accepted but not stored.
	 */
	public Feature(IGeometry geometry, String name, int oid, int dymId, int order) {
		this.geometry = geometry;
		this.name = name;
		this.oid = oid;
	}
	
	public Feature(IGeometry geometry, String name, String name2, int oid) {
		this.geometry = geometry;
		this.name = name;
		this.name2 = name2;
		this.oid = oid;
	}
	
	public Feature(IGeometry geometry, String name, String name2, String key, int oid) {
		this.geometry = geometry;
		this.name = name;
		this.name2 = name2;
		this.key = key;
		this.oid = oid;
	}
	
	public Feature(IGeometry geometry, String name, String name2, String key, String key2, int oid) {
		this.geometry = geometry;
		this.name = name;
		this.name2 = name2;
		this.key = key;
		this.key2 = key2;
		this.oid = oid;
	}
	
	public Feature(IGeometry geometry, String[] values) {
		this.geometry = geometry;
		this.values = values;
	}
	
	/**
	 * 拷贝要素，属性值数组总是复制
	 * @param isShare 是否拷贝空间数据，否则新要素不带空间数据
	 * @param isFieldShare 未使用
	 */
	public IFeature clone(boolean isShare,boolean isFieldShare) {	
		// Creates a new array that holds the same String references.
		String[] newValues = null;
		if(values!=null&&values.length > 0){
			int fieldCount = values.length;
			newValues = new String[fieldCount];
			for(int i=0;i<fieldCount;i++){
				newValues[i] = values[i];
			}
		}
		IGeometry newShape = null;
		// Geometry is cloned only when isShare is true and it is cloneable; otherwise the copy has
		// no shape. key and key2 are not carried over.
		if(isShare){
			if(geometry instanceof IClone){
				newShape = (IGeometry)((IClone)geometry).Clone();
				newShape.recalcEnvelope();
			}
		}
		Feature newFeat = new Feature(newShape, name, name2, oid);
		newFeat.setValues(newValues);
		return newFeat;
	}
	
	public final void delete() 
	{
		if(geometry!=null){
			geometry = null;
		}
	}
	
	/**
	 * 从字节数组读取要素，返回读取的字节数
	 */
	public int fromBinary(byte[] data, int index) 
	{
		// Returns the bytes consumed so a caller can move on to the next record; a 20-byte
		// geometry with values ["ab", null] takes 4+4+20+4+(4+2)+4 = 42 bytes.
		int start = index;
		oid = Converter.bytesToIntLittleEndian(data, index);
		index += 4;
		int count1 = Converter.bytesToIntLittleEndian(data, index);
		index += 4;
		geometry = ShapefileLayer.byteArrayToGeometry(data, index);
		// Advances by the stored geometry length, not by what the geometry parser consumed.
		index += count1;
		count1 = Converter.bytesToIntLittleEndian(data, index);
		index += 4;
		values = null;
		if(count1 > 0) {
			values = new String[count1];
			for(int i=0; i<count1; i++) {
				try {
					int size = Converter.bytesToIntLittleEndian(data, index);
					index += 4;
					// A length of 0 leaves the entry null, so an empty string and a null value
					// both read back as null.
					if(size > 0) {
						values[i] = new String(data, index, size, "utf-8");
						index += size;
					}
				}catch(UnsupportedEncodingException e) {
					e.printStackTrace();
					// After an encoding error the remaining values stay null and the returned
					// count covers only the bytes read.
					break;
				}
			}
		}
		return index-start;
	}
	
	public IEnvelope getExtent() 
	{
		// Needs a geometry; after delete() the shape is null.
		return geometry.getEnvelope();
	}
	
	public final int getFeatureType() 
	{
		return 0;
	}
	
	public String getKey() {
		return key;
	}
	
	public String getKey2() {
		return key2;
	}
	
	public String getName() {
		return name;
	}
	
	public String getName2() {
		return name2;
	}
	
	public int getOid() {
		return oid;
	}
	
	public int getOrder() {
		return 0;
	}
	
	public int getOtherAttOffset() {
		return 0;
	}
	
	public IGeometry getShape() {
		return geometry;
	}
	
	public final IGeometry getShapeCopy() {
		// Needs a geometry that implements IClone.
		return (IGeometry)((IClone)geometry).Clone();
	}
	
	public final String getValue(int index)
	{
		return values[index];
	}
	
	public final String[] getValues() {
		return values;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setKey2(String key2) {
		this.key2 = key2;
	}
	
	public void setName(String name) {
		this.name = null;
		this.name = name;
	}
	
	public void setName2(String name2) {
		this.name2 = null;
		this.name2 = name2;
	}
	
	public void setOid(int oid) {
		this.oid = oid;
	}
	
	public final void setShape(IGeometry shape){
		if(this.geometry!=null) geometry = null;
		this.geometry = shape;
	}
	
	public final void setValue(int fieldIndex, String fieldValue)
	{
		values[fieldIndex] = fieldValue;
	}
	
	public final boolean setValues(String[] attrs) {
		values = null;
		// Keeps the caller's array itself rather than a copy; always returns true.
		values = attrs;
		return true;
	}
	
	public byte[] toBinary() 
	{
		byte[] byteBuffer = ShapefileLayer.geometryToByteArray(geometry);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			stream.write(Converter.intToBytes(oid));
			stream.write(Converter.intToBytes(byteBuffer.length));
			stream.write(byteBuffer);
			
			// Both a null array and an empty array are written as count 0, which fromBinary reads
			// back as null values.
			if(values != null) {
				int count = values.length;
				stream.write(Converter.intToBytes(count));
				for(int i=0; i<count; i++) {
					if(values[i] != null) {
						byte[] data = values[i].getBytes("utf-8");
						stream.write(Converter.intToBytes(data.length));
						stream.write(data);
					}else {
						// A null value is written as length 0, which reads back as null.
						stream.write(Converter.intToBytes(0));
					}
				}
			}else {
				stream.write(Converter.intToBytes(0));
			}			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stream.toByteArray();
	}
}
