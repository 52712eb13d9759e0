package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geometry.IEnvelope;

/**
 * 要素图层（shapefile文件图层或存进地图数据库的图层）。
 */
public interface IShapefileLayer {
	/** 全部要素的范围，没有要素时为null */
	IEnvelope getFullExtent();

	/** 给没有属性值的要素填上属性值 */
	void loadFeatureAttribute(IFeature feature);
}
