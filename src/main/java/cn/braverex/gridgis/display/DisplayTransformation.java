/*
 * Maps between map coordinates and screen pixels using a centre point, a zoom in map units per
 * pixel and a rotation angle. The device frame must be set to the view size first, because
 * getExtent, fromMapPoint and toMap all measure from half its width and height. setExtent derives
 * both centre and zoom from a rectangle. setZoom clamps to minZoom..maxZoom and searches the
 * optional zoom list for a matching index, while setZoomIndex jumps straight to a listed value.
 */
package cn.braverex.gridgis.display;

import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IPoint;

/**
 * 以屏幕中心对应的地图点、缩放（地图单位/像素）和旋转角描述的坐标变换。屏幕y向下，地图y向上。
 */
public class DisplayTransformation implements IDisplayTransformation {
	public float maxZoom = Float.MAX_VALUE;
	public float minZoom = 0;
	/** 为true且有缩放级列表时，双指缩放停在最近的缩放级上 */
	public boolean fixZoomLevel;

	private double centerX;
	private double centerY;
	private float zoom = 1;
	private float angle;
	private float[] zooms;
	/**
	 * -1 means the current zoom matches no entry in zooms.
	 */
	private byte zoomIndex = -1;
	/**
	 * Only the max corner is ever set and min stays 0,0, so width and height equal the view size
	 * in pixels.
	 */
	private final Envelope deviceFrame = new Envelope();

	public void setDeviceFrame(int width, int height) {
		deviceFrame.setXMax(width);
		deviceFrame.setYMax(height);
	}

	public IEnvelope getDeviceFrame() {
		return deviceFrame;
	}

	public void setCenter(double x, double y) {
		centerX = x;
		centerY = y;
	}

	public double getCenterX() {
		return centerX;
	}

	public double getCenterY() {
		return centerY;
	}

	public IEnvelope getExtent() {
		// Half the extent in map units: an 800 px wide frame at zoom 2 gives hw = 800, so x spans
		// centre ±800. Rotation is not applied.
		double hw = deviceFrame.getWidth() * zoom / 2;
		double hh = deviceFrame.getHeight() * zoom / 2;
		return new Envelope(centerX - hw, centerY - hh, centerX + hw, centerY + hh);
	}

	/** 以范围中心为中心，缩放取能完整显示该范围的值 */
	public void setExtent(IEnvelope env) {
		centerX = (env.getXMin() + env.getXMax()) / 2;
		centerY = (env.getYMin() + env.getYMax()) / 2;
		if (deviceFrame.getWidth() > 0 && deviceFrame.getHeight() > 0) {
			// The larger ratio makes the whole envelope fit: a 1000×500 envelope on a 500×500
			// frame gives max(2, 1) = 2.
			float z = (float) Math.max(env.getWidth() / deviceFrame.getWidth(), env.getHeight() / deviceFrame.getHeight());
			// setZoom is skipped when the change is within a relative 1e-5, so a near-equal zoom
			// keeps its zoomIndex. A zero-size envelope leaves the zoom unchanged, and a zero-size
			// frame moves only the centre.
			if (z > 0 && Math.abs(z - zoom) > zoom * 1e-5)
				setZoom(z);
		}
	}

	public void fromMapPoint(IPoint mapPoint, IPoint screenPoint) {
		fromMapPoint(mapPoint.getX(), mapPoint.getY(), screenPoint);
	}

	public void fromMapPoint(double x, double y, IPoint screenPoint) {
		// Offset from the centre in pixels; y is negated because screen y grows downward.
		double dx = (x - centerX) / zoom;
		double dy = -(y - centerY) / zoom;
		// With y pointing down, a positive angle turns the map clockwise: map offset (1,0) at π/2
		// lands one pixel below the centre.
		double cos = Math.cos(angle), sin = Math.sin(angle);
		screenPoint.setX(deviceFrame.getWidth() / 2 + dx * cos - dy * sin);
		screenPoint.setY(deviceFrame.getHeight() / 2 + dx * sin + dy * cos);
	}

	public void toMapPoint(int x, int y, IPoint mapPoint) {
		toMap(x, y, mapPoint);
	}

	public void toMapPoint(IPoint screenPoint, IPoint mapPoint) {
		toMap(screenPoint.getX(), screenPoint.getY(), mapPoint);
	}

	private void toMap(double x, double y, IPoint mapPoint) {
		double sx = x - deviceFrame.getWidth() / 2;
		double sy = y - deviceFrame.getHeight() / 2;
		double cos = Math.cos(angle), sin = Math.sin(angle);
		// Inverse rotation of fromMapPoint; the result is then scaled by zoom and y is flipped
		// back.
		double dx = sx * cos + sy * sin;
		double dy = -sx * sin + sy * cos;
		mapPoint.setX(centerX + dx * zoom);
		mapPoint.setY(centerY - dy * zoom);
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		// Clamping happens before the list is searched, so a listed zoom outside min..max can
		// never get an index.
		if (zoom > maxZoom)
			zoom = maxZoom;
		if (zoom < minZoom)
			zoom = minZoom;
		this.zoom = zoom;
		// The loop keeps the last listed zoom within a relative 1e-5 of the new value; if none
		// matches, the index stays -1.
		zoomIndex = -1;
		if (zooms != null) {
			for (byte i = 0; i < zooms.length; i++) {
				if (Math.abs(zooms[i] - zoom) <= zooms[i] * 1e-5)
					zoomIndex = i;
			}
		}
	}

	public float[] getZooms() {
		return zooms;
	}

	/** 设置缩放级列表（从大到小） */
	public void setZooms(float[] zooms) {
		this.zooms = zooms;
		// Re-running setZoom re-clamps the current zoom and recomputes zoomIndex against the new
		// list.
		setZoom(zoom);
	}

	public byte getZoomIndex() {
		return zoomIndex;
	}

	public void setZoomIndex(byte index) {
		// Calls with no list or an out-of-range index are ignored. A valid index sets the zoom
		// directly, without min/max clamping.
		if (zooms == null || index < 0 || index >= zooms.length)
			return;
		zoom = zooms[index];
		zoomIndex = index;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}
}
