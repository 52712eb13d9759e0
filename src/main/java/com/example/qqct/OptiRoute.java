/*
 * Finds the cheapest route between two named nodes of a weighted graph that addRoute builds and
 * removeRoute edits. show and getMinDistance clear routeMap and then call the recursive run. run
 * walks every simple path from the start, pushing and popping nodes on reachedWay, and files each
 * path that reaches the target under its total cost. The caller then picks the smallest key.
 * writeFile appends log lines to a file named after the current day.
 */
package com.example.qqct;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// 功能：根据线路图求两点之间的最短路线
public class OptiRoute {

	private String shortestLine;//最短路线规划
	/**
	 * Adjacency lists: the list stored under a key only holds edges whose from equals that key.
	 */
	Map<String, List<Way>> map = new HashMap<String, List<Way>>();
	/**
	 * Current path of the depth-first walk, start first. run pushes a node on entry and pops it on
	 * exit, so the path is empty again after a run that completes normally.
	 */
	List<String> reachedWay = new ArrayList<String>();
	/**
	 * Keyed by total cost, so routes of equal cost overwrite each other. It is cleared at the start
	 * of each query.
	 */
	Map<Integer, String> routeMap = new HashMap<Integer, String>();
	int shortestTime = 0;

	// 功能：线路映射关系
	public void addRoute(String city1, String city2, int cost, int lxlx) {
		// city1 -> city2 有该路线
		List<Way> cityList1 = map.get(city1);
		// Records city1→city2 and, unless lxlx is 1, the reverse edge with the same cost. A node's
		// list is created when it gets its first edge.
		if (null == cityList1) {
			cityList1 = new ArrayList<Way>();
			map.put(city1, cityList1);
		}
		Way way1 = new Way();
		way1.from = city1;
		way1.to = city2;
		way1.cost = cost;
		// Duplicates are matched on endpoints only, so re-adding a pair with a new cost keeps the
		// first cost.
		if (!isContains(cityList1, way1))
			cityList1.add(way1);

		// city2 -> city1 有该路线
		if (lxlx != 1) {
			List<Way> cityList2 = map.get(city2);
			if (null == cityList2) {
				cityList2 = new ArrayList<Way>();
				map.put(city2, cityList2);
			}
			Way way2 = new Way();
			way2.from = city2;
			way2.to = city1;
			way2.cost = cost;
			if (!isContains(cityList2, way2))
				cityList2.add(way2);
		}
	}
	private boolean isContains(List<Way> cityList, Way way){
		boolean res = false;
		for (Way temp : cityList){
			if (temp.from.equals(way.from) && temp.to.equals(way.to)){
				res = true;
				break;
			}
		}
		return res;
	}
	/**
	 * Each list holds only edges leaving its key, and addRoute stores no duplicates, so this
	 * removes city1→city2 and city2→city1, whichever of them exist.
	 */
	public void removeRoute(String city1, String city2) {
		List<Way> cityList1 = map.get(city1);
		if (null != cityList1) {
			List<Way> _cityList1 = cityList1;
			for (int i = 0; i < cityList1.size(); i++) {
				Way way1 = cityList1.get(i);
				if ((way1.from.equals(city1) && way1.to.equals(city2))
						|| (way1.from.equals(city2) && way1.to.equals(city1))) {
					_cityList1.remove(way1);
				}
			}
			map.put(city1, _cityList1);
		}
		List<Way> cityList2 = map.get(city2);
		if (null != cityList2) {
			List<Way> _cityList2 = cityList2;
			for (int i = 0; i < cityList2.size(); i++) {
				Way way1 = cityList2.get(i);
				if ((way1.from.equals(city1) && way1.to.equals(city2))
						|| (way1.from.equals(city2) && way1.to.equals(city1))) {
					_cityList2.remove(way1);
				}
			}
			map.put(city2, _cityList2);
		}
	}

