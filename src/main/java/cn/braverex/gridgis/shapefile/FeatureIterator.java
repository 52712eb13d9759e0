/*
 * Walks the features of a layer that is looked up by name in the Workspace singleton, and returns
 * only those whose shape falls in an optional extent. open must be called first. next then
 * advances a shared position through the feature class until it runs out, and close makes every
 * later next return null. When a field list is given, each returned feature is a new Feature that
 * holds only those values, in the requested order, along with the original shape and oid.
 */
package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.geodatabase.Feature;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geodatabase.IFeatureClass;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.IPoint;

/**
 * 按范围逐个读取已打开图层（见Workspace）的要素。
 */
public class FeatureIterator {
	private IFeatureClass featureClass;
	private IEnvelope extent;
	private int[] fieldIndexes;
	private int position;

	/**
	 * @param layerName 图层名
	 * @param extent 范围，null表示全部
	 * @param fields 要读的字段，null表示全部字段；给出时返回的要素只带这些字段的值（按给出的顺序）
	 * @return 图层不存在时返回false
	 */
	public boolean open(String layerName, IEnvelope extent, String[] fields) {
		FeatureLayer layer = Workspace.getInstance().getLayer(layerName);
		featureClass = layer == null ? null : layer.getFeatureClass();
		this.extent = extent;
		position = 0;
		fieldIndexes = null;
		// A name that findField cannot match is expected to give a negative index, which subset
		// turns into a null value.
		if (featureClass != null && fields != null) {
			fieldIndexes = new int[fields.length];
			for (int i = 0; i < fields.length; i++)
				fieldIndexes[i] = featureClass.findField(fields[i]);
		}
		return featureClass != null;
	}

	/** 下一个落在范围内的要素，读完返回null */
	public IFeature next() {
		if (featureClass == null)
			return null;
		while (position < featureClass.getFeatureCount()) {
			IFeature f = featureClass.getFeature(position++);
			if (inExtent(f.getShape()))
				return fieldIndexes == null ? f : subset(f);
		}
		return null;
	}

	public void close() {
		featureClass = null;
	}

	/**
	 * Null shapes never match while an extent is set; with no extent, every feature matches.
	 */
	private boolean inExtent(IGeometry g) {
		if (extent == null)
			return true;
		if (g == null)
			return false;
		IEnvelope e = g.getEnvelope();
		// A shape without an envelope is treated as a point and tested against the extent's
		// bounds, edges included; any other shape passes if its envelope intersects the extent.
		if (e == null) {
			IPoint p = (IPoint) g;
			return p.getX() >= extent.getXMin() && p.getX() <= extent.getXMax() && p.getY() >= extent.getYMin()
					&& p.getY() <= extent.getYMax();
		}
		return extent.intersects(e);
	}

	private IFeature subset(IFeature f) {
		String[] values = new String[fieldIndexes.length];
		for (int i = 0; i < values.length; i++)
			values[i] = fieldIndexes[i] < 0 || f.getValues() == null ? null : f.getValue(fieldIndexes[i]);
		Feature copy = new Feature(f.getShape(), values);
		copy.setOid(f.getOid());
		return copy;
	}
}
