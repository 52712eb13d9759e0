/*
 * Gives access to attributes by index or as an array, to two keys and an object id, and to cloning
 * and byte serialisation.
 */
package cn.braverex.gridgis.geodatabase;

import cn.braverex.gridgis.geometry.IGeometry;

/**
 * 要素：空间数据加字符串属性值。
 */
public interface IFeature {
	IGeometry getShape();

	String getValue(int index);

	String[] getValues();

	String getKey();

	String getKey2();

	int getOid();

	IFeature clone(boolean isShare, boolean isFieldShare);

	byte[] toBinary();
}
