/*
 * Builds navigation routes and geometry answers for a yard from string-keyed records: yard and
 * berth outlines, road lines joining key points, key points with coordinates, and marks, each a
 * map of field names to string values in which missing values arrive as "null" or "". The route
 * methods keep the lines of one yard, snap the GPS position and the destination onto their nearest
 * segments, pick or split segment ends, ask a shortest-path engine for a '|'-separated id chain
 * and map each id back to a MyPoint. getNaviLine and getLine use the static FloydWarShall graph,
 * so initAllRoutes or reInitAllRoutes has to run first; getPointNaviLine and getExitNaviLine build
 * their own OptiRoute on each call. getZwxxPointList then attaches turn hints computed by
 * getTurnDirection and getAngle. isPointContains, getLimitSpeed and isContaintLine answer polygon
 * and distance checks on the same records.
 */
package com.velvabex.navi;

import cn.braverex.gridgis.geometry.Arithmetic;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.LinearRing;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;
import cn.braverex.gridgis.util.Azimuth;
import cn.braverex.so.SpatialOperator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Almost everything here is static and shares one graph; only getQyzbxx and the two getters work
 * on per-instance state, the region polygons.
 */
public class Utils {

	/**
	 * Process-wide graph built by initAllRoutes or reInitAllRoutes and read by getNaviLine and
	 * getLine; it stays null until one of the builders runs, and each rebuild replaces it for
	 * every later caller.
	 */
	static FloydWarShall shall = null;
	
	/**
	 * Polygon of the region record whose qylx is 1, set by getQyzbxx; null until such a record has
	 * been seen.
	 */
	private Polygon dcpg;
	/**
	 * Polygon of the region record whose qylx is 2, set by getQyzbxx; null until such a record has
	 * been seen.
	 */
	private Polygon zbpg;
	
	//初始化路径映射
	public static void initAllRoutes(int shallLength,List<Integer> pointIdList,HashMap<String, HashMap<String, String>> LxxxMap,HashMap<String, HashMap<String, String>> LkxxMap){
			// The graph is assigned to shall before any edge is added, so an exception while
			// reading a line leaves shall holding only the edges added so far. Its size is
			// shallLength+2; getNaviLine and getLine store their snapped start and destination
			// under ids 0 and shallLength+1 in their own point maps.
			shall = new FloydWarShall(shallLength+2);
			// No yard filter is applied here, unlike in the route methods, so the graph spans the
			// lines of every yard in LxxxMap.
			for (String key : LxxxMap.keySet()) {
				HashMap<String, String> LxxxMapA = LxxxMap.get(key);
				
				// Line endpoints are key-point ids; a missing or non-numeric beginpid or endpid
				// throws NumberFormatException and stops the build.
				int fpoint = Integer.parseInt(LxxxMapA.get("beginpid"));
				int tpoint = Integer.parseInt(LxxxMapA.get("endpid"));
				// An absent lxlx key counts as road type 0; a present value must be numeric, and
				// the literal text "null" is rejected by parseInt.
				int lxlx = Integer.parseInt(LxxxMapA.get("lxlx")==null?"0":LxxxMapA.get("lxlx"));
				// Key points are keyed by the decimal string of their id, so fpoint 12 is looked
				// up as "12"; an id with no key-point record gives null, and the coordinate reads
				// below then throw NullPointerException.
				HashMap<String, String> LkxxMapB = LkxxMap.get(fpoint+"");
				HashMap<String, String> LkxxMapC = LkxxMap.get(tpoint+"");
				double lon1 = Double.parseDouble(LkxxMapB.get("longitude"));
				double lat1 = Double.parseDouble(LkxxMapB.get("latitude"));
				double lon2 = Double.parseDouble(LkxxMapC.get("longitude"));
				double lat2 = Double.parseDouble(LkxxMapC.get("latitude"));
				// Pattern "#" has no fraction digits and no grouping separator, so the result is a
				// plain integer string that parseInt accepts; DecimalFormat rounds half-even by
				// default, so 12.5 becomes 12, 13.5 becomes 14 and 12.6 becomes 13.
				DecimalFormat df = new DecimalFormat("#");
				int distance = Integer.parseInt(df.format(Arithmetic.getDistance(lon1,lat1,lon2,lat2))) ;
				// The edge runs from the line's begin key point to its end key point, weighted by
				// the rounded length and tagged with the road type, which FloydWarShall receives
				// unchanged.
				shall.addEdge(fpoint, tpoint, distance,lxlx);
			}
			
	}
	
	//根据删选条件,初始化映射集合路径
	/**
	 * pointList 中每两个元素为一组,移除从第二个点到第一个点的路径.
	 * @param shallLength
	 * @param pointIdList
	 * @param LxxxMap
	 * @param LkxxMap
	 * @param pointList
	 */
	public static void reInitAllRoutes(int shallLength,List<Integer> pointIdList,HashMap<String, HashMap<String, String>> LxxxMap,HashMap<String, HashMap<String, String>> LkxxMap,List<Integer> pointList){
		// Rebuilds shall from all lines exactly as initAllRoutes does and then drops selected
		// edges, so edges removed by an earlier call come back unless pointList names them again.
		shall = new FloydWarShall(shallLength+2);
		for (String key : LxxxMap.keySet()) {
			HashMap<String, String> LxxxMapA = LxxxMap.get(key);
			
			int fpoint = Integer.parseInt(LxxxMapA.get("beginpid"));
			int tpoint = Integer.parseInt(LxxxMapA.get("endpid"));
			int lxlx = Integer.parseInt(LxxxMapA.get("lxlx")==null?"0":LxxxMapA.get("lxlx"));
			HashMap<String, String> LkxxMapB = LkxxMap.get(fpoint+"");
			HashMap<String, String> LkxxMapC = LkxxMap.get(tpoint+"");
			double lon1 = Double.parseDouble(LkxxMapB.get("longitude"));
			double lat1 = Double.parseDouble(LkxxMapB.get("latitude"));
			double lon2 = Double.parseDouble(LkxxMapC.get("longitude"));
			double lat2 = Double.parseDouble(LkxxMapC.get("latitude"));
			DecimalFormat df = new DecimalFormat("#");
			int distance = Integer.parseInt(df.format(Arithmetic.getDistance(lon1,lat1,lon2,lat2))) ;
			shall.addEdge(fpoint, tpoint, distance,lxlx);
		}
		
		// pointList is read as pairs (a, b), and each pair removes the edge from b to a. For [3,
		// 7, 9, 4] the loop runs for i = 0 and 2 and removes 7 to 3 and 4 to 9; for [3, 7, 9] only
		// i = 0 runs because 2 < 2 fails, so a trailing unpaired id is ignored, and an empty list
		// removes nothing.
		if(pointList.size()>0){
			for(int i=0;i<pointList.size()-1;i+=2){
				shall.removeEdge(pointList.get(i+1), pointList.get(i));
			}
		}
		
}
	
