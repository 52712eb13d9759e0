/*
 * Geographic and logging helpers for navigation. getDcdm tests a point against polygon regions
 * described by string maps and returns the matching region's id. getDireShow buckets a heading in
 * degrees into one of eight 45-degree sectors. writeFile appends timestamped lines to a per-day
 * text file on external storage, using the timestamp text that Now and dateToString produce. The
 * methods share no state.
 */
package com.example.qqct;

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
	 * 查找包含指定点的区域，返回其id，未找到时返回"0"
	 */
	public String getDcdm(HashMap<String, HashMap<String, String>> dcxxMap,Point point){
		// Result when no region contains the point, which is also what an empty map returns.
		String dcdm = "0";
		SpatialOperator so = new SpatialOperator();
		Set<String> keySet = dcxxMap.keySet();
		Iterator<String> ite = keySet.iterator();
		while(ite.hasNext()){
			// Each value describes one region as strings: vertex_count, the
			// vertexN_long/vertexN_latitude pairs and id. A missing or non-numeric count makes
			// Integer.parseInt throw NumberFormatException out of the method.
			HashMap<String, String> temp = dcxxMap.get(ite.next());
			int zbs = Integer.parseInt(temp.get("vertex_count"));
			// One extra slot closes the ring. With vertex_count 4, indices 0 to 3 hold vertex1 to
			// vertex4 and index 4 repeats vertex1. The chain below fills at most eight vertices.
			LineString line = new LineString(zbs+1, null);
			line.setPoint(0, 
					new Point(Double.parseDouble(temp.get("vertex1_long")),
							Double.parseDouble(temp.get("vertex1_latitude"))));
			if(zbs > 1)
				line.setPoint(1, 
						new Point(Double.parseDouble(temp.get("vertex2_long")),
								Double.parseDouble(temp.get("vertex2_latitude"))));
			if(zbs > 2)
				line.setPoint(2, 
						new Point(Double.parseDouble(temp.get("vertex3_long")),
								Double.parseDouble(temp.get("vertex3_latitude"))));
			if(zbs > 3)
				line.setPoint(3, 
						new Point(Double.parseDouble(temp.get("vertex4_long")),
								Double.parseDouble(temp.get("vertex4_latitude"))));
			if(zbs > 4)
				line.setPoint(4, 
						new Point(Double.parseDouble(temp.get("vertex5_long")),
								Double.parseDouble(temp.get("vertex5_latitude"))));
			if(zbs > 5)
				line.setPoint(5, 
						new Point(Double.parseDouble(temp.get("vertex6_long")),
								Double.parseDouble(temp.get("vertex6_latitude"))));
			if(zbs > 6)
				line.setPoint(6, 
						new Point(Double.parseDouble(temp.get("vertex7_long")),
								Double.parseDouble(temp.get("vertex7_latitude"))));
			if(zbs > 7)
				line.setPoint(7, 
						new Point(Double.parseDouble(temp.get("vertex8_long")),
								Double.parseDouble(temp.get("vertex8_latitude"))));
			// Closing point equal to the first vertex, so the line can be turned into a
			// LinearRing.
			line.setPoint(zbs, 
					new Point(Double.parseDouble(temp.get("vertex1_long")),
							Double.parseDouble(temp.get("vertex1_latitude"))));
			LinearRing ring = (LinearRing) line.toLinearRing();
			Polygon pg = new Polygon(ring);
			// Stops at the first region found to contain the point. HashMap iteration order is
			// unspecified, so when regions overlap, which id is returned is not fixed.
			if (so.contains(pg, point)) {
				dcdm = temp.get("id");
				break;
			}
		}
		return dcdm;
	}
	
	/**
	 * Maps a heading in degrees to a sector index from 1 to 8, each 45 degrees wide, with sector 1
	 * centred on 0/360. Examples: 100 gives 3 and 350 gives 1. Out-of-range values land at the
	 * ends, so -10 and 400 both give 1. Null gives 0, and NaN also gives 0 because every
	 * comparison with it is false.
	 */
	public static int getDireShow(Float direFloat) {
		int indexDire = 0;
		if (direFloat != null) {
			if (direFloat > 337.5 || direFloat <= 22.5) {
				indexDire = 1;
			} else if (direFloat > 22.5 && direFloat <= 67.5) {
				indexDire = 2;
			} else if (direFloat > 67.5 && direFloat <= 112.5) {
				indexDire = 3;
			} else if (direFloat > 112.5 && direFloat <= 157.5) {
				indexDire = 4;
			} else if (direFloat > 157.5 && direFloat <= 202.5) {
				indexDire = 5;
			} else if (direFloat > 202.5 && direFloat <= 247.5) {
				indexDire = 6;
			} else if (direFloat > 247.5 && direFloat <= 292.5) {
				indexDire = 7;
			} else if (direFloat > 292.5 && direFloat <= 337.5) {
				indexDire = 8;
			}
		} else {
			indexDire = 0;
		}
		return indexDire;
	}
	/**
	 * 输出日记到sd卡
	 */
	public static void writeFile(String text) {
		// Any IOException while creating the directory or file, or while writing, is printed and
		// swallowed, so a failed log write never reaches the caller.
		try {
			String DATABASE_PATH = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/AreaNavi/log";
			File logDir = new File(DATABASE_PATH);
			// mkdir creates only the last directory level, so the AreaNavi folder must already
			// exist. Otherwise the file creation below throws and the line is dropped.
			if (!logDir.exists()) {
				logDir.mkdir();
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = sdf.format(new Date(System.currentTimeMillis()));
			// One file per calendar day, named by the yyyy-MM-dd date in the device's default time
			// zone.
			File saveFile = new File(DATABASE_PATH, dateStr + ".txt");
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			}
			// Append mode adds each call's line to the end of the day's file instead of replacing
			// it.
			Writer writer = new BufferedWriter(new FileWriter(saveFile, true));
			try {
				writer.write(Now() + "  " + text);
				writer.write("\r\n");
				writer.flush();
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static String Now() {
		return dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
	}
	public static String dateToString(java.util.Date time, String format) {
		// A new formatter is built on each call because SimpleDateFormat keeps mutable state and
		// is not thread-safe.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		String ctime = formatter.format(time);
		return ctime;
	}
}
