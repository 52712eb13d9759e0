/*
 * Contract for a renderer keyed on attribute values. Symbols are stored both by index and by
 * string key, and a field index selects the attribute that is read. It also carries an angle field
 * index, a standard zoom, a label and a description, and is bound to a shapefile layer through
 * setLayer.
 */
package cn.braverex.gridgis.display;

import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.shapefile.IShapefileLayer;

/**
 * 唯一值渲染：按字段值或要素key选择符号。
 */
public interface IUniqueValueRenderer {
	int getAngleFieldIndex();

	String getDescription();

	int getFieldIndex();

	String[] getKeys();

	String getLabel();

	float getStandardZoom();

	ISymbol getSymbol(int index);

	ISymbol getSymbol(String key);

	ISymbol getSymbolByFeature(IFeature feature);

	int getSymbolCount();

	void setAngleFieldIndex(int index);

	void setDescription(String s);

	void setFieldIndex(int index);

	void setLabel(String s);

	void setLayer(IShapefileLayer layer);

	void setStandardZoom(float zoom);

	void setSymbol(int index, ISymbol sym);

	void setSymbol(String key, ISymbol sym);
}
