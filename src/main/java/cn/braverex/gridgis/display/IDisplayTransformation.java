/*
 * Contract used by symbols and GeometryPath to project geometry between map units and pixels.
 * Zoom, zoom index and angle together define both directions of the mapping.
 */
package cn.braverex.gridgis.display;

import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IPoint;

/**
 * 地图坐标与屏幕坐标的变换。zoom为每像素代表的地图单位，值越大显示范围越大；angle为弧度，
 * 正值表示地图在屏幕上顺时针旋转。
 */
public interface IDisplayTransformation {
	void fromMapPoint(IPoint mapPoint, IPoint screenPoint);

	void fromMapPoint(double x, double y, IPoint screenPoint);

	/**
	 * Overload for integer pixel positions; the IPoint overload accepts fractional coordinates.
	 */
	void toMapPoint(int x, int y, IPoint mapPoint);

	void toMapPoint(IPoint screenPoint, IPoint mapPoint);

	float getZoom();

	void setZoom(float zoom);

	/** 固定缩放级列表（从大到小），没有时为null */
	float[] getZooms();

	byte getZoomIndex();

	void setZoomIndex(byte index);

	float getAngle();

	void setAngle(float angle);

	/** 屏幕范围（像素），getWidth/getHeight为屏幕宽高 */
	IEnvelope getDeviceFrame();

	/** 当前显示的地图范围（不含旋转） */
	IEnvelope getExtent();
}