	/**
	 * 获取堆场坐标信息
	 * @param dcxxMap
	 * @param dcdm
	 * @return
	 */
	public static List<DcxxPO> getAllDczbxx(HashMap<String, HashMap<String, String>> dcxxMap,String dcdm){
		// Returns a one-element list holding the outline of the yard stored under key dcdm; an
		// unknown key yields null here and the first field read throws NullPointerException.
		List<DcxxPO> dcxxList = new ArrayList<DcxxPO>();
		HashMap<String, String> dcxxMap1 = dcxxMap.get(dcdm);
		// Coordinates pass through "#.000000" and back to double, keeping six decimals with
		// half-even rounding, e.g. 31.2345678 becomes 31.234568; a zero value formats as
		// ".000000", which Double.parseDouble still reads as 0.0.
		DecimalFormat df = new DecimalFormat("#.000000");
			DcxxPO dcxxPO = new DcxxPO();
			// The yard record marks a missing id, name and vertex count with the text "null" but a
			// missing coordinate with an empty string; each marker maps to 0 or "", and any other
			// non-numeric text throws NumberFormatException.
			dcxxPO.setDcdm(Integer.parseInt(dcxxMap1.get("id").equals("null")?"0":dcxxMap1.get("id")));
			dcxxPO.setDcmc(dcxxMap1.get("dc_num").equals("null")?"":dcxxMap1.get("dc_num"));
			dcxxPO.setZbs(Integer.parseInt(dcxxMap1.get("vertex_count").equals("null")?"0":dcxxMap1.get("vertex_count")));
			// All six vertex pairs are read whatever vertex_count says, so the keys vertex1 to
			// vertex6 must all be present; latitudes go to the Wd setters and longitudes to the Jd
			// setters.
			dcxxPO.setWd1(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex1_latitude").equals("")?"0":dcxxMap1.get("vertex1_latitude")))));
			dcxxPO.setJd1(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex1_long").equals("")?"0":dcxxMap1.get("vertex1_long")))));
			dcxxPO.setWd2(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex2_latitude").equals("")?"0":dcxxMap1.get("vertex2_latitude")))));
			dcxxPO.setJd2(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex2_long").equals("")?"0":dcxxMap1.get("vertex2_long")))));
			dcxxPO.setWd3(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex3_latitude").equals("")?"0":dcxxMap1.get("vertex3_latitude")))));
			dcxxPO.setJd3(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex3_long").equals("")?"0":dcxxMap1.get("vertex3_long")))));
			dcxxPO.setWd4(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex4_latitude").equals("")?"0":dcxxMap1.get("vertex4_latitude")))));
			dcxxPO.setJd4(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex4_long").equals("")?"0":dcxxMap1.get("vertex4_long")))));
			dcxxPO.setWd5(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex5_latitude").equals("")?"0":dcxxMap1.get("vertex5_latitude")))));
			dcxxPO.setJd5(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex5_long").equals("")?"0":dcxxMap1.get("vertex5_long")))));
			dcxxPO.setWd6(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex6_latitude").equals("")?"0":dcxxMap1.get("vertex6_latitude")))));
			dcxxPO.setJd6(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex6_long").equals("")?"0":dcxxMap1.get("vertex6_long")))));
			dcxxList.add(dcxxPO);
		return dcxxList;
	}
	/**
	 * 获取指定泊位的坐标信息
	 * @param dwxxMap
	 * @param dwbh
	 * @return
	 */
	public static List<DwxxPO> getAllDwzbxx(HashMap<String, HashMap<String, String>> dwxxMap,String dwbh){
		// Berth counterpart of getAllDczbxx: it reads the same fields as getDwzbxxByDwbh but wraps
		// the result in a list, and here a missing mass_num or vertex_count is marked by an empty
		// string rather than "null".
		List<DwxxPO> dwxxList = new ArrayList<DwxxPO>();
		HashMap<String, String> dwxxMap1 = dwxxMap.get(dwbh);
		DecimalFormat df = new DecimalFormat("#.000000");
			DwxxPO dwxxPO = new DwxxPO();
			dwxxPO.setDwbh(dwxxMap1.get("mass_num").equals("")?"":dwxxMap1.get("mass_num"));
			dwxxPO.setZbs(Integer.parseInt(dwxxMap1.get("vertex_count").equals("")?"0":dwxxMap1.get("vertex_count")));
			dwxxPO.setWd1(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex1_latitude").equals("")?"0":dwxxMap1.get("vertex1_latitude")))));
			dwxxPO.setJd1(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex1_long").equals("")?"0":dwxxMap1.get("vertex1_long")))));
			dwxxPO.setWd2(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex2_latitude").equals("")?"0":dwxxMap1.get("vertex2_latitude")))));
			dwxxPO.setJd2(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex2_long").equals("")?"0":dwxxMap1.get("vertex2_long")))));
			dwxxPO.setWd3(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex3_latitude").equals("")?"0":dwxxMap1.get("vertex3_latitude")))));
			dwxxPO.setJd3(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex3_long").equals("")?"0":dwxxMap1.get("vertex3_long")))));
			dwxxPO.setWd4(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex4_latitude").equals("")?"0":dwxxMap1.get("vertex4_latitude")))));
			dwxxPO.setJd4(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex4_long").equals("")?"0":dwxxMap1.get("vertex4_long")))));
			dwxxPO.setWd5(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex5_latitude").equals("")?"0":dwxxMap1.get("vertex5_latitude")))));
			dwxxPO.setJd5(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex5_long").equals("")?"0":dwxxMap1.get("vertex5_long")))));
			dwxxPO.setWd6(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex6_latitude").equals("")?"0":dwxxMap1.get("vertex6_latitude")))));
			dwxxPO.setJd6(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex6_long").equals("")?"0":dwxxMap1.get("vertex6_long")))));
			dwxxList.add(dwxxPO);
		return dwxxList;
	}
	
	/**
	 * 获取指定泊位的第一个顶点坐标
	 * @param dwxxMap
	 * @param dwbh
	 */
	public static Point getPointByBwbh(HashMap<String, HashMap<String, String>> dwxxMap,String dwbh){
		// Reads only vertex 1 of the berth, rounded to six decimals, into a Point with x as
		// longitude and y as latitude, the order getDistance and Arithmetic expect. The text
		// "null" becomes 0, while an empty string makes parseDouble throw NumberFormatException.
		DecimalFormat df = new DecimalFormat("#.000000");
		HashMap<String, String> dwxxMap1 = dwxxMap.get(dwbh);
			Point dwpointPO = new Point();
			dwpointPO.setX(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex1_long").equals("null")?"0":dwxxMap1.get("vertex1_long")))));
			dwpointPO.setY(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex1_latitude").equals("null")?"0":dwxxMap1.get("vertex1_latitude")))));
		return dwpointPO;
	}
	/**
	 * 获取指定泊位离当前点最近的顶点坐标
	 * @param dwxxMap
	 * @param dwbh
	 * @param gpsPointPO
	 */
	public static Point getPointByBwbh(HashMap<String, HashMap<String, String>> dwxxMap,String dwbh,Point gpsPointPO) throws Exception{
		// Picks the berth vertex nearest to gpsPointPO, comparing each vertex by getDistance.
		DecimalFormat df = new DecimalFormat("#.000000");
		HashMap<String, String> dwxxMap1 = dwxxMap.get(dwbh);
			Point dwpoint = null;
			double minDistance = -1;
			// An empty vertex_count counts as 0.
			int zbs = Integer.parseInt(dwxxMap1.get("vertex_count").equals("")?"0":dwxxMap1.get("vertex_count"));
			// Math.max makes vertex 1 be checked even when the count is 0 or negative, so the loop
			// always runs and the result is never null; a count above 6 needs vertex7_long and
			// later keys in the record.
			for(int v=1;v<=Math.max(zbs,1);v++){
			Point dwpointPO = new Point();
			dwpointPO.setX(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex"+v+"_long").equals("null")?"0":dwxxMap1.get("vertex"+v+"_long")))));
			dwpointPO.setY(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex"+v+"_latitude").equals("null")?"0":dwxxMap1.get("vertex"+v+"_latitude")))));
			double distance = getDistance(dwpointPO, gpsPointPO);
			// minDistance starts at -1 as a marker for "nothing measured yet", since real
			// distances are not negative; the first vertex is taken unconditionally.
			if(minDistance==-1){
				dwpoint = dwpointPO;
				minDistance = distance;
			}else{
				// Using <= lets a later vertex win a tie: with distances 5, 3, 3 for vertices 1 to
				// 3, vertex 3 is returned.
				if(distance<=minDistance){
					dwpoint = dwpointPO;
					minDistance = distance;
				}
			}
			}
			
		return dwpoint;
	}
	/**
	 * 计算2点之间的距离
	 * @param startPoint
	 * @param endPoint
	 * @return
	 */
	public static double getDistance(Point startPoint,Point endPoint){
        // Points carry longitude in x and latitude in y; the values are reordered into
        // Arithmetic.getDistance's (lon1, lat1, lon2, lat2) order and returned unrounded, in
        // whatever unit that library uses.
        double startLat = startPoint.getY();  
        double startLon = startPoint.getX();  

        double endLat = endPoint.getY();  
        double endLon = endPoint.getX();  

        double distance = Arithmetic.getDistance(startLon, startLat, endLon, endLat);
        return distance;  
	}
	/**
	 * 根据堆场代码和卡片类型获取关键点坐标
	 * @param LkxxMap
	 * @param dcdm 堆场代码
	 * @param kplx 卡片类型
	 * @return
	 * @throws Exception
	 */
	public static Point getPointByDcdmKplx(HashMap<String, HashMap<String, String>> LkxxMap,int dcdm,int kplx) throws Exception{
		// When no key point matches, the Point from the no-argument constructor is returned rather
		// than null, so a miss cannot be detected by a null check.
		Point point = new Point();
		DecimalFormat df = new DecimalFormat("#.000000");
		// HashMap iteration order is unspecified, so when several key points share the yard and
		// type, which one is returned is not fixed; the loop stops at the first match it meets.
		for (String key : LkxxMap.keySet()) {
			HashMap<String, String> dcxxMap1 = LkxxMap.get(key);
			// dcid and type use "null" as the missing marker and count as 0, so a request for yard
			// 0 and type 0 matches records lacking both.
			int dcid = Integer.parseInt(dcxxMap1.get("dcid").equals("null")?"0":dcxxMap1.get("dcid"));
			int type = Integer.parseInt(dcxxMap1.get("type").equals("null")?"0":dcxxMap1.get("type"));
			if(dcid==dcdm&&type==kplx){
				double lon = Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("longitude").equals("null")?"0":dcxxMap1.get("longitude"))));
				double lat = Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("latitude").equals("null")?"0":dcxxMap1.get("latitude"))));
				point =  new Point(lon,lat);
				break;
			}
			
		}
		return point;
	}
	
	
	
	/**
	 * 查询起点到目的地的导航路径
	 * @param dcxxMap
	 * @param dwxxMap
	 * @param LxxxMap
	 * @param LkxxMap
	 * @param gpsPoint 当前点
	 * @param dwbh 目的地泊位编号
	 * @param endType 目的地类型(field:泊位,point:点,mark:标记)
	 * @param endId 目的地标志(point:关键点编号,mark:标记编号)
	 * @return
	 * @throws Exception
	 */
	public static List<MyPoint> getNaviLine(HashMap<String, HashMap<String, String>> dcxxMap,
			HashMap<String, HashMap<String, String>> dwxxMap,HashMap<String, HashMap<String, String>> LxxxMap,HashMap<String, HashMap<String, String>> LkxxMap,
			HashMap<String, HashMap<String, String>> MarkMap, Point gpsPoint,String dwbh,String endType,int endId,int dcdm,
			int fxj,int shallLength,boolean isInroad,int gpsIndex) throws Exception{
		
		// Raised when the destination segment touches the chosen start node; it lets a route of
		// one or two ids pass the length check near the end.
		boolean isSameRoad1 = false;
		// Segments of yard dcdm in LxxxMap order, searched twice below to snap the start and the
		// destination onto the road network.
		List<LinePO> lineList = new ArrayList<LinePO>();
		// Maps each key-point id to its MyPoint so the id chain from the graph can be turned back
		// into points; ids 0 and shallLength+1 are added later for the snapped start and
		// destination.
		HashMap<Integer,MyPoint> pointMap = new HashMap<Integer,MyPoint>();
		DecimalFormat df = new DecimalFormat("#");
		// -1 marks "no segment measured yet" in both nearest-segment searches; lon and lat hold
		// the best snapped point and stay 0 when nothing is found.
		double minDistance = -1;
		double lon = 0;
		double lat = 0;
		// rkxh holds the last entrance key point seen (type 1) and rkgs counts changes of it. An
		// entrance is counted only when it differs from the previous one, so entrances met as 5,
		// 5, 8 give rkgs 2, while 5, 8, 5 give 3 because 5 is met again after 8.
		int rkxh = 0;
		int rkgs = 0;
		
		
		
		// Ids of all key points in all yards, handed to findShortestPath later.
		List<Integer> pointIdList = new ArrayList<Integer>();
		for (String key : LkxxMap.keySet()) {
			HashMap<String, String> LkxxMapA = LkxxMap.get(key);
			pointIdList.add(Integer.parseInt(LkxxMapA.get("id")));
		}
		
		for (String key : LxxxMap.keySet()) {
			HashMap<String, String> LxxxMapA = LxxxMap.get(key);
			
			int fpoint = Integer.parseInt(LxxxMapA.get("beginpid"));
			int tpoint = Integer.parseInt(LxxxMapA.get("endpid"));
			int dcdmA = Integer.parseInt(LxxxMapA.get("dcid").equals("null")?"0":LxxxMapA.get("dcid"));
			String bz;
			if(LxxxMapA.get("name").equals("null"))
				bz = "";
			else
				bz = LxxxMapA.get("name");
			int lxlx = Integer.parseInt(LxxxMapA.get("lxlx")==null?"0":LxxxMapA.get("lxlx"));
			HashMap<String, String> LkxxMapB = LkxxMap.get(fpoint+"");
			int b_dcdm = Integer.parseInt(LkxxMapB.get("dcid").equals("null")?"0":LkxxMapB.get("dcid"));
			int kplxB = Integer.parseInt(LkxxMapB.get("type").equals("null")?"0":LkxxMapB.get("type"));
			HashMap<String, String> LkxxMapC = LkxxMap.get(tpoint+"");
			int c_dcdm = Integer.parseInt(LkxxMapC.get("dcid").equals("null")?"0":LkxxMapC.get("dcid"));
			int kplxC = Integer.parseInt(LkxxMapC.get("type").equals("null")?"0":LkxxMapC.get("type"));
			// A line is kept only when the line itself and both of its key points belong to yard
			// dcdm; lines reaching into another yard are skipped.
			if(dcdmA!=b_dcdm) continue;
			if(dcdmA!=c_dcdm) continue;
			if(dcdmA!=dcdm) continue;
			if(kplxB==1){
				if(fpoint!=rkxh){
					rkxh = fpoint;
					rkgs++;
				}
			}
			if(kplxC==1){
				if(tpoint!=rkxh){
					rkxh = tpoint;
					rkgs++;
				}
			}
			// Coordinates here are used as parsed, without the six-decimal rounding of other
			// methods, and the text "null" would make parseDouble throw.
			double lon1 = Double.parseDouble(LkxxMapB.get("longitude"));
			double lat1 = Double.parseDouble(LkxxMapB.get("latitude"));
			String bz1;
			// A key point without a name gets "0" as its node name, while a line without a name
			// gets "" in bz.
			if(LkxxMapB.get("name").equals("null"))
				bz1 = "0";
			else
				bz1 = LkxxMapB.get("name");
			MyPoint point1 = new MyPoint();point1.setXh(fpoint);point1.setPoint(new Point(lon1,lat1));point1.setNodename(bz1);point1.setKplx(kplxB);
			double lon2 = Double.parseDouble(LkxxMapC.get("longitude"));
			double lat2 = Double.parseDouble(LkxxMapC.get("latitude"));
			String s;
			if(LkxxMapC.get("name").equals("null"))
				s = "0";
			else
				s = LkxxMapC.get("name");
			MyPoint point2 = new MyPoint();point2.setXh(tpoint);point2.setPoint(new Point(lon2,lat2));point2.setNodename(s);point2.setKplx(kplxC);
			// Rounded the same way as in initAllRoutes, so segment lengths agree with the weights
			// in shall.
			int distance = Integer.parseInt(df.format(Arithmetic.getDistance(lon1,lat1,lon2,lat2))) ;
			// A key point shared by several lines is stored again for each one; the last MyPoint
			// stored wins, and all of them carry the same id, coordinates and name.
			pointMap.put(fpoint, point1);
			pointMap.put(tpoint, point2);
			
			LinePO linePO = new LinePO();
			linePO.setBeginPoint(point1);linePO.setEndPoint(point2);linePO.setDistance(distance);linePO.setLxlx(lxlx);linePO.setBz(bz);
			lineList.add(linePO);
		}
		// Navigation needs exactly one entrance by the counting rule above; no entrance or
		// repeated entrances raise an Exception whose message reports rkgs.
		if(rkgs!=1){
			throw new Exception("当前堆场入口个数为"+rkgs+"!");
		}
		// The entrance id is saved because rkxh is reused below for the start node.
		int enterXh = rkxh;
		boolean res = true;
		if(!"field".equals(endType)){
			res = true;
		}
	 
		// Snaps the GPS position onto the nearest segment: GetNearestPoint returns the closest
		// point on each two-point LineString, and the smallest distance wins. The strict > keeps
		// the earliest segment on a tie.
		int beginLineIndex = -1;
		int i = 0;
		for(LinePO linePO : lineList){
			MyPoint beginPoint1 = linePO.getBeginPoint();
			MyPoint endPoint = linePO.getEndPoint();
			LineString ls = new LineString(2, null);
			ls.setPoint(0, beginPoint1.getPoint());
			ls.setPoint(1, endPoint.getPoint());
			IPoint p3 = Arithmetic.GetNearestPoint(gpsPoint.getX(), gpsPoint.getY(), ls);
			double tempDistance = Arithmetic.getDistance(gpsPoint.getX(), gpsPoint.getY(), p3.getX(), p3.getY());   
			if(minDistance==-1){
				minDistance = tempDistance;
				lon = p3.getX();lat = p3.getY();beginLineIndex = i;
			}else if(minDistance>tempDistance){
				minDistance = tempDistance;
				lon = p3.getX();lat = p3.getY();beginLineIndex = i;
			}
			i++;
		}
		// lon still 0 means no segment was measured, which happens when the yard has no kept
		// lines, so the check also guards lineList.get(-1); a snapped point whose longitude is
		// exactly 0 raises the same error.
		if(lon==0) throw new Exception("无法获取当前点的最短道路距离!");
		MyPoint beginMyPoint = new MyPoint();
		// The snapped start is stored under id 0 in pointMap only; shall has no edge to it.
		beginMyPoint.setXh(  0);beginMyPoint.setNodename("起点");beginMyPoint.setPoint(new Point(lon,lat));   
		pointMap.put(0, beginMyPoint);
		LinePO beginLinePO = lineList.get(beginLineIndex);
		String qdroadName = beginLinePO.getBz();
		// Distances from the snapped point to both segment ends decide which end starts the route.
		// NaN is replaced with 0 before formatting because DecimalFormat writes NaN as a non-digit
		// symbol that parseInt would reject.
		double _distanceB = Arithmetic.getDistance(lon,lat,beginLinePO.getBeginPoint().getPoint().getX(), beginLinePO.getBeginPoint().getPoint().getY());
		if(Double.isNaN(_distanceB)) _distanceB = 0;
		int distanceB1 = Integer.parseInt(df.format(_distanceB));   
		_distanceB = Arithmetic.getDistance(lon,lat,beginLinePO.getEndPoint().getPoint().getX(), beginLinePO.getEndPoint().getPoint().getY());
		if(Double.isNaN(_distanceB)) _distanceB = 0;
		int distanceB2 = Integer.parseInt(df.format(_distanceB));   
		
		int fxjBegin = getFangxiangjiao(new Point(lon,lat), beginLinePO.getBeginPoint().getPoint());
		
		int otherXh;
		// The nearer end becomes the graph start rkxh and the other end otherXh; equal rounded
		// distances pick the begin point. E.g. 40 to the begin point and 15 to the end point make
		// the end point rkxh and the begin point otherXh.
		if(distanceB1>distanceB2){
			rkxh = beginLinePO.getEndPoint().getXh();otherXh = beginLinePO.getBeginPoint().getXh();
		}else{
			rkxh = beginLinePO.getBeginPoint().getXh();otherXh = beginLinePO.getEndPoint().getXh();
		}
		
		//单向道路只能从终点方向进入
		if(beginLinePO.getLxlx()==1){
			rkxh = beginLinePO.getEndPoint().getXh();otherXh = beginLinePO.getBeginPoint().getXh();
		}
	
		
		// The all-pairs pass runs on every call, after the graph is in place and before
		// getShortestPath; calling getNaviLine while shall is still null throws
		// NullPointerException.
		shall.findShortestPath(pointIdList);
		
		// With res false the route would start at the yard entrance; with res true it starts at
		// the start-segment end chosen above.
		int qdXh = !res?enterXh:rkxh;
		
		String shortestLine = null;
		// zbs is 1, so this loop runs once with z = 0 and only one destination point is tried.
		int zbs = 1;
		    
		for(int z=0;z<zbs;z++){
			double x=0;
			double y=0;
			// The destination point depends on endType: the berth vertex at index z for "field",
			// key point endId for "point" and mark endId for "mark"; any other endType leaves x
			// and y at 0.
			if("field".equals(endType)){
				DwxxPO dwxxPO = getDwzbxxByDwbh(dwxxMap, dwbh);
				x = dwxxPO.getJd(z);
				y = dwxxPO.getWd(z);
			}else if("point".equals(endType)){
				HashMap<String, String> LkxxMapB = LkxxMap.get(endId+"");
				x = Double.parseDouble(LkxxMapB.get("longitude").equals("null")?"0":LkxxMapB.get("longitude"));
				y = Double.parseDouble(LkxxMapB.get("latitude").equals("null")?"0":LkxxMapB.get("latitude"));
			}
			if("mark".equals(endType)){
				HashMap<String, String> MarkMapB = MarkMap.get(endId+"");
				x = Double.parseDouble(MarkMapB.get("longitude").equals("null")?"0":MarkMapB.get("longitude"));
				y = Double.parseDouble(MarkMapB.get("latitude").equals("null")?"0":MarkMapB.get("latitude"));
			}
			
			      // i and minDistance are reset for the second nearest-segment search, and lon and
			      // lat are overwritten with the snapped destination.
			      i = 0;
			int endLineIndex = -1;
			                     minDistance = -1;
			for(LinePO linePO : lineList){
				MyPoint beginPoint1 = linePO.getBeginPoint();
				MyPoint endPoint = linePO.getEndPoint();
				LineString ls = new LineString(2, null);
				ls.setPoint(0, beginPoint1.getPoint());
				ls.setPoint(1, endPoint.getPoint());
				IPoint p3 = Arithmetic.GetNearestPoint(x,y, ls);
				double tempDistance = Arithmetic.getDistance(x,y, p3.getX(), p3.getY());   
				
				if(minDistance==-1){
					minDistance = tempDistance;
					lon = p3.getX();lat = p3.getY();endLineIndex = i;
				}else if(minDistance>tempDistance){
					minDistance = tempDistance;
					lon = p3.getX();lat = p3.getY();endLineIndex = i;
				}
				i++;
			}
			
			if(lon==0) throw new Exception("无法获取当前点的最短道路距离!");
			MyPoint endMyPoint = new MyPoint();
			// The snapped destination is stored under id shallLength+1, the top index of the graph
			// size set in initAllRoutes.
			endMyPoint.setXh(shallLength+1);endMyPoint.setNodename("终点附近");endMyPoint.setPoint(new Point(lon,lat));   
			
			pointMap.put(shallLength+1, endMyPoint);
			LinePO endLinePO = lineList.get(endLineIndex);
			double _distance = Arithmetic.getDistance(lon,lat,endLinePO.getBeginPoint().getPoint().getX(), endLinePO.getBeginPoint().getPoint().getY());
			if(Double.isNaN(_distance)) _distance = 0;
			int distance1 = Integer.parseInt(df.format(_distance));   
			
			_distance = Arithmetic.getDistance(lon,lat,endLinePO.getEndPoint().getPoint().getX(), endLinePO.getEndPoint().getPoint().getY());
			if(Double.isNaN(_distance)) _distance = 0;
			int distance2 = Integer.parseInt(df.format(_distance));   
			
			// The nearer end of the destination segment is the graph target, with ties going to
			// the begin point, as for the start.
			int zdxh ;
			if(distance1>distance2){
				zdxh = endLinePO.getEndPoint().getXh();
			}else{
				zdxh = endLinePO.getBeginPoint().getXh();
			}
			
			                                  
			if(endLinePO.getBz().equals(beginLinePO.getBz())){
			}
			
			//终点所在道路与起点入口相连
			if(endLinePO.getBeginPoint().getXh()==rkxh||endLinePO.getEndPoint().getXh()==rkxh){
			   isSameRoad1 = true;
			}                   
			
			 // The result is split below into key-point ids joined by '|'.
			 shortestLine = shall.getShortestPath(qdXh, zdxh);
		}
		
		String xhStr = shortestLine;
		
		// When the vehicle is on the road (isInroad) and the far end otherXh of its current
		// segment is not on the route, otherXh is put in front so the route starts there; e.g.
		// "12|15|20" with otherXh 9 becomes "9|12|15|20". Ids are compared as strings.
		String[] xhArray = xhStr.split("\\|");
		int len = xhArray.length;
		boolean  iscontain = false;
		for(int a=0;a<len;a++){
			if(xhArray[a].equals(otherXh+"")){
				iscontain = true;
			}
		}
		if(!iscontain&&isInroad)
		  xhStr = otherXh+"|"+xhStr;
		
		
		xhArray = xhStr.split("\\|");
		
		// A chain of at most two ids counts as no plannable road unless the destination segment
		// touches the start node; this throws an unchecked RuntimeException, not the checked
		// Exception used elsewhere.
		if(xhArray.length<=2&&!isSameRoad1)
			throw new RuntimeException("没有可规划道路");
		List<MyPoint> naviPointList = new ArrayList<MyPoint>();
		for(int j=0;j<xhArray.length;j++){
			// Each id is parsed back to Integer for the pointMap lookup; a non-numeric piece
			// throws NumberFormatException and an id without an entry adds null.
			naviPointList.add(pointMap.get(new Integer(xhArray[j])));
		}
		
		// Copies the points and attaches the turn hints before returning.
		return getZwxxPointList(naviPointList);
	}
	
	
	//泊位式导航
	public static List<MyPoint> getLine(HashMap<String, HashMap<String, String>> dcxxMap,
			HashMap<String, HashMap<String, String>> dwxxMap,HashMap<String, HashMap<String, String>> LxxxMap,HashMap<String, HashMap<String, String>> LkxxMap,
			HashMap<String, HashMap<String, String>> MarkMap, Point gpsPoint,String dwbh,String endType,int endId,int dcdm,int shallLength) throws Exception{
		
		// Computes a route like getNaviLine with the shared shall graph, but without the
		// single-entrance check, the far-end prepend or the length check, and returns the points
		// without turn hints.
		List<LinePO> lineList = new ArrayList<LinePO>();
		HashMap<Integer,MyPoint> pointMap = new HashMap<Integer,MyPoint>();
		DecimalFormat df = new DecimalFormat("#");
		double minDistance = -1;
		double lon = 0;
		double lat = 0;
		// Here rkxh just ends as the last entrance key point met among the kept lines, or 0 when
		// there is none.
		int rkxh = 0;
		
		List<Integer> pointIdList = new ArrayList<Integer>();
		for (String key : LkxxMap.keySet()) {
			HashMap<String, String> LkxxMapA = LkxxMap.get(key);
			pointIdList.add(Integer.parseInt(LkxxMapA.get("id")));
		}
		
		for (String key : LxxxMap.keySet()) {
			HashMap<String, String> LxxxMapA = LxxxMap.get(key);
			
			int fpoint = Integer.parseInt(LxxxMapA.get("beginpid"));
			int tpoint = Integer.parseInt(LxxxMapA.get("endpid"));
			int dcdmA = Integer.parseInt(LxxxMapA.get("dcid").equals("null")?"0":LxxxMapA.get("dcid"));
			String bz;
			if(LxxxMapA.get("name").equals("null"))
				bz = "";
			else
				bz = LxxxMapA.get("name");
			int lxlx = Integer.parseInt(LxxxMapA.get("lxlx")==null?"0":LxxxMapA.get("lxlx"));
			HashMap<String, String> LkxxMapB = LkxxMap.get(fpoint+"");
			int b_dcdm = Integer.parseInt(LkxxMapB.get("dcid").equals("null")?"0":LkxxMapB.get("dcid"));
			int kplxB = Integer.parseInt(LkxxMapB.get("type").equals("null")?"0":LkxxMapB.get("type"));
			HashMap<String, String> LkxxMapC = LkxxMap.get(tpoint+"");
			int c_dcdm = Integer.parseInt(LkxxMapC.get("dcid").equals("null")?"0":LkxxMapC.get("dcid"));
			int kplxC = Integer.parseInt(LkxxMapC.get("type").equals("null")?"0":LkxxMapC.get("type"));
			if(dcdmA!=b_dcdm) continue;
			if(dcdmA!=c_dcdm) continue;
			if(dcdmA!=dcdm) continue;
			if(kplxB==1){
				if(fpoint!=rkxh){
					rkxh = fpoint;
				}
			}
			if(kplxC==1){
				if(tpoint!=rkxh){
					rkxh = tpoint;
				}
			}
			double lon1 = Double.parseDouble(LkxxMapB.get("longitude"));
			double lat1 = Double.parseDouble(LkxxMapB.get("latitude"));
			String bz1;
			if(LkxxMapB.get("name").equals("null"))
				bz1 = "0";
			else
				bz1 = LkxxMapB.get("name");
			MyPoint point1 = new MyPoint();point1.setXh(fpoint);point1.setPoint(new Point(lon1,lat1));point1.setNodename(bz1);point1.setKplx(kplxB);
			double lon2 = Double.parseDouble(LkxxMapC.get("longitude"));
			double lat2 = Double.parseDouble(LkxxMapC.get("latitude"));
			String s;
			if(LkxxMapC.get("name").equals("null"))
				s = "0";
			else
				s = LkxxMapC.get("name");
			MyPoint point2 = new MyPoint();point2.setXh(tpoint);point2.setPoint(new Point(lon2,lat2));point2.setNodename(s);point2.setKplx(kplxC);
			int distance = Integer.parseInt(df.format(Arithmetic.getDistance(lon1,lat1,lon2,lat2))) ;
			pointMap.put(fpoint, point1);
			pointMap.put(tpoint, point2);
			
			LinePO linePO = new LinePO();
			linePO.setBeginPoint(point1);linePO.setEndPoint(point2);linePO.setDistance(distance);linePO.setLxlx(lxlx);linePO.setBz(bz);
			lineList.add(linePO);
		}
		int enterXh = rkxh;
		boolean res = true;
		// endsWith tests whether endType is a suffix of "field", so "field" matches and so do
		// shorter tails such as "ld".
		if(!"field".endsWith(endType)){
				res = true;
		}
	 
		int beginLineIndex = -1;
		int i = 0;
		for(LinePO linePO : lineList){
			MyPoint beginPoint1 = linePO.getBeginPoint();
			MyPoint endPoint = linePO.getEndPoint();
			LineString ls = new LineString(2, null);
			ls.setPoint(0, beginPoint1.getPoint());
			ls.setPoint(1, endPoint.getPoint());
			IPoint p3 = Arithmetic.GetNearestPoint(gpsPoint.getX(), gpsPoint.getY(), ls);
			double tempDistance = Arithmetic.getDistance(gpsPoint.getX(), gpsPoint.getY(), p3.getX(), p3.getY());   
			if(minDistance==-1){
				minDistance = tempDistance;
				lon = p3.getX();lat = p3.getY();beginLineIndex = i;
			}else if(minDistance>tempDistance){
				minDistance = tempDistance;
				lon = p3.getX();lat = p3.getY();beginLineIndex = i;
			}
			i++;
		}
		// Same snapping of the GPS position and the same zero-longitude failure as in getNaviLine.
		if(lon==0) throw new Exception("无法获取当前点的最短道路距离!");
		MyPoint beginMyPoint = new MyPoint();
		beginMyPoint.setXh(  0);beginMyPoint.setNodename("起点");beginMyPoint.setPoint(new Point(lon,lat));   
		pointMap.put(0, beginMyPoint);
		LinePO beginLinePO = lineList.get(beginLineIndex);
		String qdroadName = beginLinePO.getBz();
		double _distanceB = Arithmetic.getDistance(lon,lat,beginLinePO.getBeginPoint().getPoint().getX(), beginLinePO.getBeginPoint().getPoint().getY());
		if(Double.isNaN(_distanceB)) _distanceB = 0;
		int distanceB1 = Integer.parseInt(df.format(_distanceB));   
		_distanceB = Arithmetic.getDistance(lon,lat,beginLinePO.getEndPoint().getPoint().getX(), beginLinePO.getEndPoint().getPoint().getY());
		if(Double.isNaN(_distanceB)) _distanceB = 0;
		int distanceB2 = Integer.parseInt(df.format(_distanceB));   
		
		// Nearer end of the start segment becomes the graph start, ties going to the begin point;
		// no one-way override is applied here.
		if(distanceB1>distanceB2){
			rkxh = beginLinePO.getEndPoint().getXh();
		}else{
			rkxh = beginLinePO.getBeginPoint().getXh();
		}
		
		String shortestLine1 = "";
		if(!res)
			shortestLine1 = shall.getShortestPath(rkxh, enterXh);
		
		
		// As in getNaviLine, the all-pairs pass has to run before getShortestPath below.
		shall.findShortestPath(pointIdList);
		
		int qdXh = !res?enterXh:rkxh;
		
		String shortestLine = null;
		int zbs = 1;
		String zdroadName = null;
		for(int z=0;z<zbs;z++){
			double x=0;
			double y=0;
			// The same suffix test chooses the berth branch, so any suffix of "field" reads berth
			// dwbh as the destination.
			if("field".endsWith(endType)){
				DwxxPO dwxxPO = getDwzbxxByDwbh(dwxxMap, dwbh);
				x = dwxxPO.getJd(z);
				y = dwxxPO.getWd(z);
			}else if("point".equals(endType)){
				HashMap<String, String> LkxxMapB = LkxxMap.get(endId+"");
				x = Double.parseDouble(LkxxMapB.get("longitude").equals("null")?"0":LkxxMapB.get("longitude"));
				y = Double.parseDouble(LkxxMapB.get("latitude").equals("null")?"0":LkxxMapB.get("latitude"));
			}
			if("mark".equals(endType)){
				HashMap<String, String> MarkMapB = MarkMap.get(endId+"");
				x = Double.parseDouble(MarkMapB.get("longitude").equals("null")?"0":MarkMapB.get("longitude"));
				y = Double.parseDouble(MarkMapB.get("latitude").equals("null")?"0":MarkMapB.get("latitude"));
			}
			i = 0;
			int endLineIndex = -1;
			minDistance = -1;
			for(LinePO linePO : lineList){
				MyPoint beginPoint1 = linePO.getBeginPoint();
				MyPoint endPoint = linePO.getEndPoint();
				LineString ls = new LineString(2, null);
				ls.setPoint(0, beginPoint1.getPoint());
				ls.setPoint(1, endPoint.getPoint());
				IPoint p3 = Arithmetic.GetNearestPoint(x,y, ls);
				double tempDistance = Arithmetic.getDistance(x,y, p3.getX(), p3.getY());   
				if(minDistance==-1){
					minDistance = tempDistance;
					lon = p3.getX();lat = p3.getY();endLineIndex = i;
				}else if(minDistance>tempDistance){
					minDistance = tempDistance;
					lon = p3.getX();lat = p3.getY();endLineIndex = i;
				}
				i++;
			}
			if(lon==0) throw new Exception("无法获取当前点的最短道路距离!");
			MyPoint endMyPoint = new MyPoint();
			endMyPoint.setXh(shallLength+1);endMyPoint.setNodename("终点附近");endMyPoint.setPoint(new Point(lon,lat));   
			pointMap.put(shallLength+1, endMyPoint);
			LinePO endLinePO = lineList.get(endLineIndex);
			double _distance = Arithmetic.getDistance(lon,lat,endLinePO.getBeginPoint().getPoint().getX(), endLinePO.getBeginPoint().getPoint().getY());
			if(Double.isNaN(_distance)) _distance = 0;
			int distance1 = Integer.parseInt(df.format(_distance));   
			_distance = Arithmetic.getDistance(lon,lat,endLinePO.getEndPoint().getPoint().getX(), endLinePO.getEndPoint().getPoint().getY());
			if(Double.isNaN(_distance)) _distance = 0;
			int distance2 = Integer.parseInt(df.format(_distance));   
			
			int zdxh ;
			if(distance1>distance2){
				zdxh = endLinePO.getEndPoint().getXh();
			}else{
				zdxh = endLinePO.getBeginPoint().getXh();
			}
			
			// Only the result of the last loop pass is kept; with zbs 1 there is exactly one pass.
			shortestLine = shall.getShortestPath(qdXh, zdxh);
			
		}
		
		
		
		
		List<MyPoint> naviPointList = new ArrayList<MyPoint>();
		
		
		if(!res){
			try{
			shortestLine = shortestLine1+shortestLine.substring(shortestLine.indexOf("|"));
			}catch(Exception e){
				if(e.getMessage()!=null&&e.getMessage().equals("noroad")) throw new Exception("当前没有道路!（起点"+qdroadName+",终点"+zdroadName+"）");
				else throw new Exception(e.getMessage());
			}
		}
		
		// The id chain maps back to MyPoints; an id missing from pointMap adds null, and the list
		// is returned without zwIndex or zwStr set.
		String[] xhArray = shortestLine.split("\\|");
		int len = xhArray.length;
		for(int j=0;j<len;j++){
			naviPointList.add(pointMap.get(new Integer(xhArray[j])));
		}
		
		return naviPointList;
	}
	
	
	/**
	 * Routes from the GPS position to a key point or mark of yard dcdm with OptiRoute graphs built
	 * for this call alone, letting the heading fxj decide which parts of the current segment are
	 * usable. Id -1 is the snapped start and -2 the snapped destination; each is spliced in by
	 * splitting its segment into two edges.
	 */
	public static List<MyPoint> getPointNaviLine(HashMap<String, HashMap<String, String>> dcxxMap,
			HashMap<String, HashMap<String, String>> dwxxMap,HashMap<String, HashMap<String, String>> LxxxMap,HashMap<String, HashMap<String, String>> LkxxMap,
			HashMap<String, HashMap<String, String>> MarkMap, Point gpsPoint,String endType,int endId,int dcdm,int fxj) throws Exception{
		
		
		List<LinePO> lineList = new ArrayList<LinePO>();
		HashMap<Integer,MyPoint> pointMap = new HashMap<Integer,MyPoint>();
		DecimalFormat df = new DecimalFormat("#");
		double minDistance = -1;
		double lon = 0;
		double lat = 0;
		int rkxh = 0;
		int rkgs = 0;
		// optiRoute receives the start and destination splits and may lose direct segment edges;
		// optiRoute1 gets the same line edges and start edges but never has an edge removed, and
		// serves only the leg from outside the yard to its entrance.
		OptiRoute optiRoute = new OptiRoute();
		OptiRoute optiRoute1 = new OptiRoute();
		
		for (String key : LxxxMap.keySet()) {
			HashMap<String, String> LxxxMapA = LxxxMap.get(key);
			
			int fpoint = Integer.parseInt(LxxxMapA.get("beginpid"));
			int tpoint = Integer.parseInt(LxxxMapA.get("endpid"));
			int dcdmA = Integer.parseInt(LxxxMapA.get("dcid").equals("null")?"0":LxxxMapA.get("dcid"));
			String bz;
			if(LxxxMapA.get("name").equals("null"))
				bz = "";
			else
				bz = LxxxMapA.get("name");
			int lxlx = Integer.parseInt(LxxxMapA.get("lxlx")==null?"0":LxxxMapA.get("lxlx"));
			HashMap<String, String> LkxxMapB = LkxxMap.get(fpoint+"");
			int b_dcdm = Integer.parseInt(LkxxMapB.get("dcid").equals("null")?"0":LkxxMapB.get("dcid"));
			int kplxB = Integer.parseInt(LkxxMapB.get("type").equals("null")?"0":LkxxMapB.get("type"));
			HashMap<String, String> LkxxMapC = LkxxMap.get(tpoint+"");
			int c_dcdm = Integer.parseInt(LkxxMapC.get("dcid").equals("null")?"0":LkxxMapC.get("dcid"));
			int kplxC = Integer.parseInt(LkxxMapC.get("type").equals("null")?"0":LkxxMapC.get("type"));
			// Only lines of yard dcdm are kept, so the single-entrance check below counts that
			// yard's entrances.
			if(dcdmA!=b_dcdm) continue;
			if(dcdmA!=c_dcdm) continue;
			if(dcdmA!=dcdm) continue;
			if(kplxB==1){
				if(fpoint!=rkxh){
					rkxh = fpoint;rkgs++;
				}
			}
			if(kplxC==1){
				if(tpoint!=rkxh){
					rkxh = tpoint;rkgs++;
				}
			}
			double lon1 = Double.parseDouble(LkxxMapB.get("longitude"));
			double lat1 = Double.parseDouble(LkxxMapB.get("latitude"));
			String bz1;
			if(LkxxMapB.get("name").equals("null"))
				bz1 = "0";
			else
				bz1 = LkxxMapB.get("name");
			MyPoint point1 = new MyPoint();point1.setXh(fpoint);point1.setPoint(new Point(lon1,lat1));point1.setNodename(bz1);point1.setKplx(kplxB);
			double lon2 = Double.parseDouble(LkxxMapC.get("longitude"));
			double lat2 = Double.parseDouble(LkxxMapC.get("latitude"));
			String s;
			if(LkxxMapC.get("name").equals("null"))
				s = "0";
			else
				s = LkxxMapC.get("name");
			MyPoint point2 = new MyPoint();point2.setXh(tpoint);point2.setPoint(new Point(lon2,lat2));point2.setNodename(s);point2.setKplx(kplxC);
			int distance = Integer.parseInt(df.format(Arithmetic.getDistance(lon1,lat1,lon2,lat2))) ;   
			pointMap.put(fpoint, point1);
			pointMap.put(tpoint, point2);
			
			LinePO linePO = new LinePO();
			linePO.setBeginPoint(point1);linePO.setEndPoint(point2);linePO.setDistance(distance);linePO.setLxlx(lxlx);linePO.setBz(bz);
			lineList.add(linePO);
		
			// Both graphs get every kept line with its rounded length and road type, keyed by id
			// strings.
			optiRoute.addRoute(fpoint+"",tpoint+"", distance,lxlx);
			optiRoute1.addRoute(fpoint+"",tpoint+"", distance,lxlx);
		}
		optiRoute.map.keySet();
		// Exactly one entrance, counted as in getNaviLine, is required.
		if( rkgs!=1)throw new Exception("当前堆场入口个数为"+rkgs+"!");
		
		int enterXh = rkxh;
		// Whether the GPS point lies inside the yard polygon; outside, the route is built through
		// the entrance.
		boolean res = isPointContains(dcxxMap, gpsPoint, dcdm);
	 
		int beginLineIndex = -1;
		int i = 0;
		// Road type of the start segment, copied onto the edges that link the snapped start to the
		// segment's ends.
		int beginLineLxlx = 0;
		for(LinePO linePO : lineList){
			MyPoint beginPoint1 = linePO.getBeginPoint();
			MyPoint endPoint = linePO.getEndPoint();
			LineString ls = new LineString(2, null);
			ls.setPoint(0, beginPoint1.getPoint());
			ls.setPoint(1, endPoint.getPoint());
			IPoint p3 = Arithmetic.GetNearestPoint(gpsPoint.getX(), gpsPoint.getY(), ls);
			double tempDistance = Arithmetic.getDistance(gpsPoint.getX(), gpsPoint.getY(), p3.getX(), p3.getY());   
			if(minDistance==-1){
				minDistance = tempDistance;
				lon = p3.getX();lat = p3.getY();beginLineIndex = i;beginLineLxlx = linePO.getLxlx();
			}else if(minDistance>tempDistance){
				minDistance = tempDistance;
				lon = p3.getX();lat = p3.getY();beginLineIndex = i;beginLineLxlx = linePO.getLxlx();
			}
			i++;
		}
		// No kept segment leaves lon at 0 and ends the call here, before lineList.get(-1) could be
		// reached.
		if(lon==0) throw new Exception("无法获取当前点的最短道路距离!");
		MyPoint beginMyPoint = new MyPoint();
		// The snapped start uses id -1 in pointMap and in both graphs.
		beginMyPoint.setXh(-1);beginMyPoint.setNodename("起点");beginMyPoint.setPoint(new Point(lon,lat));   
		pointMap.put(-1, beginMyPoint);
		LinePO beginLinePO = lineList.get(beginLineIndex);
		String qdroadName = beginLinePO.getBz();
		double _distanceB = Arithmetic.getDistance(lon,lat,beginLinePO.getBeginPoint().getPoint().getX(), beginLinePO.getBeginPoint().getPoint().getY());
		if(Double.isNaN(_distanceB)) _distanceB = 0;
		// Rounded length from the snapped point to the segment's begin point, the weight of the
		// begin-side edge.
		int distance = Integer.parseInt(df.format(_distanceB));       
		
		//只在行驶方向与道路方向一致(或方向未知)时加入起点所在路段
		int fxjBegin = getFangxiangjiao(new Point(lon,lat), beginLinePO.getBeginPoint().getPoint());
		// A heading that matches neither direction of the start segment is treated as unknown.
		if(fxj!=fxjBegin&&fxj!=getFangxiangjiao(new Point(lon,lat), beginLinePO.getEndPoint().getPoint())) fxj = 0;
		// The edge from the begin key point to -1 is added when the heading equals the bearing
		// from the snapped point toward the begin point, or is unknown (0). E.g. fxj 3 with
		// bearing 3 toward the begin point and 7 toward the end point adds only this edge.
		if(fxj==fxjBegin||fxj==0){
			optiRoute.addRoute(beginLinePO.getBeginPoint().getXh()+"","-1",distance,beginLineLxlx);
			optiRoute1.addRoute(beginLinePO.getBeginPoint().getXh()+"","-1",distance,beginLineLxlx);
		}
		
		// Same measurement toward the end point, for the edge from -1 to the end key point.
		double s = Arithmetic.getDistance(lon,lat,beginLinePO.getEndPoint().getPoint().getX(), beginLinePO.getEndPoint().getPoint().getY());
		if(Double.isNaN(s)) s = 0;
		distance = Integer.parseInt(df.format(s));
		int fxjEnd = getFangxiangjiao(new Point(lon,lat), beginLinePO.getEndPoint().getPoint());
		// Added when the heading matches the bearing toward the end point or is unknown; with fxj
		// 0 both edges exist, so either end can be reached.
		if(fxj==fxjEnd||fxj==0){
			optiRoute.addRoute("-1",beginLinePO.getEndPoint().getXh()+"", distance,beginLineLxlx);
			optiRoute1.addRoute("-1",beginLinePO.getEndPoint().getXh()+"", distance,beginLineLxlx);
		}
		
		// With a known heading the direct begin-to-end edge is removed from optiRoute, so a route
		// along this segment has to pass through -1; optiRoute1 keeps the edge.
		if(fxj>0)
		   optiRoute.removeRoute(beginLinePO.getBeginPoint().getXh()+"", beginLinePO.getEndPoint().getXh()+"");
		
		// The start node is the snapped point itself, id -1.
		rkxh = -1;
		String xhStr1 = "";
		// Outside the yard, xhStr1 is the leg from the snapped start to the entrance, found in the
		// graph that still holds every line edge.
		if(!res)
		   xhStr1 = optiRoute1.show("-1", enterXh+"");
		
		// Outside the yard the main route starts at the entrance; inside, at -1.
		int qdXh = !res?enterXh:rkxh;
		
		
		
		// zbs is set to 1 before the loop, so one destination candidate is tried; initDistance and
		// initIndex track the best candidate, starting from Double.MAX_VALUE and -1.
		int zbs = 4;
		String shortestLine = null;
		double initDistance = Double.MAX_VALUE;
		int initIndex = -1;
		String zdroadName = null;
		OptiRoute[] optiRouteArray = new OptiRoute[zbs];
		zbs = 1;
		for(int z=0;z<zbs;z++){
			double x=0;
			double y=0;
			// x and y stay 0 for an endType other than "point" or "mark".
			if("point".equals(endType)){ 
				HashMap<String, String> LkxxMapB = LkxxMap.get(endId+"");
				x = Double.parseDouble(LkxxMapB.get("longitude").equals("null")?"0":LkxxMapB.get("longitude"));
				y = Double.parseDouble(LkxxMapB.get("latitude").equals("null")?"0":LkxxMapB.get("latitude"));
			}
			if("mark".equals(endType)){
				HashMap<String, String> MarkMapB = MarkMap.get(endId+"");
				x = Double.parseDouble(MarkMapB.get("longitude").equals("null")?"0":MarkMapB.get("longitude"));
				y = Double.parseDouble(MarkMapB.get("latitude").equals("null")?"0":MarkMapB.get("latitude"));
			}
			// The slot ends up referring to optiRoute itself, so the destination edges added and
			// removed below change optiRoute directly.
			optiRouteArray[z] = new OptiRoute();
			optiRouteArray[z] = optiRoute;
			i = 0;
			int endLineIndex = -1;
			// Road type of the destination segment, copied onto the two edges that link it to -2.
			int endLineLxlx = 0;
			minDistance = -1;
			for(LinePO linePO : lineList){
				MyPoint beginPoint1 = linePO.getBeginPoint();
				MyPoint endPoint = linePO.getEndPoint();
				LineString ls = new LineString(2, null);
				ls.setPoint(0, beginPoint1.getPoint());
				ls.setPoint(1, endPoint.getPoint());
				IPoint p3 = Arithmetic.GetNearestPoint(x,y, ls);
				double tempDistance = Arithmetic.getDistance(x,y, p3.getX(), p3.getY());   
				
				if(minDistance==-1){
					minDistance = tempDistance;
					lon = p3.getX();lat = p3.getY();endLineIndex = i;endLineLxlx = linePO.getLxlx();
				}else if(minDistance>tempDistance){
					minDistance = tempDistance;
					lon = p3.getX();lat = p3.getY();endLineIndex = i;endLineLxlx = linePO.getLxlx();
				}
				i++;
			}
			if(lon==0) throw new Exception("无法获取当前点的最短道路距离!");
			MyPoint endMyPoint = new MyPoint();
			// The snapped destination uses id -2 in pointMap and in the graph.
			endMyPoint.setXh(-2);endMyPoint.setNodename("终点附近");endMyPoint.setPoint(new Point(lon,lat));   
			pointMap.put(-2, endMyPoint);
			LinePO endLinePO = lineList.get(endLineIndex);
			double _distance = Arithmetic.getDistance(lon,lat,endLinePO.getBeginPoint().getPoint().getX(), endLinePO.getBeginPoint().getPoint().getY());
			if(Double.isNaN(_distance)) _distance = 0;
			distance = Integer.parseInt(df.format(_distance));   
			
			// The destination segment is split into begin key point to -2 and -2 to end key point,
			// each weighted by the rounded length of its part.
			optiRouteArray[z].addRoute(""+endLinePO.getBeginPoint().getXh(), "-2", distance,endLineLxlx);
			_distance = Arithmetic.getDistance(lon,lat,endLinePO.getEndPoint().getPoint().getX(), endLinePO.getEndPoint().getPoint().getY());
			if(Double.isNaN(_distance)) _distance = 0;
			distance = Integer.parseInt(df.format(_distance));   
			
			optiRouteArray[z].addRoute("-2", ""+endLinePO.getEndPoint().getXh(), distance,endLineLxlx);
			
			// Removing the direct edge makes any route over the destination segment stop at -2
			// rather than run past it.
			optiRouteArray[z].removeRoute(endLinePO.getBeginPoint().getXh()+"", endLinePO.getEndPoint().getXh()+"");
			
			//起点与终点在同一路段上时直接相连
			if(rkxh==-1&&endLineIndex==beginLineIndex){
				distance = Integer.parseInt(df.format(Arithmetic.getDistance(beginMyPoint.getPoint().getX(),beginMyPoint.getPoint().getY(), 
						endMyPoint.getPoint().getX(),endMyPoint.getPoint().getY())));
				
				optiRouteArray[z].addRoute("-1", "-2", distance,1);
			}
			
			// -1 from getMinDistance means -2 cannot be reached from qdXh; that candidate is
			// skipped, and when no candidate is left initIndex stays -1 and the method throws.
			double minDisance = optiRouteArray[z].getMinDistance(qdXh+"", "-2");
			
			if(minDisance==-1) continue;
			
			// <= lets a later candidate replace an equal one; getShortestLine is read right after
			// getMinDistance on the same OptiRoute and takes no arguments of its own.
			if(minDisance<=initDistance){
				initDistance = minDisance;
				initIndex = z;
				pointMap.put(-2, endMyPoint);
				zdroadName = endLinePO.getBz();
				shortestLine = optiRouteArray[z].getShortestLine();
				
			}
		}
		
		// zdroadName is still null here, because only a reachable candidate sets it.
		if(initIndex==-1) throw new Exception("当前没有道路!（起点"+qdroadName+",终点"+zdroadName+"）");
		
		
		List<MyPoint> naviPointList = new ArrayList<MyPoint>();
		
		String xhStr = shortestLine;
		// Outside the yard the entrance leg and the main route are joined; the main route starts
		// at the entrance, so everything before its first '|' is dropped. E.g. "-1|7|3" and
		// "3|10|-2" give "-1|7|3|10|-2". A route without '|' makes substring(-1) throw, and the
		// catch rethrows it as a checked Exception with the same message unless that message is
		// "noroad".
		if(!res){
			try{
			xhStr = xhStr1+xhStr.substring(xhStr.indexOf("|"));
			}catch(Exception e){
				if(e.getMessage()!=null&&e.getMessage().equals("noroad")) throw new Exception("当前没有道路!（起点"+qdroadName+",终点"+zdroadName+"）");
				else throw new Exception(e.getMessage());
			}
		}
		
		// Ids -1 and -2 resolve to the snapped start and destination; key-point ids resolve to the
		// MyPoints stored while reading lines.
		String[] xhArray = xhStr.split("\\|");
		int len = xhArray.length;
		for(int j=0;j<len;j++){
			naviPointList.add(pointMap.get(new Integer(xhArray[j])));
		}
		
		return getZwxxPointList(naviPointList);
	}
	
	/**
	 * 获取转弯信息
	 * @param naviPointList
	 * @return
	 */
	public static List<MyPoint> getZwxxPointList(List<MyPoint> naviPointList){
		// Builds a new MyPoint for each input point, sharing the same Point object, and records
		// for each position j the first turn at or after it; a null entry throws
		// NullPointerException.
		List<MyPoint> naviPointNewList =  new ArrayList<MyPoint>();
		int len = naviPointList.size();
		for(int j=0;j<len;j++){
			MyPoint myPoint = new MyPoint();
			myPoint.setKplx(naviPointList.get(j).getKplx());
			myPoint.setNodename(naviPointList.get(j).getNodename());
			myPoint.setPoint(naviPointList.get(j).getPoint());
			myPoint.setXh(naviPointList.get(j).getXh());
			
			int zwIndex = -1;
			String zwStr = null;
			// Triples (k, k+1, k+2) are tested from k = j, and a turn is placed at the middle
			// index k+1. With five points and a turn only in triple (2, 3, 4), points 0 to 2 get
			// zwIndex 3, while points 3 and 4 get -1 and a null zwStr because no full triple
			// starts there. The scan is quadratic in route length.
			for(int k=j;k<len;k++){
				if(k+2>=len) break;
				zwStr = getTurnDirection(naviPointList.get(k), naviPointList.get(k+1), naviPointList.get(k+2));
				if(zwStr!=null) {zwIndex = k+1;break;}
			}
			
			myPoint.setZwIndex(zwIndex);
			myPoint.setZwStr(zwStr);
			naviPointNewList.add(myPoint);
		}
		
		return naviPointNewList;
	}
	/**
	 * 返回转弯信息
	 * @param point1
	 * @param point2
	 * @param point3
	 * @return
	 */
	public static String getTurnDirection(MyPoint point1,MyPoint point2,MyPoint point3){
		// Angle at point2 between the leg back to point1 and the leg on to point3, in degrees from
		// 0 to 360.
		double degrees = getAngle(point1.getPoint(), point2.getPoint(), point3.getPoint());
		String zwStr = null;
		// When the route comes back to its earlier point the angle is forced to 360, which falls
		// in the U-turn band.
		if(point1.getPoint().getX()==point3.getPoint().getX()&&point1.getPoint().getY()==point3.getPoint().getY()){
			degrees = 360;
		}
		
		// Bands: over 20 and under 120 turn right, over 120 and under 160 keep right, over 200 and
		// under 240 keep left, over 240 and under 320 turn left, over 320 or from 0 to under 20
		// U-turn. The exact bounds 20, 120, 240 and 320, the 160 to 200 straight band, and the -1
		// getAngle returns for a zero-length leg all give null.
		if(degrees<120&&degrees>20){//右转
			zwStr = "右转";
		} else if(degrees>120&&degrees<160){
			zwStr = "靠右行驶";
		} else if(degrees>240&&degrees<320){
			zwStr = "左转";
		} else if(degrees>200&&degrees<240){
			zwStr = "靠左行驶";
		} else if(degrees>320||(degrees<20&&degrees>=0)){
			zwStr = "掉头";
		}
		
		return zwStr;
		
	}
	
	/**
	 * 计算角度 360用
	 * @param first
	 * @param cen
	 * @param second
	 * @return
	 */
	public static double getAngle(Point first, Point cen,Point second){   
        // Angle at cen from the vector toward first to the vector toward second, from 0 to 360
        // degrees; a null first or second is replaced by the unit vector (1, 0).
        double degrees;   
        double dx1 = first != null ? first.getX() - cen.getX() : 1; 
        double dx2 = second != null ? second.getX() - cen.getX() : 1; 
   
        double dy1 = first != null ? first.getY() - cen.getY() : 0; 
        double dy2 = second != null ? second.getY() - cen.getY(): 0; 
        // c is the product of both vector lengths cast to float; 0 means one leg has zero length,
        // and -1 is returned instead of an angle.
        double c = (float) (Math.sqrt(dx1 * dx1 + dy1 * dy1) * Math.sqrt(dx2 * dx2 + dy2* dy2)); 
   
        if (c == 0) { 
            return -1; 
        } else { 
            // acos of the normalised dot product gives the unsigned angle, 0 to π radians.
            degrees = Math.acos((dx1 * dx2 + dy1 * dy2) / c); 
            // A positive cross term turns the result into 2π minus it, covering 0 to 360 degrees.
            // With x east and y north, cen (0,0) and first (0,-1): second (1,0) gives 90, a right
            // turn; second (-1,0) has cross term 1 and gives 270, a left turn; second (0,1) gives
            // 180, straight with no hint.
            if ((dx2 * dy1 - dy2 * dx1) > 0) {  
               degrees = (float) (2 * Math.PI - degrees); 
            } 
             
        } 
         return degrees * (180 / Math.PI); 
    } 
	
	
	/**
	 * 根据区域范围信息构建区域多边形
	 * @param QyfwMap
	 */
	public void getQyzbxx(HashMap<String, HashMap<String, String>> QyfwMap) {
		
		// Builds one polygon per region record and keeps those of types 1 and 2 in dcpg and zbpg;
		// a later record of the same type overwrites an earlier one.
		DecimalFormat df = new DecimalFormat("#.000000");
		
			// One DcxxPO is reused for every record; each pass sets all its fields before reading
			// them.
			DcxxPO dcxxPO = new DcxxPO();
			
			for(String key : QyfwMap.keySet()){
				HashMap<String, String> QyfwMap1 = QyfwMap.get(key);
			int qylx = Integer.parseInt(QyfwMap1.get("qylx").equals("null")?"0":QyfwMap1.get("qylx"));
			dcxxPO.setDcdm(qylx);
			dcxxPO.setDcmc(QyfwMap1.get("qymc").equals("null")?"":QyfwMap1.get("qymc"));
			int zbs = Integer.parseInt(QyfwMap1.get("zbs").equals("null")?"0":QyfwMap1.get("zbs"));
			dcxxPO.setZbs(zbs);
			dcxxPO.setWd1(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("wd1").equals("")?"0":QyfwMap1.get("wd1")))));
			dcxxPO.setJd1(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("jd1").equals("")?"0":QyfwMap1.get("jd1")))));
			dcxxPO.setWd2(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("wd2").equals("")?"0":QyfwMap1.get("wd2")))));
			dcxxPO.setJd2(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("jd2").equals("")?"0":QyfwMap1.get("jd2")))));
			dcxxPO.setWd3(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("wd3").equals("")?"0":QyfwMap1.get("wd3")))));
			dcxxPO.setJd3(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("jd3").equals("")?"0":QyfwMap1.get("jd3")))));
			dcxxPO.setWd4(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("wd4").equals("")?"0":QyfwMap1.get("wd4")))));
			dcxxPO.setJd4(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("jd4").equals("")?"0":QyfwMap1.get("jd4")))));
			dcxxPO.setWd5(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("wd5").equals("")?"0":QyfwMap1.get("wd5")))));
			dcxxPO.setJd5(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("jd5").equals("")?"0":QyfwMap1.get("jd5")))));
			dcxxPO.setWd6(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("wd6").equals("")?"0":QyfwMap1.get("wd6")))));
			dcxxPO.setJd6(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("jd6").equals("")?"0":QyfwMap1.get("jd6")))));
			
				// The ring holds vertices 1 to zbs at indices 0 to zbs-1 and repeats vertex 1 at
				// index zbs to close it; for zbs 4 the LineString has five points, the last equal
				// to the first.
				LineString line = new LineString(zbs+1, null);
				line.setPoint(0, new Point(dcxxPO.getJd1().doubleValue(), dcxxPO.getWd1().doubleValue()));
				if(zbs>1)
					line.setPoint(1, new Point(dcxxPO.getJd2().doubleValue(), dcxxPO.getWd2().doubleValue()));
				if(zbs>2)
					line.setPoint(2, new Point(dcxxPO.getJd3().doubleValue(), dcxxPO.getWd3().doubleValue()));
				if(zbs>3)
					line.setPoint(3, new Point(dcxxPO.getJd4().doubleValue(), dcxxPO.getWd4().doubleValue()));
				if(zbs>4)
					line.setPoint(4, new Point(dcxxPO.getJd5().doubleValue(), dcxxPO.getWd5().doubleValue()));
				if(zbs>5)
					line.setPoint(5, new Point(dcxxPO.getJd6().doubleValue(), dcxxPO.getWd6().doubleValue()));
				// Vertices 7 and 8 are read straight from jd7/wd7 and jd8/wd8 without rounding or
				// missing-value handling.
				if(zbs>6)
					line.setPoint(6, new Point(Double.parseDouble(QyfwMap1.get("jd7")), Double.parseDouble(QyfwMap1.get("wd7"))));
				if(zbs>7)
					line.setPoint(7, new Point(Double.parseDouble(QyfwMap1.get("jd8")), Double.parseDouble(QyfwMap1.get("wd8"))));
				line.setPoint(zbs, new Point(dcxxPO.getJd1().doubleValue(), dcxxPO.getWd1().doubleValue()));
				// The closed line is converted to a LinearRing for the Polygon; the cast requires
				// toLinearRing to return that type.
				LinearRing ring = (LinearRing)line.toLinearRing();
				// Records of any other qylx build a ring but keep no polygon.
				if(qylx==1)
				this.dcpg = new Polygon(ring);
				if(qylx==2)
				this.zbpg = new Polygon(ring);	
	
			}
		
	
	}	
	
	
	/**
	 * 从当前位置导航到堆场出口.
	 * @param dcxxMap
	 * @param LxxxMap
	 * @param LkxxMap
	 * @param gpsPoint
	 * @param dcdm
	 * @param fxj
	 * @return
	 * @throws Exception
	 */
	public static List<MyPoint> getExitNaviLine(HashMap<String, HashMap<String, String>> dcxxMap,
			HashMap<String, HashMap<String, String>> LxxxMap,HashMap<String, HashMap<String, String>> LkxxMap, Point gpsPoint,int dcdm,
			int fxj) throws Exception{
		
		// Routes from the GPS position inside yard dcdm to the yard's exit key point (type 4) with
		// an OptiRoute built for this call, using the same start splitting and heading rules as
		// getPointNaviLine.
		List<LinePO> lineList = new ArrayList<LinePO>();
		HashMap<Integer,MyPoint> pointMap = new HashMap<Integer,MyPoint>();
		DecimalFormat df = new DecimalFormat("#");
		// zbdf rounds key-point coordinates to six decimals before use; df rounds lengths to whole
		// numbers.
		DecimalFormat zbdf = new DecimalFormat("#.000000");
		double minDistance = -1;
		double lon = 0;
		double lat = 0;
		int exitXh = -1;
	
		OptiRoute optiRoute = new OptiRoute();
		
		for (String key : LxxxMap.keySet()) {
			HashMap<String, String> LxxxMapA = LxxxMap.get(key);
			
			// Unlike the other route builders, "null" ids count as 0 here, and lxlx accepts both
			// an absent key and the text "null".
			int fpoint = Integer.parseInt(LxxxMapA.get("beginpid").equals("null")?"0":LxxxMapA.get("beginpid"));
			int tpoint = Integer.parseInt(LxxxMapA.get("endpid").equals("null")?"0":LxxxMapA.get("endpid"));
			int dcdmA = Integer.parseInt(LxxxMapA.get("dcid").equals("null")?"0":LxxxMapA.get("dcid"));
			int lxlx = Integer.parseInt(LxxxMapA.get("lxlx")==null||LxxxMapA.get("lxlx").equals("null")?"0":LxxxMapA.get("lxlx"));
			
			HashMap<String, String> LkxxMapB = LkxxMap.get(fpoint+"");
			int b_dcdm = Integer.parseInt(LkxxMapB.get("dcid").equals("null")?"0":LkxxMapB.get("dcid"));
			int kplxB = Integer.parseInt(LkxxMapB.get("type").equals("null")?"0":LkxxMapB.get("type"));
			HashMap<String, String> LkxxMapC = LkxxMap.get(tpoint+"");
			int c_dcdm = Integer.parseInt(LkxxMapC.get("dcid").equals("null")?"0":LkxxMapC.get("dcid"));
			int kplxC = Integer.parseInt(LkxxMapC.get("type").equals("null")?"0":LkxxMapC.get("type"));
			if(dcdmA!=b_dcdm) continue;
			if(dcdmA!=c_dcdm) continue;
			if(dcdmA!=dcdm) continue;
			// When several exit key points exist, the last one met in HashMap order wins.
			if(kplxB==4){
				exitXh = fpoint;
			}
			if(kplxC==4){
				exitXh = tpoint;
			}
			String bz;
			if(LxxxMapA.get("name").equals("null"))
				bz = "";
			else
				bz = LxxxMapA.get("name");
			double lon1 = Double.parseDouble(zbdf.format(Double.parseDouble(LkxxMapB.get("longitude").equals("null")?"0":LkxxMapB.get("longitude"))));
			double lat1 = Double.parseDouble(zbdf.format(Double.parseDouble(LkxxMapB.get("latitude").equals("null")?"0":LkxxMapB.get("latitude"))));
			String bz1;
			if(LkxxMapB.get("name").equals("null"))
				bz1 = "0";
			else
				bz1 = LkxxMapB.get("name");
			MyPoint point1 = new MyPoint();point1.setXh(fpoint);point1.setPoint(new Point(lon1,lat1));point1.setNodename(bz1);point1.setKplx(kplxB);
			
			double lon2 = Double.parseDouble(zbdf.format(Double.parseDouble(LkxxMapC.get("longitude").equals("null")?"0":LkxxMapC.get("longitude"))));
			double lat2 = Double.parseDouble(zbdf.format(Double.parseDouble(LkxxMapC.get("latitude").equals("null")?"0":LkxxMapC.get("latitude"))));
			String s;
			if(LkxxMapC.get("name").equals("null"))
				s = "0";
			else
				s = LkxxMapC.get("name");
			MyPoint point2 = new MyPoint();point2.setXh(tpoint);point2.setPoint(new Point(lon2,lat2));point2.setNodename(s);point2.setKplx(kplxC);
			int distance = Integer.parseInt(df.format(Arithmetic.getDistance(lon1,lat1,lon2,lat2))) ;
			pointMap.put(fpoint, point1);
			pointMap.put(tpoint, point2);
			
			LinePO linePO = new LinePO();
			linePO.setBeginPoint(point1);linePO.setEndPoint(point2);linePO.setDistance(distance);linePO.setLxlx(lxlx);linePO.setBz(bz);
			lineList.add(linePO);
			optiRoute.addRoute(fpoint+"",tpoint+"",distance,lxlx);
		}
		
		// Checked before the containment test, so a yard without an exit fails even for a vehicle
		// outside it.
		if(exitXh==-1) throw new Exception("当前堆场没有出口关键点信息(堆场"+dcdm+")!");
		boolean res = isPointContains(dcxxMap, gpsPoint, dcdm);
		int beginLineIndex = -1;
		int beginLineLxlx = 0;
		// A vehicle outside the yard polygon gets an Exception saying navigation has ended instead
		// of a route.
		if(!res) throw new Exception("您现在已经离开堆场出口，导航结束!");
		int i = 0;
		// Snaps the GPS position to the nearest segment as in getPointNaviLine, remembering its
		// index and road type.
		for(LinePO linePO : lineList){
			MyPoint beginPoint1 = linePO.getBeginPoint();
			MyPoint endPoint = linePO.getEndPoint();
			LineString ls = new LineString(2, null);
			ls.setPoint(0, beginPoint1.getPoint());
			ls.setPoint(1, endPoint.getPoint());
			IPoint p3 = Arithmetic.GetNearestPoint(gpsPoint.getX(), gpsPoint.getY(), ls);
			double tempDistance = Arithmetic.getDistance(gpsPoint.getX(), gpsPoint.getY(), p3.getX(), p3.getY());   
			if(minDistance==-1){
				minDistance = tempDistance;
				lon = p3.getX();lat = p3.getY();beginLineIndex = i;beginLineLxlx = linePO.getLxlx();
			}else if(minDistance>tempDistance){
				minDistance = tempDistance;
				lon = p3.getX();lat = p3.getY();beginLineIndex = i;beginLineLxlx = linePO.getLxlx();
			}
			i++;
		}
		if(lon==0) throw new Exception("无法获取当前点的最短道路距离!");
		MyPoint beginMyPoint = new MyPoint();
		// The snapped start uses id -1 in pointMap and in the graph.
		beginMyPoint.setXh(  -1);beginMyPoint.setNodename("起点");beginMyPoint.setPoint(new Point(lon,lat));   
		pointMap.put(-1, beginMyPoint);
		LinePO beginLinePO = lineList.get(beginLineIndex);
		String qdroadName = beginLinePO.getBz();
		double _distanceB = Arithmetic.getDistance(lon,lat,beginLinePO.getBeginPoint().getPoint().getX(), beginLinePO.getBeginPoint().getPoint().getY());
		if(Double.isNaN(_distanceB)) _distanceB = 0;
		int distance = Integer.parseInt(df.format(_distanceB));   
		int fxjBegin = getFangxiangjiao(new Point(lon,lat), beginLinePO.getBeginPoint().getPoint());
		// A heading that matches neither direction of the start segment is treated as unknown.
		if(fxj!=fxjBegin&&fxj!=getFangxiangjiao(new Point(lon,lat), beginLinePO.getEndPoint().getPoint())) fxj = 0;
		// The begin-side edge is added when the heading matches the bearing toward the begin point
		// or is unknown, as in getPointNaviLine.
		if(fxj==fxjBegin||fxj==0)
			optiRoute.addRoute(beginLinePO.getBeginPoint().getXh()+"","-1",distance,beginLineLxlx);
		
		double s = Arithmetic.getDistance(lon,lat,beginLinePO.getEndPoint().getPoint().getX(), beginLinePO.getEndPoint().getPoint().getY());   
		if(Double.isNaN(s)) s = 0;
		distance = Integer.parseInt(df.format(s));
		int fxjEnd = getFangxiangjiao(new Point(lon,lat), beginLinePO.getEndPoint().getPoint());
		// The end-side edge is added when the heading matches the bearing toward the end point or
		// is unknown; with fxj 0 both are present.
		if(fxj==fxjEnd||fxj==0)
			optiRoute.addRoute("-1",beginLinePO.getEndPoint().getXh()+"", distance,beginLineLxlx);
		
		// With a known heading the direct begin-to-end edge is removed, so the route has to leave
		// the segment through -1.
		if(fxj>0)
			optiRoute.removeRoute(beginLinePO.getBeginPoint().getXh()+"", beginLinePO.getEndPoint().getXh()+"");
		
		
		List<MyPoint> naviPointList = new ArrayList<MyPoint>();
		String xhStr;
		try{
		// show gives the '|'-separated chain from -1 to the exit; an Exception with message
		// "noroad" becomes the no-road message naming the start road, and other failures are
		// rethrown with their message.
		xhStr = optiRoute.show("-1", exitXh+"");
		}catch(Exception e){
			if(e.getMessage()!=null&&e.getMessage().equals("noroad")) throw new Exception("当前没有道路!（起点"+qdroadName+"）");
			else throw new Exception(e.getMessage());
		}
		String[] xhArray = xhStr.split("\\|");
		int len = xhArray.length;
		for(int j=0;j<len;j++){
			naviPointList.add(pointMap.get(new Integer(xhArray[j])));
		}
		
		return getZwxxPointList(naviPointList);
	}
	
	 
	/**
	 * Returns the speed of the first kept line of yard dcdm whose nearest point lies within
	 * minRange of the GPS position, or -1 if none does; HashMap order decides which line wins when
	 * several are in range.
	 */
	public static int getLimitSpeed(HashMap<String, HashMap<String, String>> LxxxMap,HashMap<String, HashMap<String, String>> LkxxMap,
			int dcdm,Point gpsPoint,int minRange){
	
		DecimalFormat df = new DecimalFormat("#.000000");
		
		int limitSpeed = -1;
		for (String key : LxxxMap.keySet()) {
			HashMap<String, String> LxxxMapA = LxxxMap.get(key);
			int fpoint = Integer.parseInt(LxxxMapA.get("beginpid").equals("null")?"0":LxxxMapA.get("beginpid"));
			int tpoint = Integer.parseInt(LxxxMapA.get("endpid").equals("null")?"0":LxxxMapA.get("endpid"));
			int dcdmA = Integer.parseInt(LxxxMapA.get("dcid").equals("null")?"0":LxxxMapA.get("dcid"));
			if(!LxxxMapA.get("name").equals("null"))
				LxxxMapA.get("name");
			Integer.parseInt(LxxxMapA.get("lxlx")==null||LxxxMapA.get("lxlx").equals("null")?"0":LxxxMapA.get("lxlx"));
			// A speed of "null" counts as 0, so a line in range without a speed gives 0 rather
			// than -1.
			int speed = Integer.parseInt(LxxxMapA.get("speed").equals("null")?"0":LxxxMapA.get("speed"));
			//首先起点信息
			HashMap<String, String> LkxxMapB = LkxxMap.get(fpoint+"");
			int b_dcdm = Integer.parseInt(LkxxMapB.get("dcid").equals("null")?"0":LkxxMapB.get("dcid"));
			    Integer.parseInt(LkxxMapB.get("type").equals("null")?"0":LkxxMapB.get("type"));
			HashMap<String, String> LkxxMapC = LkxxMap.get(tpoint+"");
			int c_dcdm = Integer.parseInt(LkxxMapC.get("dcid").equals("null")?"0":LkxxMapC.get("dcid"));
			        Integer.parseInt(LkxxMapC.get("type").equals("null")?"0":LkxxMapC.get("type"));
			if(dcdmA!=b_dcdm) continue;
			if(dcdmA!=c_dcdm) continue;
			if(dcdmA!=dcdm) continue;
			// Here coordinates use "" as the missing marker and are then rounded to six decimals.
			double lon1 = Double.parseDouble(df.format(Double.parseDouble(LkxxMapB.get("longitude").equals("")?"0":LkxxMapB.get("longitude"))));
			double lat1 = Double.parseDouble(df.format(Double.parseDouble(LkxxMapB.get("latitude").equals("")?"0":LkxxMapB.get("latitude"))));
			Point tempPoint1 = new Point(lon1,lat1);
			double lon2 = Double.parseDouble(df.format(Double.parseDouble(LkxxMapC.get("longitude").equals("")?"0":LkxxMapC.get("longitude"))));
			double lat2 = Double.parseDouble(df.format(Double.parseDouble(LkxxMapC.get("latitude").equals("")?"0":LkxxMapC.get("latitude"))));
			Point tempPoint2 = new Point(lon2,lat2);
			
			LineString ls = new LineString(2, null);
			ls.setPoint(0, tempPoint1);
			ls.setPoint(1, tempPoint2);  
			IPoint p3 = Arithmetic.GetNearestPoint(gpsPoint.getX(), gpsPoint.getY(), ls);   
			// A segment for which GetNearestPoint yields null is skipped.
			if(p3==null) continue;
			double distance =  Arithmetic.getDistance(gpsPoint.getX(), gpsPoint.getY(), p3.getX(), p3.getY());   
			// The comparison is strict, so a distance equal to minRange does not count.
			if(distance<minRange){
				limitSpeed = speed;
				break;
			}
			
		}
		
		return limitSpeed;
	}
	
	/**
	 * 是否在地图标准误差内
	 * @param LxxxMap
	 * @param LkxxMap
	 * @param dcdm
	 * @param gpsPoint
	 * @param minRange
	 * @return
	 */
	public static boolean isContaintLine(HashMap<String, HashMap<String, String>> LxxxMap,HashMap<String, HashMap<String, String>> LkxxMap,
			int dcdm,Point gpsPoint,int minRange){
		
		// True when the GPS position lies within minRange of any kept line of yard dcdm, measured
		// to the nearest point on the segment; parsing follows getLimitSpeed, and a distance equal
		// to minRange does not count.
		DecimalFormat df = new DecimalFormat("#.000000");
		boolean res = false;
		for (String key : LxxxMap.keySet()) {
			HashMap<String, String> LxxxMapA = LxxxMap.get(key);
			int fpoint = Integer.parseInt(LxxxMapA.get("beginpid").equals("null")?"0":LxxxMapA.get("beginpid"));
			int tpoint = Integer.parseInt(LxxxMapA.get("endpid").equals("null")?"0":LxxxMapA.get("endpid"));
			int dcdmA = Integer.parseInt(LxxxMapA.get("dcid").equals("null")?"0":LxxxMapA.get("dcid"));
			if(!LxxxMapA.get("name").equals("null"))
				LxxxMapA.get("name");
			Integer.parseInt(LxxxMapA.get("lxlx")==null||LxxxMapA.get("lxlx").equals("null")?"0":LxxxMapA.get("lxlx"));
			//首先起点信息
			HashMap<String, String> LkxxMapB = LkxxMap.get(fpoint+"");
			int b_dcdm = Integer.parseInt(LkxxMapB.get("dcid").equals("null")?"0":LkxxMapB.get("dcid"));
			        Integer.parseInt(LkxxMapB.get("type").equals("null")?"0":LkxxMapB.get("type"));
			HashMap<String, String> LkxxMapC = LkxxMap.get(tpoint+"");
			int c_dcdm = Integer.parseInt(LkxxMapC.get("dcid").equals("null")?"0":LkxxMapC.get("dcid"));
			        Integer.parseInt(LkxxMapC.get("type").equals("null")?"0":LkxxMapC.get("type"));
			if(dcdmA!=b_dcdm) continue;
			if(dcdmA!=c_dcdm) continue;
			if(dcdmA!=dcdm) continue;
			double lon1 = Double.parseDouble(df.format(Double.parseDouble(LkxxMapB.get("longitude").equals("")?"0":LkxxMapB.get("longitude"))));
			double lat1 = Double.parseDouble(df.format(Double.parseDouble(LkxxMapB.get("latitude").equals("")?"0":LkxxMapB.get("latitude"))));
			Point tempPoint1 = new Point(lon1,lat1);
			double lon2 = Double.parseDouble(df.format(Double.parseDouble(LkxxMapC.get("longitude").equals("")?"0":LkxxMapC.get("longitude"))));
			double lat2 = Double.parseDouble(df.format(Double.parseDouble(LkxxMapC.get("latitude").equals("")?"0":LkxxMapC.get("latitude"))));
			Point tempPoint2 = new Point(lon2,lat2);
			
			LineString ls = new LineString(2, null);
			ls.setPoint(0, tempPoint1);
			ls.setPoint(1, tempPoint2);  
			IPoint p3 = Arithmetic.GetNearestPoint(gpsPoint.getX(), gpsPoint.getY(), ls);   
			if(p3==null) continue;
			double distance =  Arithmetic.getDistance(gpsPoint.getX(), gpsPoint.getY(), p3.getX(), p3.getY());   
			if(distance<minRange){
				res = true;
				break;
			}
			
		}
		
		return res;
	}
	
	//根据方位角返回8个方向之一(1为正北,按顺时针递增)
	public static int getFangxiangjiao(Point point1,Point point2){
		// Bearing from point1 to point2 as computed by Azimuth.calc, compared below in degrees.
		double direFloat = Azimuth.calc(point1.getX(), point1.getY(), point2.getX(), point2.getY());
		int indexDire = 0;
		// Each sector is 45 degrees wide and centred on its compass direction, with the lower
		// bound exclusive and the upper inclusive, so 22.5 gives 1, 22.6 gives 2 and 100 gives 3.
		// Any value above 337.5 or at most 22.5, negatives and values over 360 included, gives 1,
		// so only NaN leaves 0, which the route methods treat as an unknown heading.
		if(direFloat>337.5||direFloat<=22.5) indexDire = 1;
		else if(direFloat>22.5&&direFloat<=67.5) indexDire = 2;
		else if(direFloat>67.5&&direFloat<=112.5) indexDire = 3;
		else if(direFloat>112.5&&direFloat<=157.5) indexDire = 4;
		else if(direFloat>157.5&&direFloat<=202.5) indexDire = 5;
		else if(direFloat>202.5&&direFloat<=247.5) indexDire = 6;
		else if(direFloat>247.5&&direFloat<=292.5) indexDire = 7;
		else if(direFloat>292.5&&direFloat<=337.5) indexDire = 8;
		
		return indexDire;
	}
	
	/**
	 * Berth outline as a single DwxxPO, used as the "field" destination by getNaviLine and
	 * getLine. A "null" berth number becomes "", an empty vertex count 0 and an empty coordinate
	 * 0.0, with coordinates rounded to six decimals; an unknown dwbh makes the first read throw
	 * NullPointerException.
	 */
	public static DwxxPO getDwzbxxByDwbh(HashMap<String, HashMap<String, String>> dwxxMap,String dwbh){
		HashMap<String, String> dwxxMap1 = dwxxMap.get(dwbh);
		DecimalFormat df = new DecimalFormat("#.000000");
			DwxxPO dwxxPO = new DwxxPO();
			dwxxPO.setDwbh(dwxxMap1.get("mass_num").equals("null")?"":dwxxMap1.get("mass_num"));
			dwxxPO.setZbs(Integer.parseInt(dwxxMap1.get("vertex_count").equals("")?"0":dwxxMap1.get("vertex_count")));
			dwxxPO.setWd1(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex1_latitude").equals("")?"0.0":dwxxMap1.get("vertex1_latitude")))));
			dwxxPO.setJd1(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex1_long").equals("")?"0.0":dwxxMap1.get("vertex1_long")))));
			dwxxPO.setWd2(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex2_latitude").equals("")?"0.0":dwxxMap1.get("vertex2_latitude")))));
			dwxxPO.setJd2(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex2_long").equals("")?"0.0":dwxxMap1.get("vertex2_long")))));
			dwxxPO.setWd3(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex3_latitude").equals("")?"0.0":dwxxMap1.get("vertex3_latitude")))));
			dwxxPO.setJd3(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex3_long").equals("")?"0.0":dwxxMap1.get("vertex3_long")))));
			dwxxPO.setWd4(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex4_latitude").equals("")?"0.0":dwxxMap1.get("vertex4_latitude")))));
			dwxxPO.setJd4(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex4_long").equals("")?"0.0":dwxxMap1.get("vertex4_long")))));
			dwxxPO.setWd5(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex5_latitude").equals("")?"0.0":dwxxMap1.get("vertex5_latitude")))));
			dwxxPO.setJd5(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex5_long").equals("")?"0.0":dwxxMap1.get("vertex5_long")))));
			dwxxPO.setWd6(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex6_latitude").equals("")?"0.0":dwxxMap1.get("vertex6_latitude")))));
			dwxxPO.setJd6(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex6_long").equals("")?"0.0":dwxxMap1.get("vertex6_long")))));
		
		return dwxxPO;
	}
	
	/**
	 * 是否在堆场区域内
	 * @param dcxxMap
	 * @param gpsPoint
	 * @param dcdm
	 */
	public static boolean isPointContains(HashMap<String, HashMap<String, String>> dcxxMap,Point gpsPoint,int dcdm){
		// The yard is looked up by dcdm as a decimal string; an unknown yard throws
		// NullPointerException.
		HashMap<String, String> dcxxMap1 = dcxxMap.get(dcdm+"");
		DecimalFormat df = new DecimalFormat("#.000000");
		        DcxxPO dcxxPO = new DcxxPO();
				dcxxPO.setDcdm(Integer.parseInt(dcxxMap1.get("id").equals("null")?"0":dcxxMap1.get("id")));
				dcxxPO.setDcmc(dcxxMap1.get("dc_num").equals("null")?"":dcxxMap1.get("dc_num"));
				dcxxPO.setZbs(Integer.parseInt(dcxxMap1.get("vertex_count").equals("null")?"0":dcxxMap1.get("vertex_count")));
				dcxxPO.setWd1(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex1_latitude").equals("")?"0.0":dcxxMap1.get("vertex1_latitude")))));
				dcxxPO.setJd1(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex1_long").equals("")?"0.0":dcxxMap1.get("vertex1_long")))));
				dcxxPO.setWd2(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex2_latitude").equals("")?"0.0":dcxxMap1.get("vertex2_latitude")))));
				dcxxPO.setJd2(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex2_long").equals("")?"0.0":dcxxMap1.get("vertex2_long")))));
				dcxxPO.setWd3(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex3_latitude").equals("")?"0.0":dcxxMap1.get("vertex3_latitude")))));
				dcxxPO.setJd3(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex3_long").equals("")?"0.0":dcxxMap1.get("vertex3_long")))));
				dcxxPO.setWd4(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex4_latitude").equals("")?"0.0":dcxxMap1.get("vertex4_latitude")))));
				dcxxPO.setJd4(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex4_long").equals("")?"0.0":dcxxMap1.get("vertex4_long")))));
				dcxxPO.setWd5(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex5_latitude").equals("")?"0.0":dcxxMap1.get("vertex5_latitude")))));
				dcxxPO.setJd5(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex5_long").equals("")?"0.0":dcxxMap1.get("vertex5_long")))));
				dcxxPO.setWd6(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex6_latitude").equals("")?"0.0":dcxxMap1.get("vertex6_latitude")))));
				dcxxPO.setJd6(Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("vertex6_long").equals("")?"0.0":dcxxMap1.get("vertex6_long")))));
			   
			    SpatialOperator so = new SpatialOperator();
		
		        // The ring is built as in getQyzbxx: vertices 1 to zbs, then vertex 1 again at
		        // index zbs, with vertices 7 and 8 read straight from the vertex7 and vertex8
		        // keys.
		        int zbs = dcxxPO.getZbs();
				LineString line = new LineString(zbs+1, null);
				line.setPoint(0, new Point(dcxxPO.getJd1().doubleValue(), dcxxPO.getWd1().doubleValue()));
				if(zbs>1)
				   line.setPoint(1, new Point(dcxxPO.getJd2().doubleValue(), dcxxPO.getWd2().doubleValue()));
				if(zbs>2)
					line.setPoint(2, new Point(dcxxPO.getJd3().doubleValue(), dcxxPO.getWd3().doubleValue()));
				if(zbs>3)
					line.setPoint(3, new Point(dcxxPO.getJd4().doubleValue(), dcxxPO.getWd4().doubleValue()));
				if(zbs>4)
					line.setPoint(4, new Point(dcxxPO.getJd5().doubleValue(), dcxxPO.getWd5().doubleValue()));
				if(zbs>5)
					line.setPoint(5, new Point(dcxxPO.getJd6().doubleValue(), dcxxPO.getWd6().doubleValue()));
				if(zbs>6)
					line.setPoint(6, new Point(Double.parseDouble(dcxxMap1.get("vertex7_long")), Double.parseDouble(dcxxMap1.get("vertex7_latitude"))));
				if(zbs>7)
					line.setPoint(7, new Point(Double.parseDouble(dcxxMap1.get("vertex8_long")), Double.parseDouble(dcxxMap1.get("vertex8_latitude"))));
				line.setPoint(zbs, new Point(dcxxPO.getJd1().doubleValue(), dcxxPO.getWd1().doubleValue()));
				LinearRing ring = (LinearRing)line.toLinearRing();
				Polygon pg = new Polygon(ring);
				// SpatialOperator.contains decides the answer, including for points lying exactly
				// on the outline.
				boolean res = so.contains(pg, gpsPoint);
				
				return res;
			   
			}
	
	
	
/**
	 * 根据系统参数代码获取系统参数值
	 */
	public static String getXtcs(HashMap<String,String> xtcsMap,String csdm){
		// Linear scan for the key equal to csdm; it gives the same value as xtcsMap.get(csdm) for
		// a non-null code, and null when the code is absent or csdm is null.
		String csz = null;
		for(String key : xtcsMap.keySet()){
			if(key.equals(csdm)){
				csz = xtcsMap.get(key);
			}
		}
		return csz;
	}

	/**
	 * Null until getQyzbxx has seen a region of type 1 on this instance.
	 */
	public Polygon getDcpg() {
		return dcpg;
	}

	/**
	 * Null until getQyzbxx has seen a region of type 2 on this instance.
	 */
	public Polygon getZbpg() {
		return zbpg;
	}
	

	
	
}
