/*
 * Holds the state shared by concrete layers (name, scale range, validity and visibility) and
 * implements the accessor part of ILayer. Drawing and deletion are left to subclasses. The fields
 * are protected, so subclasses such as FeatureLayer change the scale range and read visibility
 * directly rather than through setters.
 */
package cn.braverex.gridgis.mapLayer;

import cn.braverex.gridgis.display.IDisplay;

/**
 * 图层基类。maximumScale/minimumScale为显示的缩放范围（地图单位/像素）。
 */
public abstract class Layer implements ILayer {
	protected String name;
	protected float maximumScale;
	protected float minimumScale;
	protected boolean valid;
	protected boolean visible;

	public Layer(String name, float maxScale, float minScale, boolean valid, boolean visible) {
		this.name = name;
		this.maximumScale = maxScale;
		this.minimumScale = minScale;
		this.valid = valid;
		this.visible = visible;
	}

	public String getName() {
		return name;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isValid() {
		return valid;
	}

	public float getMaximumScale() {
		return maximumScale;
	}

	public float getMinimumScale() {
		return minimumScale;
	}

	public abstract void draw(IDisplay display);

	public abstract boolean delete();
}
