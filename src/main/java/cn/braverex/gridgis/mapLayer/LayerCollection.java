/*
 * Keeps the map's ordered layer list and draws it bottom-up, so later layers paint over earlier
 * ones. Adding ignores null and any layer already present, so each layer appears at most once.
 */
package cn.braverex.gridgis.mapLayer;

import cn.braverex.gridgis.display.IDisplay;

import java.util.Vector;

/**
 * 地图的图层列表，下标0的图层最先绘制（在最下面）。
 */
public class LayerCollection {
	private final Vector<ILayer> layers = new Vector<ILayer>();

	public void addLayer(ILayer layer) {
		if (layer != null && !layers.contains(layer))
			layers.add(layer);
	}

	public void removeLayer(ILayer layer) {
		layers.remove(layer);
	}

	public int getLayerCount() {
		return layers.size();
	}

	public ILayer getLayer(int index) {
		return layers.get(index);
	}

	public void draw(IDisplay display) {
		for (int i = 0; i < layers.size(); i++) {
			ILayer layer = layers.get(i);
			// Invisible layers are skipped here, before their own draw is called.
			if (layer.getVisible())
				layer.draw(display);
		}
	}
}