	/**
	 * Exhaustive depth-first search: the number of paths tried grows exponentially with graph
	 * size, and every path that ends at to is stored, not only the best one.
	 */
	public void run(String from, String to) {
		int tempTime = 0;
		// Nodes already on the path are skipped, which keeps paths simple and ends the recursion
		// on cyclic graphs.
		if (!reachedWay.contains(from)) {
			reachedWay.add(from);
			// Recomputes the whole path's cost from scratch by adding up the edge from each node
			// to the next. Example with main's graph: the path 京|沪|汉 gives 4 + 3 = 7.
			if (reachedWay.size() > 1) {
				List<Way> initList = map.get(reachedWay.get(0));
				for (int j = 0, size = initList.size(); j < size; j++){
					Way w = initList.get(j);
					if (w.to.equals(reachedWay.get(1)))
						tempTime += w.cost;
				}
				for (int i = 1, size = reachedWay.size(); i < size; i++) {
					List<Way> toList = map.get(reachedWay.get(i));
					if (toList == null)
						continue;
					for (int j = 0, len = toList.size(); j < len; j++){
						Way w = toList.get(j);
						if (i + 1 < size)
							if (w.to.equals(reachedWay.get(i + 1)))
								tempTime += w.cost;
					}
				}
			}

			// Reaching the target stores the path as node names joined by |. A query where from
			// equals to stores the one-node route at cost 0.
			if (from.equals(to)) {
				StringBuffer route = new StringBuffer(reachedWay.get(0));
				for (int i = 1, size = reachedWay.size(); i < size; i++) {  
				    route.append("|" + reachedWay.get(i));  
				}  
				routeMap.put(tempTime, route.toString());
				reachedWay.remove(reachedWay.size() - 1); // 回退
				return;
			}
			List<Way> routeList = map.get(from);
			if (routeList != null) {
				for (Way w : routeList) {
					run(w.to, to);
				}
			}
			// Popping after all neighbours are explored lets every sibling branch start from the
			// same path prefix.
			reachedWay.remove(reachedWay.size() - 1); // 回退
		}
	}
	/**
	 * 特殊情况记录
	 * @param message 记录
	 */
	public static void writeFile(String message) {
		try {
			String DATABASE_PATH = Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/AreaNavi/log";
			File dir = new File(DATABASE_PATH);
			if (!dir.exists()) {
				dir.mkdir(); 
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String gbsj = sdf.format(new Date(System.currentTimeMillis()));
			File saveFile = new File(DATABASE_PATH, gbsj + ".txt");
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			}
			BufferedWriter output = new BufferedWriter(new FileWriter(saveFile,
					true));
			try {
				output.write(Now() + "  " + message);
				output.write("\r\n");
				output.flush();
			} finally {
				output.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static String Now() {
		return dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
	}
	public static String dateToString(Date time, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		String ctime = formatter.format(time);

		return ctime;
	}
	public String show(String city1, String city2)
			throws Exception {
		routeMap.clear();
		// An exception inside run is logged, not rethrown, so routes found before it still take
		// part in the choice below.
		try {
			run(city1, city2);
		} catch (Exception e) {
			writeFile(city1 + "--" + city2 + ":" + e.getMessage());// 日志记录
		}
	
		// 时间
		Set<Integer> times = routeMap.keySet();
		if (times.size() == 0) {
			throw new Exception("noroad");
		}
		// HashMap keys have no order, so every key is scanned for the minimum.
		Object[] timeArray = times.toArray();
		int shortestTime = (Integer) timeArray[0];
		for (int i = 0; i < timeArray.length; i++) {// 取最短时间对应的路径
			if ((Integer) (timeArray[i]) < shortestTime) {
				shortestTime = (Integer) (timeArray[i]);
			}
		}
		writeFile(city1 + "到" + city2 + "的最短路径为：\n"
				+ routeMap.get(shortestTime) + "距离：" + shortestTime);// 日志记录
		Log.i("最短路径", "\n最短路径为：\n" + routeMap.get(shortestTime) + "\t用时："
				+ shortestTime);
		return routeMap.get(shortestTime);

	}
	public double getMinDistance(String city1, String city2)
			throws Exception {
		routeMap.clear();
		try {
			// The elapsed time is truncated to whole seconds and printed to stdout with no
			// newline.
			long sysDate1 = System.currentTimeMillis();//当前时间对应的毫秒数
			run(city1, city2);
			long sysDate2 = System.currentTimeMillis();//当前时间对应的毫秒数
			long diff =(sysDate2-sysDate1)/1000;//除以1000是为了转换成秒
			 System.out.print(diff+"******************************");
		} catch (Exception e) {
			writeFile(city1 + "--" + city2 + ":" + e.getMessage());// 日志记录
		}
	
		// 时间
		Set<Integer> times = routeMap.keySet();
		if (times.size() == 0) {
			// -1.0 means no route was found, and shortestLine keeps whatever an earlier query
			// stored.
			return -1.0;
		}
		Object[] timeArray = times.toArray();
		int shortestTime = (Integer) timeArray[0];
		for (int i = 0; i < timeArray.length; i++) {// 取最短时间对应的路径
			if ((Integer) (timeArray[i]) < shortestTime) {
				shortestTime = (Integer) (timeArray[i]);
			}
		}
		shortestLine = routeMap.get(shortestTime);
		return shortestTime;

	}
/**
 * 获取取最短路线
 */
public String getShortestLine(){
	// Null until getMinDistance first finds a route; show does not update it.
	return shortestLine;
}

	public static void main(String[] args) {
		OptiRoute map = new OptiRoute();

		// Only builds a sample graph in which 京→汉 is one-way; no query is run. Querying 京 to 汉
		// would pick 京|沪|汉 at cost 7 over the direct edge at cost 10.
		map.addRoute("京", "汉", 10, 1);
		map.addRoute("京", "沪", 4, 0);
		map.addRoute("京", "乌", 36, 0);
		map.addRoute("汉", "沪", 3, 0);
		map.addRoute("汉", "乌", 18, 0);
		map.addRoute("汉", "渝", 7, 0);
		map.addRoute("圳", "汉", 3, 0);
		map.addRoute("圳", "沪", 4, 0);
		map.addRoute("圳", "乌", 45, 0);
		map.addRoute("圳", "渝", 16, 0);

	}

	/**
	 * A non-static inner class, so each Way holds a reference to its OptiRoute. Its fields are
	 * package-private and are read directly.
	 */
	public class Way {
		int cost;
		String from;
		String to;
	}

}
