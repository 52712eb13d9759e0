/*
 * Map helpers for locating and orienting a user. getDcdm finds the region whose polygon contains a
 * point, building each polygon from up to eight longitude/latitude vertex entries in a record map.
 * getDireShow turns a compass heading into one of eight direction indexes, or 0. writeFile, Now
 * and dateToString append timestamped lines to a daily log file on external storage, in the same
 * way as OptiRoute.
 */
package com.velvabex.navi;

import android.os.Environment;

import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.LinearRing;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;
import cn.braverex.so.SpatialOperator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class UcmapBusiness {

	/**
	 * @Desc 查找包含传入地图点的区域，返回该区域的id，未找到时返回"0"
	 * @param dcxxMap
	 * @param point
	 */
	public String getDcdm(HashMap<String, HashMap<String, String>> dcxxMap,
			Point point) {
		// "0" is returned when no region contains the point, including when dcxxMap is empty.
		String dcdm = "0";
		SpatialOperator so = new SpatialOperator();
		// HashMap iteration order is unspecified, so if regions overlap, which id is returned is
		// not fixed.
		Set<String> keySet = dcxxMap.keySet();
		Iterator<String> ite = keySet.iterator();
		while (ite.hasNext()) {
			HashMap<String, String> temp = dcxxMap.get(ite.next());
			// Every record needs "vertex_count", "id" and a "vertexN_long"/"vertexN_latitude" pair
			// for each vertex it uses. A missing or non-numeric value makes the parse throw, and
			// that exception leaves this method. Longitude is used as x and latitude as y.
			int zbs = Integer.parseInt(temp.get("vertex_count"));
			// One more slot than the vertex count, for the closing point. Example: vertex_count 4
			// gives 5 slots, vertices 1–4 at indexes 0–3 and vertex 1 repeated at index 4.
			LineString line = new LineString(zbs + 1, null);
			line.setPoint(
					0,
					new Point(Double.parseDouble(temp.get("vertex1_long")),
							Double.parseDouble(temp.get("vertex1_latitude"))));
			if (zbs > 1)
				line.setPoint(
						1,
						new Point(Double.parseDouble(temp.get("vertex2_long")),
								Double.parseDouble(temp
										.get("vertex2_latitude"))));

			if (zbs > 2)
				line.setPoint(
						2,
						new Point(Double.parseDouble(temp.get("vertex3_long")),
								Double.parseDouble(temp
										.get("vertex3_latitude"))));

			if (zbs > 3)
				line.setPoint(
						3,
						new Point(Double.parseDouble(temp.get("vertex4_long")),
								Double.parseDouble(temp
										.get("vertex4_latitude"))));

			if (zbs > 4)
				line.setPoint(
						4,
						new Point(Double.parseDouble(temp.get("vertex5_long")),
								Double.parseDouble(temp
										.get("vertex5_latitude"))));

			if (zbs > 5)
				line.setPoint(
						5,
						new Point(Double.parseDouble(temp.get("vertex6_long")),
								Double.parseDouble(temp
										.get("vertex6_latitude"))));
			if (zbs > 6)
				line.setPoint(
						6,
						new Point(Double.parseDouble(temp.get("vertex7_long")),
								Double.parseDouble(temp
										.get("vertex7_latitude"))));
			if (zbs > 7)
				line.setPoint(
						7,
						new Point(Double.parseDouble(temp.get("vertex8_long")),
								Double.parseDouble(temp.get("vertex8_latitude"))));

			// 以第一个顶点闭合
			line.setPoint(
					zbs,
					new Point(Double.parseDouble(temp.get("vertex1_long")),
							Double.parseDouble(temp.get("vertex1_latitude"))));
			// The ring is wrapped as a polygon without holes before the containment test.
			LinearRing ring = (LinearRing) line.toLinearRing();
			Polygon polygon = new Polygon(ring);
			if (so.contains(polygon, point)) {
				dcdm = temp.get("id");
				break;
			}
		}
		return dcdm;
	}

	/**
	 * @Desc 根据人的方向角度，转换到对应的显示方向索引
	 * @param direFloat
	 */
	public static int getDireShow(Float direFloat) {
		// Each direction covers 45 degrees centred on a compass point, with an open lower bound
		// and a closed upper bound. Examples: 30 gives 2, 22.5 gives 1 and 350 gives 1. Values
		// outside 0–360 still match through the first test, so -10 and 400 both give 1. Null and
		// NaN fail every comparison and give 0.
		int indexDire = 0;
		if (direFloat != null) {
			if (direFloat > 337.5 || direFloat <= 22.5) {
				// 北
				indexDire = 1;
			} else if (direFloat > 22.5 && direFloat <= 67.5) {
				// 东北
				indexDire = 2;
			} else if (direFloat > 67.5 && direFloat <= 112.5) {
				// 东
				indexDire = 3;
			} else if (direFloat > 112.5 && direFloat <= 157.5) {
				// 东南
				indexDire = 4;
			} else if (direFloat > 157.5 && direFloat <= 202.5) {
				// 南
				indexDire = 5;
			} else if (direFloat > 202.5 && direFloat <= 247.5) {
				// 西南
				indexDire = 6;
			} else if (direFloat > 247.5 && direFloat <= 292.5) {
				// 西
				indexDire = 7;
			} else if (direFloat > 292.5 && direFloat <= 337.5) {
				// 西北
				indexDire = 8;
			}
		} else {
			indexDire = 0;
		}
		return indexDire;
	}

	/**
	 * Appends one line, with a "yyyy-MM-dd HH:mm:ss" timestamp and a CRLF ending, to
	 * AreaNavi/log/<today>.txt under external storage, the same file OptiRoute.writeFile uses. An
	 * IOException is printed and swallowed.
	 */
	public static void writeFile(String text) {
		try {
			String folderPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/AreaNavi/log";
			String data = "";
			File file = new File(folderPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd");
			data = myFmt2.format(new Date(System.currentTimeMillis()));
			File file1 = new File(folderPath, data + ".txt");
			if (!file1.exists()) {
				file1.createNewFile();
			}
			Writer txtWriter = new BufferedWriter(new FileWriter(file1, true));
			try {
				txtWriter.write(Now() + "  " + text);
				txtWriter.write("\r\n");
				txtWriter.flush();
			} finally {
				txtWriter.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 携带格式
	public static String Now() {
		return dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Date转换String日期时间类型
	 * 
	 * @param time
	 * @param PATTERN
	 * @return String
	 */
	public static String dateToString(Date time, String PATTERN) {
		// A new SimpleDateFormat is made on each call, in the default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat(PATTERN);
		String ctime = formatter.format(time);
		return ctime;
	}
}
