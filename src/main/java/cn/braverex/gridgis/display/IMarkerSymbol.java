/*
 * Point symbol whose drawing can be rotated by an angle.
 */
package cn.braverex.gridgis.display;

public interface IMarkerSymbol extends ISymbol {
	/** 旋转角（度，顺时针） */
	void setAngle(float angle);

	float getAngle();
}
