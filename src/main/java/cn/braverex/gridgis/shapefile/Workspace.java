/*
 * A lazily created singleton that maps layer names to open FeatureLayers and applies edits to
 * database layers, recording each edit in an EditHistory for undo and redo. The public edit
 * methods change the layer first and record only on success. They store clones, so later changes
 * to the live features leave the records unchanged. The package-private methods at the end make
 * the same layer changes without recording anything.
 */
package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.geodatabase.IFeature;

import java.util.Hashtable;

/**
 * 工作空间（单例）：按名字登记打开的要素图层，并对地图数据库中的图层（FixedShapefileLayer）
 * 做可撤销、重做的编辑。编辑记录里保存要素的副本。
 */
public class Workspace {
	private static Workspace instance;

	private final Hashtable<String, FeatureLayer> layers = new Hashtable<String, FeatureLayer>();
	private final EditHistory history;

	private Workspace() {
		history = new EditHistory(this);
	}

	public static synchronized Workspace getInstance() {
		if (instance == null)
			instance = new Workspace();
		return instance;
	}

	void register(FeatureLayer layer) {
		layers.put(layer.getName(), layer);
	}

	void unregister(FeatureLayer layer) {
		// Removes the entry only if this exact layer is registered, so deleting an older layer
		// cannot drop a newer one with the same name.
		if (layers.get(layer.getName()) == layer)
			layers.remove(layer.getName());
	}

	/** 按名字取已打开的图层，没有时返回null */
	public FeatureLayer getLayer(String name) {
		return layers.get(name);
	}

	private FixedShapefileLayer editable(String layer) {
		FeatureLayer l = layers.get(layer);
		// Only database layers are editable; a ShapefileLayer name yields null, so edits on it
		// fail.
		return l instanceof FixedShapefileLayer ? (FixedShapefileLayer) l : null;
	}

	/** 新增要素，返回存入的要素（带新oid）；图层不可编辑时返回null */
	public IFeature addFeature(String layer, IFeature feature) {
		FixedShapefileLayer l = editable(layer);
		IFeature stored = l == null ? null : l.insert(feature);
		if (stored != null)
			history.addRecord(0, layer, null, stored.clone(true, true));
		return stored;
	}

	/** 删除与feature的oid相同的要素 */
	public boolean deleteFeature(String layer, IFeature feature) {
		IFeature removed = removeFeature(layer, feature);
		if (removed != null)
			history.addRecord(1, layer, removed.clone(true, true), null);
		return removed != null;
	}

	/**
	 * 用source的图形和/或属性更新与target的oid相同的要素。两者都更新时记为替换，
	 * 只更新图形或只更新属性时分别记录。
	 */
	public boolean updateFeature(String layer, IFeature target, IFeature source, boolean geometry, boolean attributes) {
		FixedShapefileLayer l = editable(layer);
		IFeature stored = l == null ? null : l.findByOid(target.getOid());
		// Nothing is recorded when neither flag is set or no feature has the target's oid.
		if (stored == null || !(geometry || attributes))
			return false;
		// The old state is cloned before update changes the stored feature in place.
		IFeature old = stored.clone(true, true);
		stored = l.update(target.getOid(), source, geometry, attributes);
		// 2 when both parts change, 3 for geometry only and 4 for attributes only.
		int opType = geometry && attributes ? 2 : geometry ? 3 : 4;
		history.addRecord(opType, layer, old, stored.clone(true, true));
		return true;
	}

	/** 把之后的多个编辑作为一组撤销、重做，直到endEditGroup */
	public void beginEditGroup() {
		history.beginGroup();
	}

	public void endEditGroup() {
		history.endGroup();
	}

	/** 撤销最近一组编辑，返回成功的条数 */
	public int undo() {
		return history.undo();
	}

	/** 重做最近撤销的一组编辑，返回成功的条数，没有可重做的返回-1 */
	public int redo() {
		return history.redo();
	}

	public boolean canUndo() {
		return history.canUndo();
	}

	public boolean canRedo() {
		return history.canRedo();
	}

	/** 可撤销的组数（默认1），设置时清空已有的编辑记录 */
	public void setUndoLimit(int limit) {
		history.setLimit(limit);
	}

	public void clearHistory() {
		history.clear();
	}

	/** 不记录编辑：删除与feature的oid相同的要素，返回被删的要素，失败返回null */
	IFeature removeFeature(String layer, IFeature feature) {
		FixedShapefileLayer l = editable(layer);
		return l == null || feature == null ? null : l.remove(feature.getOid());
	}

	/**
	 * 不记录编辑：找图层中与feature的oid相同的要素；不存在时（已被删除）把feature重新插入，
	 * 返回带新oid的要素。失败返回null。
	 */
	IFeature findFeature(String layer, IFeature feature) {
		FixedShapefileLayer l = editable(layer);
		if (l == null || feature == null)
			return null;
		IFeature stored = l.findByOid(feature.getOid());
		// Reinserting assigns a new rowid, so the returned oid can differ from the oid of the
		// feature passed in.
		return stored != null ? stored : l.insert(feature);
	}

	/** 不记录编辑：用source更新与target的oid相同的要素，失败返回null */
	IFeature storeFeature(String layer, IFeature target, IFeature source, boolean geometry, boolean attributes) {
		FixedShapefileLayer l = editable(layer);
		return l == null || target == null ? null : l.update(target.getOid(), source, geometry, attributes);
	}
}
