/*
 * Drawing contract shared by the point, line, fill and picture symbols.
 */
package cn.braverex.gridgis.display;

import cn.braverex.gridgis.geometry.IGeometry;

/**
 * 符号：把一个地图几何画到display的画布上。
 */
public interface ISymbol {
	void draw(IDisplay display, IGeometry geometry);
}
