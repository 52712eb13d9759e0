/*
 * Keeps an editable feature layer in a SQLite table named after the layer and mirrors every row as
 * a Feature in memory. The static database handle is shared by all instances, so openDB must run
 * before any layer is constructed or edited. Rows are loaded once, in the constructor. After that,
 * insert, remove and update each change both the table and the in-memory feature class, and the
 * Workspace reaches them through package access.
 */
package cn.braverex.gridgis.shapefile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.braverex.gridgis.geodatabase.Feature;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geometry.IClone;
import cn.braverex.gridgis.geometry.IGeometry;

import java.util.Vector;

/**
 * 存在地图数据库（SQLite）中的可编辑要素图层。表名为图层名，列为[oid]（即rowid）、[shape]
 * （ShapefileLayer.geometryToByteArray的字节）和各属性字段（文本）。同一个数据库也存装饰图层。
 */
public class FixedShapefileLayer extends FeatureLayer {
	/**
	 * Shared by every instance; it is null until openDB runs and again after closeDB.
	 */
	private static SQLiteDatabase db;

	/** 打开（没有时创建）共用的地图数据库 */
	public static synchronized void openDB(String path) {
		// Any database that is already open is closed first, so only one is open at a time.
		closeDB();
		db = SQLiteDatabase.openOrCreateDatabase(path, null);
	}

	public static synchronized void closeDB() {
		if (db != null && db.isOpen())
			db.close();
		db = null;
	}

	public static SQLiteDatabase getDB() {
		return db;
	}

	/**
	 * 打开图层，表不存在时按字段建表，并读入已有要素。
	 * @param shapeType 1点、3线、5面、8多点
	 */
	public FixedShapefileLayer(String name, int shapeType, String[] fields) {
		// super registers the layer and gives it an empty feature class before the table is
		// touched.
		super(name, fields, shapeType);
		// Declaring oid as INTEGER PRIMARY KEY makes it SQLite's rowid alias, so inserts are
		// assigned a value automatically; every attribute column is created as TEXT.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS [" + name + "] ([oid] INTEGER PRIMARY KEY, [shape] BLOB");
		for (int i = 0; i < fields.length; i++)
			sql.append(", [").append(fields[i]).append("] TEXT");
		db.execSQL(sql.append(")").toString());
		Vector features = new Vector();
		// Existing rows are read in oid order and added to memory in one batch.
		Cursor cur = db.query("[" + name + "]", null, null, null, null, null, "oid");
		try {
			while (cur.moveToNext())
				features.add(readFeature(cur));
		} finally {
			cur.close();
		}
		featureClass.addFeatures(features);
	}

	private Feature readFeature(Cursor cur) {
		byte[] shape = cur.getBlob(cur.getColumnIndex("shape"));
		String[] fields = featureClass.getFields();
		String[] values = new String[fields.length];
		for (int i = 0; i < fields.length; i++)
			values[i] = cur.getString(cur.getColumnIndex(fields[i]));
		// A NULL shape column gives a null geometry; otherwise the blob is parsed from offset 0.
		Feature f = new Feature(shape == null ? null : ShapefileLayer.byteArrayToGeometry(shape, 0), values);
		f.setOid(cur.getInt(cur.getColumnIndex("oid")));
		return f;
	}

	private ContentValues toContentValues(IGeometry shape, String[] values) {
		ContentValues cv = new ContentValues();
		// A null shape writes no shape column and a null values array writes no attribute columns;
		// values beyond the field count are dropped.
		if (shape != null)
			cv.put("shape", ShapefileLayer.geometryToByteArray(shape));
		if (values != null) {
			String[] fields = featureClass.getFields();
			for (int i = 0; i < fields.length && i < values.length; i++)
				cv.put(fields[i], values[i]);
		}
		return cv;
	}

	/** 插入要素的副本，返回新存的要素（oid为新分配的）；失败返回null */
	IFeature insert(IFeature feature) {
		// Cloneable shapes and the values are copied, so the stored feature shares no arrays or
		// geometry with the caller's feature.
		IGeometry shape = feature.getShape() instanceof IClone ? (IGeometry) ((IClone) feature.getShape()).Clone() : feature.getShape();
		String[] values = feature.getValues() == null ? new String[featureClass.getFields().length] : feature.getValues().clone();
		long rowid = db.insert("[" + name + "]", null, toContentValues(shape, values));
		// SQLiteDatabase.insert returns -1 on failure, and in that case nothing is added in
		// memory.
		if (rowid < 0)
			return null;
		Feature stored = new Feature(shape, values);
		// The rowid is narrowed to int to serve as the oid.
		stored.setOid((int) rowid);
		Vector v = new Vector();
		v.add(stored);
		featureClass.addFeatures(v);
		return stored;
	}

	/** 删除oid对应的要素，返回被删的要素；没有时返回null */
	IFeature remove(int oid) {
		// The lookup is done in memory first, so an oid that is not loaded is never deleted from
		// the table.
		IFeature stored = findByOid(oid);
		if (stored == null)
			return null;
		db.delete("[" + name + "]", "oid=?", new String[] { String.valueOf(oid) });
		featureClass.remove(stored);
		return stored;
	}

	/** 用source的图形和/或属性更新oid对应的要素，返回更新后的要素；没有时返回null */
	IFeature update(int oid, IFeature source, boolean geometry, boolean attributes) {
		Feature stored = (Feature) findByOid(oid);
		if (stored == null)
			return null;
		if (geometry)
			stored.setShape(source.getShape() instanceof IClone ? (IGeometry) ((IClone) source.getShape()).Clone() : source.getShape());
		if (attributes)
			stored.setValues(source.getValues() == null ? null : source.getValues().clone());
		ContentValues cv = toContentValues(geometry ? stored.getShape() : null, attributes ? stored.getValues() : null);
		// The database write is skipped when no column changed, for example a geometry-only update
		// whose source shape is null.
		if (cv.size() > 0)
			db.update("[" + name + "]", cv, "oid=?", new String[] { String.valueOf(oid) });
		return stored;
	}

	/** 删除图层的表 */
	public boolean delete() {
		// Drops the table before unregistering; the in-memory features remain.
		db.execSQL("DROP TABLE IF EXISTS [" + name + "]");
		return super.delete();
	}
}
