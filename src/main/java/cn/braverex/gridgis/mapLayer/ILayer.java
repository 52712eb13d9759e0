/*
 * Declares what every map layer offers: a name, a visibility flag, drawing onto a display and
 * deleting its data.
 */
package cn.braverex.gridgis.mapLayer;

import cn.braverex.gridgis.display.IDisplay;

/**
 * 地图图层
 */
public interface ILayer {
	String getName();

	boolean getVisible();

	void setVisible(boolean visible);

	void draw(IDisplay display);

	/** 删除图层的数据，成功返回true */
	boolean delete();
}
