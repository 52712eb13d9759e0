/*
 * Walks features 0..count-1 of a feature class and skips null features or shapes. For each
 * remaining feature it asks the subclass for a symbol and draws the shape with it; a null symbol
 * hides that feature.
 */
package cn.braverex.gridgis.display;

import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geodatabase.IFeatureClass;

/**
 * 要素渲染：逐个要素取符号并绘制。
 */
public abstract class FeatureRenderer {
	public abstract ISymbol getSymbolByFeature(IFeature feature);

	public void draw(IFeatureClass featureclass, IDisplay display) {
		int count = featureclass.getFeatureCount();
		for (int i = 0; i < count; i++) {
			IFeature feature = featureclass.getFeature(i);
			if (feature == null || feature.getShape() == null)
				continue;
			ISymbol symbol = getSymbolByFeature(feature);
			if (symbol != null)
				symbol.draw(display, feature.getShape());
		}
	}
}
