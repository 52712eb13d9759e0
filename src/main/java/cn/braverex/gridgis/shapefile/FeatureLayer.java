/*
 * Base for in-memory feature layers. The constructor builds an empty feature class with the given
 * fields and shape type, then registers the layer with the Workspace singleton under its name,
 * which is how FeatureIterator and editing find it. Subclasses then load their features into
 * featureClass. Drawing goes through a renderer that is created on first use, and every lookup by
 * oid is a linear scan of the feature class.
 */
package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.display.FeatureRenderer;
import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.ISymbol;
import cn.braverex.gridgis.display.SimpleFillSymbol;
import cn.braverex.gridgis.display.SimpleLineSymbol;
import cn.braverex.gridgis.display.SimpleMarkerSymbol;
import cn.braverex.gridgis.display.UniqueValueRenderer;
import cn.braverex.gridgis.geodatabase.Feature;
import cn.braverex.gridgis.geodatabase.FeatureClass;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geodatabase.IFeatureClass;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.mapLayer.Layer;

import java.util.Vector;

/**
 * ShapefileLayer和FixedShapefileLayer的公共部分：内存中的要素类、渲染器和绘制。
 * 创建时按图层名登记到Workspace，FeatureIterator和编辑按名字找到它。
 */
public abstract class FeatureLayer extends Layer implements IShapefileLayer {
	protected FeatureClass featureClass;
	protected FeatureRenderer renderer;

	protected FeatureLayer(String name, String[] fields, int shapeType) {
		// A maximum of Float.MAX_VALUE and a minimum of 0 let the layer draw at any zoom until
		// setScaleRange narrows the range.
		super(name, Float.MAX_VALUE, 0, true, true);
		featureClass = new FeatureClass(fields, shapeType);
		featureClass.setFeatures(new Vector());
		// Registering puts the layer in a Hashtable keyed by name, so it replaces any layer
		// already registered under the same name.
		Workspace.getInstance().register(this);
	}

	public IFeatureClass getFeatureClass() {
		return featureClass;
	}

	public int getFeatureCount() {
		return featureClass.getFeatureCount();
	}

	public void setRenderer(FeatureRenderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * The renderer is created lazily, so one set earlier through setRenderer takes precedence; the
	 * default symbol depends on the shape type.
	 */
	public FeatureRenderer getRenderer() {
		if (renderer == null)
			renderer = new UniqueValueRenderer(defaultSymbol(featureClass.getShapeType()), this);
		return renderer;
	}

	/** 显示的缩放范围（地图单位/像素） */
	public void setScaleRange(float maxScale, float minScale) {
		maximumScale = maxScale;
		minimumScale = minScale;
	}

	/**
	 * Types 1 and 8 get a circle marker, 5 and 10 a fill with an outline, and every other type a
	 * line symbol.
	 */
	private static ISymbol defaultSymbol(int shapeType) {
		switch (shapeType) {
		case 1:
		case 8:
			return new SimpleMarkerSymbol(0xFF1E6FD9, 10, SimpleMarkerSymbol.STYLE_CIRCLE);
		case 5:
		case 10:
			return new SimpleFillSymbol(0x551E6FD9, new SimpleLineSymbol(0xFF1E6FD9, 2));
		default:
			return new SimpleLineSymbol(0xFF1E6FD9, 3);
		}
	}

	public void draw(IDisplay display) {
		float zoom = display.getDisplayTransformation().getZoom();
		// A zoom outside [minimumScale, maximumScale] draws nothing; for example, with the range
		// (100, 5) a zoom of 2 or 150 is skipped and a zoom of 50 draws.
		if (!visible || zoom < minimumScale || zoom > maximumScale)
			return;
		getRenderer().draw(featureClass, display);
	}

	public IEnvelope getFullExtent() {
		// Stays null when there are no features or every shape is null, and then null is returned.
		Envelope env = null;
		int n = featureClass.getFeatureCount();
		for (int i = 0; i < n; i++) {
			IGeometry g = featureClass.getFeature(i).getShape();
			if (g == null)
				continue;
			IEnvelope e = g.getEnvelope();
			// Point shapes report no envelope, so a zero-size box at the point is built in its
			// place.
			if (e == null) {
				IPoint p = (IPoint) g;
				e = new Envelope(p.getX(), p.getY(), p.getX(), p.getY());
			}
			// The first box is copied so that union grows a new Envelope rather than the one the
			// geometry returned.
			if (env == null)
				env = new Envelope(e.getXMin(), e.getYMin(), e.getXMax(), e.getYMax());
			else
				env.union(e);
		}
		return env;
	}

	/** 按oid找图层中的要素 */
	public IFeature findByOid(int oid) {
		int n = featureClass.getFeatureCount();
		for (int i = 0; i < n; i++) {
			IFeature f = featureClass.getFeature(i);
			if (f.getOid() == oid)
				return f;
		}
		return null;
	}

	/**
	 * Only features without values are filled. The values are a copy of the stored feature's, or
	 * an all-null array sized to the fields when no feature has that oid. The cast requires the
	 * argument to be a Feature.
	 */
	public void loadFeatureAttribute(IFeature feature) {
		if (feature.getValues() != null)
			return;
		IFeature stored = findByOid(feature.getOid());
		String[] values = stored != null && stored.getValues() != null ? stored.getValues().clone()
				: new String[featureClass.getFields().length];
		((Feature) feature).setValues(values);
	}

	/**
	 * Only unregisters the layer; its in-memory features stay with this object.
	 */
	public boolean delete() {
		Workspace.getInstance().unregister(this);
		return true;
	}
}
