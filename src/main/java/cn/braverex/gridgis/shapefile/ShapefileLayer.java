/*
 * Loads a shapefile fully into memory as a read-only layer. The .shp is parsed into geometries and
 * the .dbf into field names and string records; feature i pairs shape i with record i and gets oid
 * i. The public constructor reads the .shp before delegating because the shape type from its
 * header must reach the superclass constructor. The static byteArrayToGeometry and
 * geometryToByteArray convert single shape-record contents, and they also define the BLOB format
 * that FixedShapefileLayer stores.
 */
package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.geodatabase.Feature;
import cn.braverex.gridgis.geometry.GeometryCollection;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.LinearRing;
import cn.braverex.gridgis.geometry.MultiLineString;
import cn.braverex.gridgis.geometry.MultiPoint;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;
import cn.braverex.gridgis.util.Converter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 只读的shapefile图层：打开时读入.shp的全部图形和.dbf的属性（编码取.cpg，没有时为GBK）。
 * 图层名为文件名（不含扩展名），要素oid为记录序号（从0起）。
 */
public class ShapefileLayer extends FeatureLayer {

	public ShapefileLayer(String shpPath) throws IOException {
		this(new File(shpPath), readShp(new File(shpPath)));
	}

	private ShapefileLayer(File shp, Object[] shpData) throws IOException {
		// Field names come from the .dbf header; with no .dbf the layer has no fields and every
		// feature gets null values.
		super(baseName(shp), readDbfFields(sibling(shp, ".dbf")), ((Integer) shpData[0]).intValue());
		@SuppressWarnings("unchecked")
		List<IGeometry> shapes = (List<IGeometry>) shpData[1];
		List<String[]> records = readDbfRecords(sibling(shp, ".dbf"), charsetOf(shp));
		Vector features = new Vector();
		for (int i = 0; i < shapes.size(); i++) {
			// A missing record leaves a feature with null values, and records beyond the shape
			// count are dropped.
			Feature f = new Feature(shapes.get(i), i < records.size() ? records.get(i) : null);
			f.setOid(i);
			features.add(f);
		}
		featureClass.addFeatures(features);
	}

	private static String baseName(File f) {
		String n = f.getName();
		int dot = n.lastIndexOf('.');
		// With no dot, or only a leading one, the whole name is kept; otherwise the text after the
		// last dot is cut, so "roads.v2.shp" gives "roads.v2".
		return dot > 0 ? n.substring(0, dot) : n;
	}

	private static File sibling(File shp, String ext) {
		File f = new File(shp.getParentFile(), baseName(shp) + ext);
		// Falls back to the upper-case extension. The returned file may still not exist, so
		// callers check exists().
		if (!f.exists())
			f = new File(shp.getParentFile(), baseName(shp) + ext.toUpperCase());
		return f;
	}

