/*
 * Keeps one shared map layer of Cosmetic items, held in a static Vector and mirrored into two
 * SQLite tables opened through FixedShapefileLayer.getDB(). _UCMapCosmeticLayer holds one row per
 * cosmetic (visible flag, zoom, serialized blob), and the index table's id=-1 row holds the layer
 * header. Either createCosmeticLayer (new tables) or init (existing tables) must run first,
 * because both the instance and the cosmetics list stay null until then. Add, update and delete
 * write through to the database, using each row's rowid as the cosmetic ID. close only drops the
 * in-memory state.
 */
package cn.braverex.cosmetic;

import android.content.ContentValues;
import android.database.Cursor;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.mapLayer.Layer;
import cn.braverex.gridgis.shapefile.FixedShapefileLayer;
import cn.braverex.gridgis.util.Converter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

public class CosmeticLayer extends Layer {
	private static CosmeticLayer instance = null;
	private static Vector cosmetics = null;
	private CosmeticLayer(float maxScale, float minScale, boolean valid,
			boolean visible) {
		super("UCMapCosmetic", maxScale, minScale, valid, visible);
	}
	/**
	 * Checks SQLITE_MASTER for an object with the trimmed name; a null name or any query exception
	 * yields false.
	 */
	private static boolean tableExists(String TableName) {
		boolean result = false;
		if (TableName == null) {
			return false;
		}
		Cursor cur = null;
		try {
			String Sql = String.format(
					"select name from SQLITE_MASTER where name='%s'",
					TableName.trim());
			cur = FixedShapefileLayer.getDB().rawQuery(Sql, null);
			if (cur.moveToNext()) {
				result = true;
			}
		} catch (Exception e) {
			if (cur != null)
				cur.close();
			return result;
		}
		cur.close();
		return result;
	}
	/**
	 * Builds the 10-byte header that init decodes: max scale at offset 0, min scale at offset 4,
	 * then the valid and visible bytes at offsets 8 and 9. Returns null if the stream write fails.
	 */
	private byte[] encodeHeader() {
		byte[] result = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try
		{
			os.write(Converter.floatToBytes(maximumScale));
			os.write(Converter.floatToBytes(minimumScale));
			os.write(valid?1:0);
			os.write(visible?1:0);
			result= os.toByteArray();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	public static void close()
	{
		if(instance!=null)
		{
			cosmetics.clear();
			cosmetics= null;
			instance=null;
		}
	}
	/**
	 * Returns false and does nothing if a layer already exists. IF NOT EXISTS lets this run
	 * against a database that already has the tables.
	 */
	public static boolean createCosmeticLayer(float maxScale, float minScale,
			boolean valid, boolean visible) {
		boolean result = false;

		if (instance == null) {
			FixedShapefileLayer.getDB().execSQL("CREATE TABLE IF NOT EXISTS _UCMapCosmeticLayer ([visible] BOOL, [zoom] FLOAT, [data] BLOB);");
			FixedShapefileLayer.getDB().execSQL("CREATE TABLE IF NOT EXISTS [_UCMapCosmeticLayer_idx] ([id] INT, [xmin] FLOAT, [ymin] FLOAT, [xmax] FLOAT, [ymax] FLOAT, [data] BLOB, PRIMARY KEY ([id]));");
			
			instance = new CosmeticLayer(maxScale, minScale, valid, visible);
			cosmetics = new Vector();
			// Header row id -1 with a zero envelope; init and saveLayer find the header by that
			// id.
			ContentValues values=new ContentValues();
			values.put("id", -1);
			values.put("xmin", 0);
			values.put("ymin", 0);
			values.put("xmax", 0);
			values.put("ymax", 0);
			values.put("data", instance.encodeHeader());
			FixedShapefileLayer.getDB().insert("_UCMapCosmeticLayer_idx", null, values);
			result = true;
		}
		return result;
	}

	public static CosmeticLayer getCosmeticLayer() {
		return instance;
	}
	/**
	 * If the cosmetic table is missing, this returns without creating an instance, so
	 * getCosmeticLayer stays null.
	 */
	public static void init()
	{
		if(!tableExists("_UCMapCosmeticLayer"))
			return;
		cosmetics=new Vector();
		Cursor cur=FixedShapefileLayer.getDB().rawQuery("select rowid,visible,zoom,data from _UCMapCosmeticLayer", null);
		while(cur.moveToNext())
		{
			// The rowid becomes the cosmetic's ID, which deleteCosmetic and updateCosmetic later
			// use as the key.
			Cosmetic c=new Cosmetic(cur.getInt(0), cur.getInt(1)!=0, cur.getFloat(2), null);
			c.fromBinary(cur.getBlob(3));
			cosmetics.add(c);
		}
		cur.close();
		
		cur=FixedShapefileLayer.getDB().rawQuery("select data from _UCMapCosmeticLayer_idx where id=-1", null);
		cur.moveToNext();
		byte[] data=cur.getBlob(0);
		cur.close();
		float maxScale = Converter.bytesToFloatLittleEndian(data, 0);
		float minScale = Converter.bytesToFloatLittleEndian(data, 4);
		boolean valid = data[8]==1;
		boolean visible = data[9]==1;
		instance = new CosmeticLayer(maxScale, minScale, valid, visible);
	}
	/**
	 * Returns 0 for a null or itemless cosmetic and 1 once it is stored.
	 */
	public int addCosmetic(Cosmetic poCosmetic) {
		int result = 0;
		if (poCosmetic == null || poCosmetic.getCosmeticItemCount() == 0)
			return result;
		cosmetics.add(poCosmetic);
		Cursor cur = FixedShapefileLayer.getDB().rawQuery("select max(rowid) as maxid from [_UCMapCosmeticLayer]",null);
		cur.moveToNext();
		// The ID is predicted as the largest rowid plus one; for example, max rowid 7 gives ID 8.
		// The insert below sets no rowid, so SQLite normally assigns that same value.
		int nMapID = cur.getInt(0) + 1;
		cur.close();
		poCosmetic.setID(nMapID);
		ContentValues values=new ContentValues();
		values.put("visible", poCosmetic.getVisible());
		values.put("zoom", poCosmetic.getZoom());
		values.put("data", poCosmetic.toBinary());
		FixedShapefileLayer.getDB().insert("_UCMapCosmeticLayer", null, values);
		result = 1;
		return result;
	}

	/**
	 * Removes every cosmetic row but leaves the id=-1 header row in the index table.
	 */
	public void clear() {
		FixedShapefileLayer.getDB().execSQL("delete from _UCMapCosmeticLayer");
		cosmetics.clear();
	}

	public boolean delete() {
		return false;
	}

	/**
	 * The list membership test decides the result; the row is deleted by the cosmetic's stored ID.
	 */
	public int deleteCosmetic(Cosmetic poCosmetic) {
		int result = 0;

		if (cosmetics.contains(poCosmetic)) {
			cosmetics.remove(poCosmetic);
			FixedShapefileLayer.getDB().execSQL(
					String.format("delete from [_UCMapCosmeticLayer] where rowid=%d",
							poCosmetic.getID()));
			result = 1;
		}
		return result;
	}

	public void draw(IDisplay pDisplay) {
		float zoom=pDisplay.getDisplayTransformation().getZoom();
		// Both scale bounds are exclusive, so a zoom exactly equal to either bound draws nothing.
		// Visible cosmetics are drawn in list order, so later ones paint over earlier ones.
		if (minimumScale < zoom && zoom < maximumScale && getVisible()) {
			int count = cosmetics.size();
			for (int i = 0; i < count; i++)
				if (((Cosmetic) cosmetics.get(i)).getVisible()) {
					((Cosmetic) cosmetics.get(i)).draw(pDisplay);
				}
		}
	}

	/**
	 * Returns the live list, so changes to it also change what the layer draws and selects.
	 */
	public Vector getCosmeticArray() {
		return cosmetics;
	}

	public int getCosmeticCount() {
		return cosmetics.size();
	}

	/**
	 * Rewrites the header row so that scale range and visibility changes persist for the next
	 * init.
	 */
	public void saveLayer() {
		ContentValues values=new ContentValues();
		values.put("id", -1);
		values.put("xmin", 0);
		values.put("ymin", 0);
		values.put("xmax", 0);
		values.put("ymax", 0);
		values.put("data", instance.encodeHeader());
		FixedShapefileLayer.getDB().update("_UCMapCosmeticLayer_idx", values, "id=-1", null);
	}

	/**
	 * Returns the first cosmetic in list order whose hitTest passes, or null.
	 */
	public Cosmetic selectCosmetic(IDisplayTransformation mapPara,
			int screenX, int screenY) {
		int count = cosmetics.size();
		for (int i = 0; i < count; i++) {
			if (((Cosmetic) cosmetics.get(i)).hitTest(mapPara, screenX, screenY))
				return (Cosmetic) cosmetics.get(i);
		}
		return null;
	}

	public int updateCosmetic(Cosmetic poCosmetic) {
		int result = 0;
		if (cosmetics.contains(poCosmetic)) {
			// The envelope is recalculated before serializing, so the stored blob reflects the
			// cosmetic's current items.
			poCosmetic.recalcEnvelope();
			ContentValues values=new ContentValues();
			values.put("visible", poCosmetic.getVisible());
			values.put("zoom", poCosmetic.getZoom());
			values.put("data", poCosmetic.toBinary());
			FixedShapefileLayer.getDB().update("_UCMapCosmeticLayer", values, String.format("rowid=%d", poCosmetic.getID()), null);
			result = 1;
		}
		return result;
	}
}
