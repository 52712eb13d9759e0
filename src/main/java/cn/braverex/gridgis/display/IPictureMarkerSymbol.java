/*
 * Image marker that also scales its picture by a rate factor.
 */
package cn.braverex.gridgis.display;

public interface IPictureMarkerSymbol extends IMarkerSymbol {
	/** 图片缩放比例 */
	void setRate(float rate);

	float getRate();
}