	private static Charset charsetOf(File shp) {
		File cpg = sibling(shp, ".cpg");
		try {
			// The trimmed .cpg text is used as the charset name; if the name is bad or the file
			// cannot be read, the error is printed and GBK is used.
			if (cpg.exists())
				return Charset.forName(new String(readAll(cpg), "US-ASCII").trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Charset.forName("GBK");
	}

	private static byte[] readAll(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			// Reads until read reports no more bytes; the initial capacity is the file length.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) f.length());
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** 返回{图形类型, 图形列表} */
	private static Object[] readShp(File shp) throws IOException {
		byte[] data = readAll(shp);
		// Rejects a file shorter than the 100-byte header or one whose first big-endian int is not
		// 9994.
		if (data.length < 100 || Converter.bytesToIntBigEndian(data, 0) != 9994)
			throw new IOException("不是shapefile文件: " + shp);
		int shapeType = Converter.bytesToIntLittleEndian(data, 32);
		// The header's file length counts 16-bit words, hence the *2: for example, 500 words is
		// 1000 bytes. The result is clamped to the data actually read.
		int fileEnd = Math.min(data.length, Converter.bytesToIntBigEndian(data, 24) * 2);
		List<IGeometry> shapes = new ArrayList<IGeometry>();
		int pos = 100;
		// Each record is an 8-byte header, whose second big-endian int is the content length in
		// words, followed by the content; a content length of 10 words moves pos on by 8 + 20 = 28
		// bytes.
		while (pos + 8 <= fileEnd) {
			int contentLength = Converter.bytesToIntBigEndian(data, pos + 4) * 2;
			// An unrecognized type adds a null shape, which keeps record indexes aligned with the
			// .dbf.
			shapes.add(byteArrayToGeometry(data, pos + 8));
			pos += 8 + contentLength;
		}
		return new Object[] { Integer.valueOf(shapeType), shapes };
	}

	private static String[] readDbfFields(File dbf) throws IOException {
		if (!dbf.exists())
			return new String[0];
		byte[] data = readAll(dbf);
		List<String> names = new ArrayList<String>();
		// Field descriptors are 32 bytes each, starting at offset 32 and ending at a 0x0D byte; a
		// name is at most 11 bytes and is cut at the first NUL.
		for (int pos = 32; pos + 32 <= data.length && data[pos] != 0x0D; pos += 32) {
			int len = 0;
			while (len < 11 && data[pos + len] != 0)
				len++;
			names.add(new String(data, pos, len, "US-ASCII"));
		}
		return names.toArray(new String[names.size()]);
	}

	private static List<String[]> readDbfRecords(File dbf, Charset cs) throws IOException {
		List<String[]> records = new ArrayList<String[]>();
		if (!dbf.exists())
			return records;
		byte[] data = readAll(dbf);
		// The record count (int at 4), header length (short at 8) and record length (short at 10)
		// are little-endian, and the shorts are masked to unsigned.
		int count = Converter.bytesToIntLittleEndian(data, 4);
		int headerLength = Converter.bytesToShortLittleEndian(data, 8) & 0xffff;
		int recordLength = Converter.bytesToShortLittleEndian(data, 10) & 0xffff;
		List<Integer> widths = new ArrayList<Integer>();
		for (int pos = 32; pos + 32 <= data.length && data[pos] != 0x0D; pos += 32)
			widths.add(data[pos + 16] & 0xff);
		for (int r = 0; r < count; r++) {
			// The +1 skips the one-byte flag that begins each record; for example, with a header
			// of 97 bytes and records of 21 bytes, record 2 starts at 97 + 42 + 1 = 140.
			int pos = headerLength + r * recordLength + 1;
			String[] values = new String[widths.size()];
			for (int i = 0; i < values.length; i++) {
				int w = widths.get(i);
				// Every value is decoded with the charset and trimmed, so numeric fields also come
				// back as text.
				values[i] = new String(data, pos, w, cs).trim();
				pos += w;
			}
			records.add(values);
		}
		return records;
	}

	/**
	 * 按shapefile记录内容格式（小端）解析一个图形：点(1)、折线(3)、面(5)、多点(8)，类型0为空图形。
	 * 多个部分的折线为MultiLineString，面的多个环作为一个面（奇偶规则）。
	 */
	public static IGeometry byteArrayToGeometry(byte[] data, int offset) {
		// Types 11 and 21 are read like 1, 18 and 28 like 8, 13 and 23 like 3, and 15 and 25 like
		// 5, taking only x and y; any other type, 0 included, gives null.
		int type = Converter.bytesToIntLittleEndian(data, offset);
		switch (type) {
		case 1:
		case 11:
		case 21:
			return new Point(Converter.bytesToDoubleLittleEndian(data, offset + 4),
					Converter.bytesToDoubleLittleEndian(data, offset + 12));
		case 8:
		case 18:
		case 28: {
			// The point count follows the 4-byte type and the 32-byte box, at offset 36; points
			// start at 40 and take 16 bytes each.
			int n = Converter.bytesToIntLittleEndian(data, offset + 36);
			Point[] points = new Point[n];
			for (int i = 0; i < n; i++) {
				int p = offset + 40 + i * 16;
				points[i] = new Point(Converter.bytesToDoubleLittleEndian(data, p), Converter.bytesToDoubleLittleEndian(data, p + 8));
			}
			return new MultiPoint(points);
		}
		case 3:
		case 13:
		case 23:
		case 5:
		case 15:
		case 25: {
			// The part count at 36 and the point count at 40 follow the type and box; the part
			// start indexes begin at 44 and the points at 44 + 4 * numParts.
			int numParts = Converter.bytesToIntLittleEndian(data, offset + 36);
			int numPoints = Converter.bytesToIntLittleEndian(data, offset + 40);
			int pointsAt = offset + 44 + numParts * 4;
			LineString[] parts = new LineString[numParts];
			// type % 10 == 5 selects 5, 15 and 25 as polygons.
			boolean polygon = type % 10 == 5;
			for (int i = 0; i < numParts; i++) {
				int start = Converter.bytesToIntLittleEndian(data, offset + 44 + i * 4);
				// A part ends where the next one begins, and the last part ends at numPoints; for
				// example, 2 parts, 7 points and starts [0, 4] give points 0–3 and 4–6.
				int end = i + 1 < numParts ? Converter.bytesToIntLittleEndian(data, offset + 48 + i * 4) : numPoints;
				double[] xy = new double[(end - start) * 2];
				for (int j = start; j < end; j++) {
					xy[(j - start) * 2] = Converter.bytesToDoubleLittleEndian(data, pointsAt + j * 16);
					xy[(j - start) * 2 + 1] = Converter.bytesToDoubleLittleEndian(data, pointsAt + j * 16 + 8);
				}
				parts[i] = polygon ? new LinearRing(xy) : new LineString(xy);
			}
			if (polygon) {
				LinearRing[] rings = new LinearRing[numParts];
				System.arraycopy(parts, 0, rings, 0, numParts);
				// All rings go into one Polygon, with no sorting of outer rings from holes.
				return new Polygon(rings);
			}
			// A single line part is returned on its own; several parts become a MultiLineString.
			return numParts == 1 ? parts[0] : new MultiLineString(parts);
		}
		default:
			return null;
		}
	}

	/** byteArrayToGeometry的逆过程；null写成空图形 */
	public static byte[] geometryToByteArray(IGeometry geometry) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Null is written as type 0 alone, which byteArrayToGeometry reads back as null.
			if (geometry == null) {
				out.write(Converter.intToBytes(0));
			} else if (geometry instanceof IPoint) {
				out.write(Converter.intToBytes(1));
				out.write(Converter.doubleToBytes(((IPoint) geometry).getX()));
				out.write(Converter.doubleToBytes(((IPoint) geometry).getY()));
			} else if (geometry instanceof MultiPoint) {
				MultiPoint mp = (MultiPoint) geometry;
				out.write(Converter.intToBytes(8));
				writeBox(out, geometry);
				out.write(Converter.intToBytes(mp.getNumGeometries()));
				for (int i = 0; i < mp.getNumGeometries(); i++) {
					IPoint p = (IPoint) mp.getGeometry(i);
					out.write(Converter.doubleToBytes(p.getX()));
					out.write(Converter.doubleToBytes(p.getY()));
				}
			} else {
				List<LineString> parts = new ArrayList<LineString>();
				// Lines and polygons, including collections of them, are flattened into parts, and
				// the type written is the one collectParts returns.
				int type = collectParts(geometry, parts);
				out.write(Converter.intToBytes(type));
				writeBox(out, geometry);
				int numPoints = 0;
				for (LineString ls : parts)
					numPoints += ls.getNumPoints();
				out.write(Converter.intToBytes(parts.size()));
				out.write(Converter.intToBytes(numPoints));
				// Part start indexes are running point totals; for example, parts of 4 and 3
				// points give starts 0 and 4.
				int start = 0;
				for (LineString ls : parts) {
					out.write(Converter.intToBytes(start));
					start += ls.getNumPoints();
				}
				for (LineString ls : parts) {
					for (int i = 0; i < ls.getNumPoints(); i++) {
						out.write(Converter.doubleToBytes(ls.getX(i)));
						out.write(Converter.doubleToBytes(ls.getY(i)));
					}
				}
			}
		} catch (IOException e) {
			// write(byte[]) declares IOException, so the catch is needed even though the target is
			// an in-memory stream.
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/** 把线、面（含多部件）拆成各部分，返回shapefile类型3或5 */
	private static int collectParts(IGeometry g, List<LineString> parts) {
		if (g instanceof Polygon) {
			Polygon pg = (Polygon) g;
			for (int i = 0; i < pg.getNumRings(); i++)
				parts.add(pg.getRing(i));
			return 5;
		}
		if (g instanceof LineString) {
			parts.add((LineString) g);
			return 3;
		}
		// For a collection the type is that of its last member, so a polygon followed by a line
		// gives 3; an empty collection gives 3.
		int type = 3;
		GeometryCollection gc = (GeometryCollection) g;
		for (int i = 0; i < gc.getNumGeometries(); i++)
			type = collectParts(gc.getGeometry(i), parts);
		return type;
	}

	private static void writeBox(ByteArrayOutputStream out, IGeometry g) throws IOException {
		IEnvelope e = g.getEnvelope();
		// A geometry without an envelope writes an all-zero box.
		out.write(Converter.doubleToBytes(e == null ? 0 : e.getXMin()));
		out.write(Converter.doubleToBytes(e == null ? 0 : e.getYMin()));
		out.write(Converter.doubleToBytes(e == null ? 0 : e.getXMax()));
		out.write(Converter.doubleToBytes(e == null ? 0 : e.getYMax()));
	}
}
