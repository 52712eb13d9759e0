/*
 * Builds routing graphs from string-keyed yard road data, then turns a GPS position and a
 * destination into an ordered list of route points that carry turn hints. Road rows give begin and
 * end point ids, and point rows are looked up by id text. Each segment length is the
 * Arithmetic.getDistance value rounded to a whole number. initAllRoutes and reInitAllRoutes fill
 * the static shall graph that getNaviLine and getLine later query, while getPointNaviLine and
 * getExitNaviLine build fresh OptiRoute graphs on every call. The route methods snap the GPS point
 * onto the nearest segment of one yard, read a '|'-separated id path, map ids back to points and
 * pass the list to getZwxxPointList for turn text.
 */
package com.example.qqct;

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
 * The static methods share only the static shall graph; the instance holds nothing but the two
 * polygons that getQyzbxx builds.
 */
public class Utils {
	
	/**
	 * One graph is shared by every caller and is replaced whole by each init call. Edges that
	 * getNaviLine removes stay removed until the next initAllRoutes or reInitAllRoutes, so those
	 * calls must come before any shall query.
	 */
	static FloydWarShall shall = null;//全局的路网最短路径计算对象
	
	/**
	 * Set by getQyzbxx from the area row whose qylx is 1; null until then, and replaced by each
	 * later row of that type.
	 */
	private Polygon dcpg;
	/**
	 * Set by getQyzbxx from the area row whose qylx is 2; null until then, and replaced by each
	 * later row of that type.
	 */
	private Polygon zbpg;
	
	//取得所有路线的距离信息的有向图信息
	public static void initAllRoutes(int shallLength,List<Integer> pointIdList,HashMap<String,HashMap<String,String>> LxxxMap,HashMap<String,HashMap<String,String>> LkxxMap){
		// The graph gets two slots beyond shallLength; getNaviLine and getLine give their snapped
		// start and near-destination points the ids 0 and shallLength+1.
		shall = new FloydWarShall(shallLength+2);
		// Every road row of every yard becomes a directed edge from beginpid to endpid; no yard
		// filter is applied here.
		for(String key:LxxxMap.keySet()){
			HashMap<String,String> LxxxMapA = LxxxMap.get(key);
			int fpoint = Integer.parseInt(LxxxMapA.get("beginpid"));
			int tpoint = Integer.parseInt(LxxxMapA.get("endpid"));
			// A missing lxlx key counts as 0, but the text "null" would reach parseInt and throw
			// NumberFormatException.
			int lxlx =  Integer.parseInt(LxxxMapA.get("lxlx") == null?"0":LxxxMapA.get("lxlx"));
			
			// Point rows are keyed by the id as text. A begin or end id that has no row gives null
			// here, and the coordinate parse below then throws NullPointerException.
			HashMap<String,String> LkxxMapB = LkxxMap.get(fpoint+"");
			HashMap<String,String> LkxxMapC = LkxxMap.get(tpoint+"");
			
			double lon1 = Double.parseDouble(LkxxMapB.get("longitude"));
			double lat1 = Double.parseDouble(LkxxMapB.get("latitude"));
			double lon2 = Double.parseDouble(LkxxMapC.get("longitude"));
			double lat2 = Double.parseDouble(LkxxMapC.get("latitude"));
			
			DecimalFormat df = new DecimalFormat("#");
			
			// The "#" pattern rounds half-even to a whole number, so 12.5 becomes 12, 13.5 becomes
			// 14 and 12.6 becomes 13. A NaN distance would not parse as an int, which is why the
			// later methods replace NaN with 0 before this step.
			int distance = Integer.parseInt(df.format(Arithmetic.getDistance(lon1, lat1, lon2, lat2)));
			
			// The edge weight is the rounded distance, and lxlx is passed through unchanged.
			shall.addEdge(fpoint,tpoint,distance,lxlx);
	    }
	}
	
	//重建所有路线的有向图，并移除pointList中成对给出的边
	public static void reInitAllRoutes(int shallLength,List<Integer> pointIdList,HashMap<String,HashMap<String,String>> LxxxMap,HashMap<String,HashMap<String,String>> LkxxMap,List<Integer> pointList){
			// The graph is built exactly as initAllRoutes does, and the listed edges are removed
			// only afterwards, so a later re-init brings them back.
			shall = new FloydWarShall(shallLength+2);
			for(String key:LxxxMap.keySet()){
				HashMap<String,String> LxxxMapA = LxxxMap.get(key);
				int fpoint = Integer.parseInt(LxxxMapA.get("beginpid"));
				int tpoint = Integer.parseInt(LxxxMapA.get("endpid"));
				int lxlx =  Integer.parseInt(LxxxMapA.get("lxlx") == null?"0":LxxxMapA.get("lxlx"));
				
				HashMap<String,String> LkxxMapB = LkxxMap.get(fpoint+"");
				HashMap<String,String> LkxxMapC = LkxxMap.get(tpoint+"");
				
				double lon1 = Double.parseDouble(LkxxMapB.get("longitude"));
				double lat1 = Double.parseDouble(LkxxMapB.get("latitude"));
				double lon2 = Double.parseDouble(LkxxMapC.get("longitude"));
				double lat2 = Double.parseDouble(LkxxMapC.get("latitude"));
				
				DecimalFormat df = new DecimalFormat("#");
				
				int distance = Integer.parseInt(df.format(Arithmetic.getDistance(lon1, lat1, lon2, lat2)));
				
				shall.addEdge(fpoint,tpoint,distance,lxlx);
		    }
			
			if(pointList.size()>0){
				// pointList is read as pairs (a, b), and the edge removed is b to a. For [3,7,9,4]
				// the edges 7→3 and 4→9 go. An odd last element has no partner and is ignored.
				for(int i= 0;i< pointList.size()-1;i+=2){
					shall.removeEdge(pointList.get(i+1),pointList.get(i));
				}
			}
		}
	
	 /**
     * 取得指定堆场的坐标信息
     * @param dcxxMap
     * @param dcdm
     * @return 堆场坐标信息列表
     */
	public static List<DcxxPO> getAllDczbxx(HashMap<String,HashMap<String,String>> dcxxMap,String dcdm){
		// Always returns a one-element list. A yard code missing from dcxxMap gives a null row and
		// throws on the first get.
		List<DcxxPO> dcxxList = new ArrayList<DcxxPO>();
		HashMap<String,String> dcxxMap1 = dcxxMap.get(dcdm);
		// "#.000000" rounds to six decimals before the text is parsed back, so 121.1234567 becomes
		// 121.123457. The round trip relies on a default locale that writes '.' as the decimal
		// separator.
		DecimalFormat df = new DecimalFormat("#.000000");
		DcxxPO dcxxPO = new DcxxPO();
		// Id, name and vertex count fall back on the text "null", and the coordinates fall back on
		// the empty string. Any other non-numeric text throws NumberFormatException, and all six
		// vertex pairs are read whatever vertex_count says.
		dcxxPO.setDcdm(Integer.parseInt(dcxxMap1.get("id").equals("null")?"0":dcxxMap1.get("id")));
		dcxxPO.setDcmc(dcxxMap1.get("dc_num").equals("null")?"":dcxxMap1.get("dc_num"));
		dcxxPO.setZbs(Integer.parseInt(dcxxMap1.get("vertex_count").equals("null")?"0":dcxxMap1.get("vertex_count")));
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
     * 取得指定标记的坐标信息
     * @param dwxxMap
     * @param dwbh
     * @return 标记坐标信息列表
     */
	public static List<DwxxPO> getAllDwzbxx(HashMap<String,HashMap<String,String>> dwxxMap,String dwbh){
		// Always returns a one-element list built from the row keyed by dwbh.
		List<DwxxPO> dwxxList = new ArrayList<DwxxPO>();
		HashMap<String,String> dwxxMap1 = dwxxMap.get(dwbh);
		DecimalFormat df = new DecimalFormat("#.000000");
		DwxxPO dwxxPO = new DwxxPO();
		
		// Here an empty mass_num is kept as empty and an empty vertex_count becomes 0; every
		// vertex1 to vertex6 key must be present.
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
	 * 当前标记的经度纬度值
	 * @param dwxxMap
	 * @param dwbh
	 */
	public static Point getPointByBwbh(HashMap<String,HashMap<String,String>> dwxxMap,String dwbh){
		// Only the first vertex is read. The text "null" becomes 0, and empty text throws
		// NumberFormatException.
		DecimalFormat df = new DecimalFormat("#.000000");
		HashMap<String,String> dwxxMap1 = dwxxMap.get(dwbh);
		Point dwpointPO = new Point();
		// x is set from longitude and y from latitude, the order getDistance expects.
		dwpointPO.setX(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex1_long").equals("null")?"0":dwxxMap1.get("vertex1_long")))));
		dwpointPO.setY(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex1_latitude").equals("null")?"0":dwxxMap1.get("vertex1_latitude")))));
		return dwpointPO;
	}
	
	/**
	 * 根据gps点，取得距离最近的当前标记的经度纬度值
	 * @param dwxxMap
	 * @param dwbh
	 */
	public static Point getPointByBwbh(HashMap<String,HashMap<String,String>> dwxxMap,String dwbh,Point gpsPointPO) throws Exception{
		// Returns the vertex of the marked area closest to gpsPointPO, measured with getDistance.
		DecimalFormat df = new DecimalFormat("#.000000");
		HashMap<String,String> dwxxMap1 = dwxxMap.get(dwbh);
		
		double distance;
		Point dwpoint = null;
		double minDistance = -1;
		// The count falls back to 0 on empty text, while the coordinates below fall back to 0 on
		// the text "null".
		int zbs = Integer.parseInt(dwxxMap1.get("vertex_count").equals("")?"0":dwxxMap1.get("vertex_count"));
		// Runs at least once, so a count of 0 still reads vertex1. A row needs a vertexN pair for
		// every N up to the count.
		for(int v = 1;v <= Math.max(zbs,1);v++){
		
		Point dwpointPO = new Point();
		dwpointPO.setX(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex"+v+"_long").equals("null")?"0":dwxxMap1.get("vertex"+v+"_long")))));
		dwpointPO.setY(Double.parseDouble(df.format(Double.parseDouble(dwxxMap1.get("vertex"+v+"_latitude").equals("null")?"0":dwxxMap1.get("vertex"+v+"_latitude")))));
		
		distance = getDistance(dwpointPO,gpsPointPO);
		// -1 marks that no vertex has been measured yet. The first vertex is always taken, and the
		// later ones are compared with it.
		if(minDistance == -1){
			minDistance = distance;
			dwpoint = dwpointPO;
		}else{
			// With <= the later vertex wins a tie, so distances 5, 3, 3 select vertex 3. If the
			// first distance is NaN, every comparison fails and vertex1 stays selected.
			if(distance <= minDistance){
				minDistance = distance;
				dwpoint = dwpointPO;
			}
		}
		}
		return dwpoint;
	}
	
	
	public static double getDistance(Point startPoint,Point endPoint){
        double startLat = startPoint.getY();
        double startLon = startPoint.getX();
        
        double endLat = endPoint.getY();
        double endLon = endPoint.getX();
        // Point keeps longitude in x and latitude in y, and Arithmetic.getDistance takes (lon,
        // lat, lon, lat), so the getters are reordered here.
        return Arithmetic.getDistance(startLon, startLat, endLon, endLat);
    }
	
	/**
     * 按堆场代码和卡口类型取得卡口点
     * @param LkxxMap
     * @param dcdm
     * @param kplx
     * @return 卡口点
     */
	public static Point getPointByDcdmKplx(HashMap<String,HashMap<String,String>> LkxxMap,int dcdm,int kplx)throws Exception{
		// Without a match, the Point from the no-argument constructor is returned.
		Point point = new Point();
		DecimalFormat df = new DecimalFormat("#.000000");
		// The first row in HashMap iteration order that matches both dcid and type is returned. If
		// several points share them, which one comes back depends on that order.
		for(String key:LkxxMap.keySet()){
			HashMap<String,String> dcxxMap1 = LkxxMap.get(key);
			int dcid = Integer.parseInt(dcxxMap1.get("dcid").equals("null")?"0":dcxxMap1.get("dcid"));
			int type = Integer.parseInt(dcxxMap1.get("type").equals("null")?"0":dcxxMap1.get("type"));
			if(dcid ==dcdm && type==kplx){
				double lon = Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("longitude").equals("null")?"0":dcxxMap1.get("longitude"))));
				double lat = Double.parseDouble(df.format(Double.parseDouble(dcxxMap1.get("latitude").equals("null")?"0":dcxxMap1.get("latitude"))));
				point = new Point(lon,lat);
				break;
			}
		}
		return point;
	}
	/**
     * 根据当前车经度纬度点、堆场代码、目的地类型（标记，关键点，标注）和终点id计算导航路线
     * @return 导航点列表
     * @throws Exception 
     */
	public static List<MyPoint> getNaviLine(HashMap<String,HashMap<String,String>> dcxxMap,HashMap<String,HashMap<String,String>> dwxxMap,HashMap<String,HashMap<String,String>> LxxxMap,
		HashMap<String,HashMap<String,String>> LkxxMap,HashMap<String,HashMap<String,String>> MarkMap,Point gpsPoint,String dwbh,String endType,int endId,int dcdm,int fxj,int shallLength,boolean isInroad,int gpsIndex)throws Exception{
		// Set when the destination's segment touches rkxh1, the start-side node. A path of exactly
		// three ids is only accepted when this is true.
		boolean isSameRoad = false;//是否同一条道路
		List<LinePO> lineList = new ArrayList<LinePO>();
		
		// Besides the ends of kept segments, it maps 0 to the snapped start and shallLength+1 to
		// the snapped destination point.
		HashMap<Integer,MyPoint> pointMap = new HashMap<Integer,MyPoint>();//保存关键点编号与关键点对象的关联关系信息
		DecimalFormat df = new DecimalFormat("#");
		
		double minDistance = -1;
		
		double lon = 0;
		double lat = 0;
		
		int rkxh = 0;//入口线路的fpoint
		int rkgs = 0;//入口个数
		
		List<Integer> pointIdList = new ArrayList<Integer>();
		
		//取得全部点列表
		for(String key:LkxxMap.keySet()){
			HashMap<String,String> LkxxMapA = LkxxMap.get(key);
			// Collects every point id of every yard, not just those of dcdm; findShortestPath
			// receives this full list.
			pointIdList.add(Integer.parseInt(LkxxMapA.get("id")));
		}
			
		//循环线路信息中,dcdm为选定的堆场代码的线路信息，放入lineList中
		for(String key:LxxxMap.keySet()){
			HashMap<String,String> LxxxMapA = LxxxMap.get(key);
			int fpoint = Integer.parseInt(LxxxMapA.get("beginpid"));
			int tpoint = Integer.parseInt(LxxxMapA.get("endpid"));
			int dcdmA = Integer.parseInt(LxxxMapA.get("dcid").equals("null")?"0":LxxxMapA.get("dcid"));
			String bz = "";
			if(LxxxMapA.get("name").equals("null")){
				bz = "";
			}else{
				bz = LxxxMapA.get("name");
			}
			int lxlx =  Integer.parseInt(LxxxMapA.get("lxlx") == null?"0":LxxxMapA.get("lxlx"));
			
			HashMap<String,String> LkxxMapB = LkxxMap.get(fpoint+"");
			int b_dcdm = Integer.parseInt(LkxxMapB.get("dcid").equals("null")?"0":LkxxMapB.get("dcid"));
			int kplxB = Integer.parseInt(LkxxMapB.get("type").equals("null")?"0":LkxxMapB.get("type"));
			HashMap<String,String> LkxxMapC = LkxxMap.get(tpoint+"");
			int c_dcdm = Integer.parseInt(LkxxMapC.get("dcid").equals("null")?"0":LkxxMapC.get("dcid"));
			int kplxC = Integer.parseInt(LkxxMapC.get("type").equals("null")?"0":LkxxMapC.get("type"));
			// A road is kept only if its own dcid and the dcids of both endpoints all equal dcdm.
			// A road with dcid 5 and endpoint dcids 5 and 6 is dropped even for yard 5.
			if(dcdmA == b_dcdm && dcdmA == c_dcdm && dcdmA == dcdm ){//堆场代码相同
				//类型为1的点为堆场入口
				if(kplxB == 1){
					// rkgs counts changes of rkxh rather than distinct entrances. One entrance id
					// seen on several roads counts once, but entrances seen in the order A, B, A
					// count three.
					if(fpoint!=rkxh){
						rkxh = fpoint;
						rkgs++;
					}
				}
				if(kplxC == 1){
					if(tpoint!=rkxh){
						rkxh = tpoint;
						rkgs++;
					}
				}
				
				//保存线路起点对象
				double lon1 = Double.parseDouble(LkxxMapB.get("longitude"));
				double lat1 = Double.parseDouble(LkxxMapB.get("latitude"));
				String bz1;
				if(LkxxMapB.get("name").equals("null")){
					bz1 = "0";
				}else{
					bz1 = LkxxMapB.get("name");
				}
				// Unlike road names, a point name of "null" becomes the text "0". The coordinates
				// above have no fallback and must be numeric.
				MyPoint point1 = new MyPoint();
				point1.setXh(fpoint);
				point1.setPoint(new Point(lon1,lat1));
				point1.setNodename(bz1);
				point1.setKplx(kplxB);
				
				//保存线路终点对象
				double lon2 = Double.parseDouble(LkxxMapC.get("longitude"));
				double lat2 = Double.parseDouble(LkxxMapC.get("latitude"));
				String n2 = LkxxMapC.get("name").equals("null")?"0":LkxxMapC.get("name");
				MyPoint point2 = new MyPoint();
				point2.setXh(tpoint);
				point2.setPoint(new Point(lon2,lat2));
				point2.setNodename(n2);
				point2.setKplx(kplxC);
				
				// The segment length is rounded as in initAllRoutes and stored on the LinePO;
				// routing itself uses the weights already in shall.
				int distance1 = Integer.parseInt(df.format(Arithmetic.getDistance(lon1, lat1, lon2, lat2)));
				
				// A point shared by several roads is rebuilt for each of them, and the map keeps
				// the last object built; each LinePO still holds its own copy.
				pointMap.put(fpoint, point1);
				pointMap.put(tpoint, point2);
				LinePO linePO = new LinePO();
				linePO.setBeginPoint(point1);
				linePO.setEndPoint(point2);
				
				linePO.setDistance(distance1);
				linePO.setLxlx(lxlx);
				linePO.setBz(bz);
				lineList.add(linePO);
			}
		}
		
		// The route needs exactly one entrance in the yard; zero or several stop here with the
		// count in the message.
		if(rkgs !=1)throw new Exception("当前堆场入口个数为"+rkgs+"!");
		
		int enterXh = rkxh;
		
		boolean res = true;
		if(!"field".endsWith(endType)){//导航到指定的点
			res = true;
		}
		
		int beginLineIndex = -1;
		int beginLineLxlx = 0;
		
		//取得与当前点最近的道路
		int i = 0;
		// For each kept segment, GetNearestPoint gives the segment point closest to the GPS fix.
		// The segment with the smallest distance is kept, along with that nearest point as
		// lon/lat.
		for(LinePO linePO:lineList){
			
			MyPoint beginPoint = linePO.getBeginPoint();
			MyPoint endPoint = linePO.getEndPoint();
			LineString ls = new LineString(2,null);
			ls.setPoint(0, beginPoint.getPoint());
			ls.setPoint(1, endPoint.getPoint());
			//取得gps点在路线上的最近点
			IPoint p3 = Arithmetic.GetNearestPoint(gpsPoint.getX(),gpsPoint.getY(),ls);
			// The distance is measured from the raw GPS fix to the nearest point on the segment.
			double tempDistance = Arithmetic.getDistance(gpsPoint.getX(), gpsPoint.getY(), p3.getX(), p3.getY());
			if(minDistance == -1){
				minDistance = tempDistance;
				lon = p3.getX();
				lat = p3.getY();
				beginLineIndex = i;
				beginLineLxlx = linePO.getLxlx();
			}else{
				// A strict > keeps the earlier segment on ties, so of two segments both 4 away,
				// the one first in lineList wins.
				if(minDistance >tempDistance ){
					minDistance = tempDistance;
					lon = p3.getX();
					lat = p3.getY();
					beginLineIndex = i;
					beginLineLxlx = linePO.getLxlx();
				}
			}
			i++;
		}
		
		// With no kept segment, lon stays 0 and this exception also prevents lineList.get(-1)
		// below. It fires as well when the snapped longitude is exactly 0.
		if(lon == 0)throw new Exception("无法获取当前点的最短道路距离!");
		
		MyPoint beginMyPoint = new MyPoint();
		beginMyPoint.setXh(0);
		beginMyPoint.setNodename("起点");
		beginMyPoint.setPoint(new Point(lon,lat));
		pointMap.put(0, beginMyPoint);
		
		//当前车点所在的线段
		LinePO beginLinePO = lineList.get(beginLineIndex);
		
		// The road name feeds the "noroad" message further down.
		String qdroadName = beginLinePO.getBz();//起点道路名称
		
		//起点到线段两端点的距离
		double _distanceB = Arithmetic.getDistance(lon, lat, beginLinePO.getBeginPoint().getPoint().getX(), beginLinePO.getBeginPoint().getPoint().getY());
		// A NaN distance is taken as 0 so that the "#" formatting and parseInt succeed.
		if(Double.isNaN(_distanceB)){
			_distanceB = 0;
		}
		int distanceB1 = Integer.parseInt(df.format(_distanceB));
		_distanceB = Arithmetic.getDistance(lon, lat, beginLinePO.getEndPoint().getPoint().getX(), beginLinePO.getEndPoint().getPoint().getY());
		if(Double.isNaN(_distanceB)){
			_distanceB = 0;
		}
		int distanceB2 = Integer.parseInt(df.format(_distanceB));
		
		int rkxh1;
		
		//计算线段起始端点相对当前点的方向角
		int fxjBegin = getFangxiangjiao(new Point(lon,lat),beginLinePO.getBeginPoint().getPoint());
		// fxjBegin, the sector from the snapped point toward the segment's begin end, is compared
		// with the caller's sector gpsIndex. A plain difference of 3, 4 or 5 (gpsIndex 2 against
		// fxjBegin 6 gives 4) takes the first branch. Equal sectors give 0 and the second branch,
		// and since there is no wrap-around, sectors 1 and 8 give 7.
		if(isInroad){
			int dt = Math.abs(gpsIndex-fxjBegin);
			if(dt == 4 || dt == 3 || dt==5){
				rkxh = beginLinePO.getBeginPoint().getXh();//当前点d1
				rkxh1 = beginLinePO.getEndPoint().getXh();//当前点d2
				// This removal edits the shared shall and lasts until the next init call, so
				// repeated calls keep losing edges.
				shall.removeEdge(rkxh,rkxh1);
			}else{
		    	rkxh = beginLinePO.getEndPoint().getXh();//当前点d1
				rkxh1 = beginLinePO.getBeginPoint().getXh();//当前点d2
				shall.removeEdge(rkxh,rkxh1);
			}
		}else{
			// Off-road, the start node is the nearer end of the segment, and equal rounded
			// distances pick the begin end. With 40 to begin and 25 to end, the end is chosen.
			if(distanceB1>distanceB2){
				rkxh1 = beginLinePO.getEndPoint().getXh();//取距起点较近的端点
			}else{
				rkxh1 = beginLinePO.getBeginPoint().getXh();
			}
		}
		
		// Must run after the edge removal above and before any getShortestPath call, so that the
		// removed edge is left out of the computed paths.
		shall.findShortestPath(pointIdList);
		
		String xhStr1 = "";
		if(!res)
		{
			//计算最短路线
			xhStr1 = shall.getShortestPath(rkxh,enterXh);
		}
		
		int qdXh;
		if(!res)
		{
			qdXh = enterXh;
		}else
		{
			qdXh = rkxh1;
		}
		
		String shortestLine = null;
		String zdroadName = null;  
		
		int zbs = 1;
		// zbs is 1, so this block runs once with z = 0.
		for(int z=0;z<zbs;z++){
			double x = 0;//目的地标识的经度
			double y = 0;//目的地标识的纬度
			
			// "field".endsWith(endType) is true when endType is any ending of "field", such as
			// "field", "d" or the empty string, not only when it equals "field".
			if("field".endsWith(endType)){//dwbh为当前标记编号
				// The destination is the z-th vertex of the marked area, read through getJd(z) and
				// getWd(z).
				DwxxPO dwxxPO = getDwzbxxByDwbh(dwxxMap,dwbh);
				x = dwxxPO.getJd(z);
				y = dwxxPO.getWd(z);
			}else if("point".equals(endType)){//endId为关键点编号
				 HashMap<String,String> LkxxMapB = LkxxMap.get(endId+"");
				 x = Double.parseDouble(LkxxMapB.get("longitude").equals("null")?"0":LkxxMapB.get("longitude"));
				 y = Double.parseDouble(LkxxMapB.get("latitude").equals("null")?"0":LkxxMapB.get("latitude"));
			}
			// An endType that matches none of the three cases leaves x and y at 0, and the nearest
			// segment to (0,0) is then used.
			if("mark".equals(endType)){
				HashMap<String,String> MarkMapB = MarkMap.get(endId+"");
				x = Double.parseDouble(MarkMapB.get("longitude").equals("null")?"0":MarkMapB.get("longitude"));
				y = Double.parseDouble(MarkMapB.get("latitude").equals("null")?"0":MarkMapB.get("latitude"));
			}
			// 取得目的地与路线的最短距离点
			i = 0;
			// The destination is snapped with the same rule as the start, and the first segment
			// wins on a tie.
			int endLineIndex = -1;
			minDistance = -1;
			for(LinePO linePO:lineList){
				MyPoint beginPoint = linePO.getBeginPoint();
				MyPoint endPoint = linePO.getEndPoint();
				LineString ls = new LineString(2,null);
				ls.setPoint(0, beginPoint.getPoint());
				ls.setPoint(1, endPoint.getPoint());
				IPoint p3 = Arithmetic.GetNearestPoint(x,y,ls);
				double tempDistance = Arithmetic.getDistance(x, y, p3.getX(), p3.getY());
				if(minDistance == -1){
					minDistance = tempDistance;
					lon = p3.getX();
					lat = p3.getY();
					endLineIndex = i;
				}else{
					if(minDistance >tempDistance ){
						minDistance = tempDistance;
						lon = p3.getX();
						lat = p3.getY();
						endLineIndex = i;
					}
				}
				i++;
			}
			
			// lineList cannot be empty here because the start search already passed, so this only
			// fires when the snapped longitude is exactly 0.
			if(lon == 0)throw new Exception("无法获取当前点的最短道路距离!");
			
			MyPoint endMyPoint = new MyPoint();
			endMyPoint.setXh(shallLength + 1);
			endMyPoint.setNodename("终点附近");
			endMyPoint.setPoint(new Point(lon,lat));
			// Every call uses the same id shallLength+1 for the near-destination point.
			pointMap.put(shallLength + 1, endMyPoint);
			
			//取得目的地的路线
			LinePO endLinePO= lineList.get(endLineIndex);
			
			double _distance = Arithmetic.getDistance(lon, lat, endLinePO.getBeginPoint().getPoint().getX(), endLinePO.getBeginPoint().getPoint().getY());
			if(Double.isNaN(_distance)){
				_distance = 0;
			}
			int distance1 = Integer.parseInt(df.format(_distance));
			_distance = Arithmetic.getDistance(lon, lat, endLinePO.getEndPoint().getPoint().getX(), endLinePO.getEndPoint().getPoint().getY());
			if(Double.isNaN(_distance)){
				_distance = 0;
			}
			int distance2 = Integer.parseInt(df.format(_distance));
			int rkxh2;
			
			// The nearer end of the destination segment becomes the target node, and a tie picks
			// the begin end. For 18 to begin and 30 to end, the begin node is chosen.
			if(distance1 > distance2){
				rkxh2 = endLinePO.getEndPoint().getXh();
			}else{
				rkxh2 = endLinePO.getBeginPoint().getXh();
			}
			
			// The check compares against rkxh1 only, so a destination segment that touches just
			// rkxh does not count.
			if(endLinePO.getBeginPoint().getXh()==rkxh1||endLinePO.getEndPoint().getXh()==rkxh1){
				isSameRoad = true;
			}
				
			// The path runs in shall from qdXh to rkxh2 as ids joined by '|'.
			shortestLine = shall.getShortestPath(qdXh,rkxh2);
		}
		List<MyPoint> naviPointList = new ArrayList<MyPoint>();
		String xhStr = "";
	
		try {
			if(!res){
				//目的地最短路线的组合
    		 xhStr = xhStr1+shortestLine.substring(shortestLine.indexOf("|"));
			}else{
				// When on the road, rkxh, the segment end the vehicle leaves behind, is put before
				// the computed path, so for rkxh 7 and path "12|15" the result is "7|12|15".
				if(isInroad){
					xhStr = rkxh+"|"+shortestLine;
				}else{
					xhStr = shortestLine;
				}
			}
		} catch (Exception e) {
			// Only an exception with the exact message "noroad" becomes the message naming the
			// start road; any other is rethrown with its message.
			if(e.getMessage() != null && e.getMessage().equals("noroad")){
				throw new Exception("当前没有道路!（起点"+qdroadName+",终点"+zdroadName+"）");
			}else{
				throw new Exception(e.getMessage());
			}
		}

		 //当前选择堆场下点标号表达的路线
		 System.out.println("最短路线："+xhStr);
		//拆分线路
		String xhArray[] = xhStr.split("\\|");
		int len = xhArray.length;
		// A three-id path such as "7|12|15" is rejected unless both snaps lie on roads that share
		// the start node.
		if(len == 3){
			if(!isSameRoad){
				throw new Exception("无可规划道路");
			}
		}
		for(int j = 0;j<len;j++){
			// Every id in the path must be a key of pointMap. new Integer parses the text, and an
			// id not in the map adds null to the list.
			naviPointList.add(pointMap.get(new Integer(xhArray[j])));
		}

		return getZwxxPointList(naviPointList);
	}
	
	/**
     * 根据当前车经度纬度点、堆场代码、目的地类型（标记，关键点，标注）和终点id计算路线
     * @return 导航点列表
     * @throws Exception 
     */
	public static List<MyPoint> getLine(HashMap<String,HashMap<String,String>> dcxxMap,HashMap<String,HashMap<String,String>> dwxxMap,HashMap<String,HashMap<String,String>> LxxxMap,
		HashMap<String,HashMap<String,String>> LkxxMap,HashMap<String,HashMap<String,String>> MarkMap,Point gpsPoint,String dwbh,String endType,int endId,int dcdm,int shallLength)throws Exception{
		// Unlike getNaviLine, the entrance count is not checked and no edge is removed from shall;
		// the start node is always the nearer end of the start segment.
		List<LinePO> lineList = new ArrayList<LinePO>();
		HashMap<Integer,MyPoint> pointMap = new HashMap<Integer,MyPoint>();//保存关键点编号与关键点对象的关联关系信息
		DecimalFormat df = new DecimalFormat("#");
		double minDistance = -1;
		double lon = 0;
		double lat = 0;
		// Ends as the last entrance id met in HashMap iteration order, or 0 if the yard has none.
		int rkxh = 0;//入口线路的fpoint
		
		//取得所有点列表id,点表LkxxMap.keySet()
		List<Integer> pointIdList = new ArrayList<Integer>();//点list
		for(String key:LkxxMap.keySet()){
			HashMap<String,String> LkxxMapA = LkxxMap.get(key);
			pointIdList.add(Integer.parseInt(LkxxMapA.get("id")));
		}
		//取得线路信息,线表LxxxMap.keySet()
		for(String key:LxxxMap.keySet()){//LxxxMap线路信息，LkxxMap 点信息
			HashMap<String,String> LxxxMapA = LxxxMap.get(key);
			int fpoint = Integer.parseInt(LxxxMapA.get("beginpid"));
			int tpoint = Integer.parseInt(LxxxMapA.get("endpid"));
			int dcdmA = Integer.parseInt(LxxxMapA.get("dcid").equals("null")?"0":LxxxMapA.get("dcid"));
			String bz = "";
			if(LxxxMapA.get("name").equals("null")){
				bz = "";
			}else{
				bz = LxxxMapA.get("name");
			}
			int lxlx =  Integer.parseInt(LxxxMapA.get("lxlx") == null?"0":LxxxMapA.get("lxlx"));
			
			//fpoint作为key从LkxxMap中取起点信息
			HashMap<String,String> LkxxMapB = LkxxMap.get(fpoint+"");
			int b_dcdm = Integer.parseInt(LkxxMapB.get("dcid").equals("null")?"0":LkxxMapB.get("dcid"));
			int kplxB = Integer.parseInt(LkxxMapB.get("type").equals("null")?"0":LkxxMapB.get("type"));//卡口点类型
			
			//tpoint作为key从LkxxMap中取终点信息
			HashMap<String,String> LkxxMapC = LkxxMap.get(tpoint+"");
			int c_dcdm = Integer.parseInt(LkxxMapC.get("dcid").equals("null")?"0":LkxxMapC.get("dcid"));
			int kplxC = Integer.parseInt(LkxxMapC.get("type").equals("null")?"0":LkxxMapC.get("type"));//卡口点类型
			
			//判断是否在同一堆场
			if(dcdmA == b_dcdm && dcdmA == c_dcdm && dcdmA == dcdm ){//堆场代码相同
			// Entrances are tracked here only to set rkxh; a yard with several entrances is not
			// rejected.
			if(kplxB == 1){
				if(fpoint!=rkxh){
					rkxh = fpoint;
				}
			}
			if(kplxC == 1){
				if(tpoint!=rkxh){
					rkxh = tpoint;
				}
			}
				
				//保存线路起点信息
				double lon1 = Double.parseDouble(LkxxMapB.get("longitude"));
				double lat1 = Double.parseDouble(LkxxMapB.get("latitude"));
				String bz1;
				if(LkxxMapB.get("name").equals("null")){
					bz1 = "0";
				}else{
					bz1 = LkxxMapB.get("name");
				}
				MyPoint point1 = new MyPoint();
				point1.setXh(fpoint);
				point1.setPoint(new Point(lon1,lat1));
				point1.setNodename(bz1);
				point1.setKplx(kplxB);
				
				//保存线路终点信息
				double lon2 = Double.parseDouble(LkxxMapC.get("longitude"));
				double lat2 = Double.parseDouble(LkxxMapC.get("latitude"));
				String n2 = LkxxMapC.get("name").equals("null")?"0":LkxxMapC.get("name");
				MyPoint point2 = new MyPoint();
				point2.setXh(tpoint);
				point2.setPoint(new Point(lon2,lat2));
				point2.setNodename(n2);
				point2.setKplx(kplxC);
				
				int distance1 = Integer.parseInt(df.format(Arithmetic.getDistance(lon1, lat1, lon2, lat2)));
				
				pointMap.put(fpoint, point1);
				pointMap.put(tpoint, point2);
				LinePO linePO = new LinePO();
				linePO.setBeginPoint(point1);
				linePO.setEndPoint(point2);
				
				linePO.setDistance(distance1);
				linePO.setLxlx(lxlx);
				linePO.setBz(bz);
				lineList.add(linePO);
			}
		}
		
		// Holds the entrance id before rkxh is reused below for the start node.
		int enterXh = rkxh;                                              
		boolean res = true;
		if(!"field".endsWith(endType)){//导航到指定的点
			res = true;
		}
		int beginLineIndex = -1;
		int beginLineLxlx = 0;
		
		//取得当前点到道路的最短距离
		int i = 0;
		// The same nearest-segment search as in getNaviLine, using the GPS fix and the first
		// segment on ties.
		for(LinePO linePO:lineList){
			MyPoint beginPoint = linePO.getBeginPoint();
			MyPoint endPoint = linePO.getEndPoint();
			LineString ls = new LineString(2,null);
			ls.setPoint(0, beginPoint.getPoint());
			ls.setPoint(1, endPoint.getPoint());
			IPoint p3 = Arithmetic.GetNearestPoint(gpsPoint.getX(),gpsPoint.getY(),ls);
			double tempDistance = Arithmetic.getDistance(gpsPoint.getX(), gpsPoint.getY(), p3.getX(), p3.getY());
			
			if(minDistance == -1){
				minDistance = tempDistance;
				lon = p3.getX();
				lat = p3.getY();
				beginLineIndex = i;
				beginLineLxlx = linePO.getLxlx();
			}else{
				if(minDistance >tempDistance ){
					minDistance = tempDistance;
					lon = p3.getX();
					lat = p3.getY();
					beginLineIndex = i;
					beginLineLxlx = linePO.getLxlx();
				}
			}
			i++;
		}
		// As in getNaviLine, this also catches an empty lineList before lineList.get(-1).
		if(lon == 0)throw new Exception("无法获取当前点的最短道路距离!");
		
		MyPoint beginMyPoint = new MyPoint();
		beginMyPoint.setXh(0);
		beginMyPoint.setNodename("起点");
		beginMyPoint.setPoint(new Point(lon,lat));
		pointMap.put(0, beginMyPoint);
		LinePO beginLinePO = lineList.get(beginLineIndex);
		
		String qdroadName = beginLinePO.getBz();
		
		double _distanceB = Arithmetic.getDistance(lon, lat, beginLinePO.getBeginPoint().getPoint().getX(), beginLinePO.getBeginPoint().getPoint().getY());
		if(Double.isNaN(_distanceB)){
			_distanceB = 0;
		}
		int distanceB1 = Integer.parseInt(df.format(_distanceB));
		_distanceB = Arithmetic.getDistance(lon, lat, beginLinePO.getEndPoint().getPoint().getX(), beginLinePO.getEndPoint().getPoint().getY());
		if(Double.isNaN(_distanceB)){
			_distanceB = 0;
		}
		int distanceB2 = Integer.parseInt(df.format(_distanceB));
		
		// With 40 to begin and 25 to end, the end node is chosen; equal rounded distances choose
		// the begin end.
		if(distanceB1>distanceB2){
			rkxh = beginLinePO.getEndPoint().getXh();//取距起点较近的端点
		}else{
			rkxh = beginLinePO.getBeginPoint().getXh();
		}
		
		String xhStr1 = "";
		if(!res)
		{
			xhStr1 = shall.getShortestPath(rkxh,enterXh);
		}
		// Paths are recomputed on the shared shall, which still lacks any edges that getNaviLine
		// removed since the last init.
		shall.findShortestPath(pointIdList);
		
		if(!res)
		{
			rkxh = enterXh;
		}
		
		String shortestLine = null;
		int zbs = 1;
		int zdxh = 0;
		String zdroadName = null;  
		
		for(int z=0;z<zbs;z++){
			double x = 0;
			double y = 0;
			// Destination lookup follows getNaviLine: the area's first vertex, a key point, or a
			// mark, and (0,0) for any other endType.
			if("field".endsWith(endType)){//dwbh为当前标记编号
				DwxxPO dwxxPO = getDwzbxxByDwbh(dwxxMap,dwbh);
				x = dwxxPO.getJd(z);
				y = dwxxPO.getWd(z);
			}else if("point".equals(endType)){//endId为关键点编号
				 HashMap<String,String> LkxxMapB = LkxxMap.get(endId+"");
				 x = Double.parseDouble(LkxxMapB.get("longitude").equals("null")?"0":LkxxMapB.get("longitude"));
				 y = Double.parseDouble(LkxxMapB.get("latitude").equals("null")?"0":LkxxMapB.get("latitude"));
			}
			if("mark".equals(endType)){
				HashMap<String,String> MarkMapB = MarkMap.get(endId+"");
				x = Double.parseDouble(MarkMapB.get("longitude").equals("null")?"0":MarkMapB.get("longitude"));
				y = Double.parseDouble(MarkMapB.get("latitude").equals("null")?"0":MarkMapB.get("latitude"));
			}
			// 取得目的地与路线的最短距离点
			i = 0;
			int endLineIndex = -1;
			minDistance = -1;
			// The destination is snapped onto the nearest kept segment, and the first segment wins
			// on a tie.
			for(LinePO linePO:lineList){
				MyPoint beginPoint = linePO.getBeginPoint();
				MyPoint endPoint = linePO.getEndPoint();
				LineString ls = new LineString(2,null);
				ls.setPoint(0, beginPoint.getPoint());
				ls.setPoint(1, endPoint.getPoint());
				IPoint p3 = Arithmetic.GetNearestPoint(x,y,ls);
				double tempDistance = Arithmetic.getDistance(x, y, p3.getX(), p3.getY());
				if(minDistance == -1){
					minDistance = tempDistance;
					lon = p3.getX();
					lat = p3.getY();
					endLineIndex = i;
				}else{
					if(minDistance >tempDistance ){
						minDistance = tempDistance;
						lon = p3.getX();
						lat = p3.getY();
						endLineIndex = i;
					}
				}
				i++;
			}
			if(lon == 0)throw new Exception("无法获取当前点的最短道路距离!");
			
			MyPoint endMyPoint = new MyPoint();
			endMyPoint.setXh(shallLength + 1);
			endMyPoint.setNodename("终点附近");
			endMyPoint.setPoint(new Point(lon,lat));
			// The snapped destination is stored under shallLength+1, as in getNaviLine.
			pointMap.put(shallLength + 1, endMyPoint);
			
			//取得目的地的路线
			LinePO endLinePO= lineList.get(endLineIndex);
			
			double _distance = Arithmetic.getDistance(lon, lat, endLinePO.getBeginPoint().getPoint().getX(), endLinePO.getBeginPoint().getPoint().getY());
			if(Double.isNaN(_distance)){
				_distance = 0;
			}
			int distance1 = Integer.parseInt(df.format(_distance));
			_distance = Arithmetic.getDistance(lon, lat, endLinePO.getEndPoint().getPoint().getX(), endLinePO.getEndPoint().getPoint().getY());
			if(Double.isNaN(_distance)){
				_distance = 0;
			}
			int distance2 = Integer.parseInt(df.format(_distance));
			
			// The nearer end of the destination segment becomes zdxh, with ties going to the begin
			// end.
			if(distance1 > distance2){
				zdxh = endLinePO.getEndPoint().getXh();
			}else{
				zdxh = endLinePO.getBeginPoint().getXh();
			}
			
			// The path comes straight from shall with no prefix, and the empty rule of getNaviLine
			// for three-id paths is not applied here.
			shortestLine = shall.getShortestPath(rkxh,zdxh);
		}
		
		List<MyPoint> naviPointList = new ArrayList<MyPoint>();
		String xhStr = "";
		if(!res){
			try {
			  xhStr = xhStr1+shortestLine.substring(shortestLine.indexOf("|"));
			} catch (Exception e) {
				if(e.getMessage() != null && e.getMessage().equals("noroad")){
					throw new Exception("当前没有道路!（起点"+qdroadName+",终点"+zdroadName+"）");
				}else{
					throw new Exception(e.getMessage());
				}
			}
		}else{
			 xhStr = shortestLine;
		}
		
		// Each id is mapped back through pointMap in path order before the turn hints are added.
		String xhArray[] = xhStr.split("\\|");
		int len = xhArray.length;
		for(int j = 0;j<len;j++){
			naviPointList.add(pointMap.get(new Integer(xhArray[j])));
		}
		return getZwxxPointList(naviPointList);
	}
	
	/**
     * 根据当前车经度纬度点、堆场代码、目的地类型（关键点，标注）、终点id和方向角计算导航路线
     * @return 导航点列表
     */
	public static List<MyPoint> getPointNaviLine(HashMap<String,HashMap<String,String>> dcxxMap,HashMap<String,HashMap<String,String>> dwxxMap,HashMap<String,HashMap<String,String>> LxxxMap,
		HashMap<String,HashMap<String,String>> LkxxMap,HashMap<String,HashMap<String,String>> MarkMap,Point gpsPoint,String endType,int endId,int dcdm,int fxj)throws Exception{
		List<LinePO> lineList = new ArrayList<LinePO>();
		HashMap<Integer,MyPoint> pointMap = new HashMap<Integer,MyPoint>();
		DecimalFormat df = new DecimalFormat("#");
		int distance;
		double minDistance = -1;
		double lon = 0;
		double lat = 0;
		int rkxh = 0;//入口线路的fpoint
		int rkgs = 0;//入口个数
		// optiRoute is the graph the final route is read from, so it gets the start and
		// destination edges plus the edge removals. optiRoute1 gets the same yard roads and start
		// edges but no removals, and serves only the path from the start to the entrance.
		OptiRoute optiRoute = new OptiRoute();
		OptiRoute optiRoute1 = new OptiRoute();
		for(String key:LxxxMap.keySet()){
			HashMap<String,String> LxxxMapA = LxxxMap.get(key);
			int fpoint = Integer.parseInt(LxxxMapA.get("beginpid"));
			int tpoint = Integer.parseInt(LxxxMapA.get("endpid"));
			int dcdmA = Integer.parseInt(LxxxMapA.get("dcid").equals("null")?"0":LxxxMapA.get("dcid"));
			String bz = "";
			if(LxxxMapA.get("name").equals("null")){
				bz = "";
			}else{
				bz = LxxxMapA.get("name");
			}
			int lxlx =  Integer.parseInt(LxxxMapA.get("lxlx") == null?"0":LxxxMapA.get("lxlx"));
			HashMap<String,String> LkxxMapB = LkxxMap.get(fpoint+"");
			int b_dcdm = Integer.parseInt(LkxxMapB.get("dcid").equals("null")?"0":LkxxMapB.get("dcid"));
			int kplxB = Integer.parseInt(LkxxMapB.get("type").equals("null")?"0":LkxxMapB.get("type"));
			HashMap<String,String> LkxxMapC = LkxxMap.get(tpoint+"");
			int c_dcdm = Integer.parseInt(LkxxMapC.get("dcid").equals("null")?"0":LkxxMapC.get("dcid"));
			int kplxC = Integer.parseInt(LkxxMapC.get("type").equals("null")?"0":LkxxMapC.get("type"));
			// As in getNaviLine, only lines of yard dcdm whose dcid equals both endpoint dcids
			// are kept, so lineList, both graphs and the entrance count cover that yard only.
			if(dcdmA == b_dcdm && dcdmA == c_dcdm && dcdmA == dcdm ){
			// Entrance counting matches getNaviLine: changes of rkxh are counted, and exactly one
			// is required below.
			if(kplxB == 1){
				if(fpoint!=rkxh){
					rkxh = fpoint;
					rkgs++;
				}
			}
			if(kplxC == 1){
				if(tpoint!=rkxh){
					rkxh = tpoint;
					rkgs++;
				}
				
			}
				
				// Coordinates here are parsed without a "null" fallback, so every kept point must
				// have numeric longitude and latitude.
				double lon1 = Double.parseDouble(LkxxMapB.get("longitude"));
				double lat1 = Double.parseDouble(LkxxMapB.get("latitude"));
				String bz1;
				if(LkxxMapB.get("name").equals("null")){
					bz1 = "0";
				}else{
					bz1 = LkxxMapB.get("name");
				}
				MyPoint point1 = new MyPoint();
				point1.setXh(fpoint);
				point1.setPoint(new Point(lon1,lat1));
				point1.setNodename(bz1);
				point1.setKplx(kplxB);
				double lon2 = Double.parseDouble(LkxxMapC.get("longitude"));
				double lat2 = Double.parseDouble(LkxxMapC.get("latitude"));
				String n2 = LkxxMapC.get("name").equals("null")?"0":LkxxMapC.get("name");
				MyPoint point2 = new MyPoint();
				point2.setXh(tpoint);
				point2.setPoint(new Point(lon2,lat2));
				point2.setNodename(n2);
				point2.setKplx(kplxC);
				int distance1 = Integer.parseInt(df.format(Arithmetic.getDistance(lon1, lat1, lon2, lat2)));
				pointMap.put(fpoint, point1);
				pointMap.put(tpoint, point2);
				LinePO linePO = new LinePO();
				linePO.setBeginPoint(point1);
				linePO.setEndPoint(point2);
				linePO.setDistance(distance1);
				linePO.setLxlx(lxlx);
				linePO.setBz(bz);
				lineList.add(linePO);
				
				// Both graphs receive each kept road as a directed route keyed by id text,
				// weighted by the rounded length.
				optiRoute.addRoute(fpoint + "",tpoint + "" , distance1,lxlx);
				optiRoute1.addRoute(fpoint + "",tpoint + "" , distance1,lxlx);
			}
		}
		
		optiRoute.map.keySet();
		
		if(rkgs !=1)throw new Exception("当前堆场入口个数为"+rkgs+"!");
		
		int enterXh = rkxh;
		// res is false when the GPS fix lies outside the yard polygon; the route is then joined
		// through the entrance.
		boolean res = isPointContains(dcxxMap,gpsPoint,dcdm);
			int beginLineIndex = -1;
			int beginLineLxlx = 0;
			// 取得起始点与线路的最短距离点
			int i = 0;
			// The start is snapped onto the nearest kept segment, and the earlier segment wins on
			// a tie.
			for(LinePO linePO:lineList)
			{
				MyPoint beginPoint = linePO.getBeginPoint();
				MyPoint endPoint = linePO.getEndPoint();
				LineString ls = new LineString(2,null);
				ls.setPoint(0, beginPoint.getPoint());
				ls.setPoint(1, endPoint.getPoint());
				IPoint p3 = Arithmetic.GetNearestPoint(gpsPoint.getX(),gpsPoint.getY(),ls);
				double tempDistance = Arithmetic.getDistance(gpsPoint.getX(), gpsPoint.getY(), p3.getX(), p3.getY());
				if(minDistance == -1){
					minDistance = tempDistance;
					lon = p3.getX();
					lat = p3.getY();
					beginLineIndex = i;
					beginLineLxlx = linePO.getLxlx();
				}else{
					if(minDistance >tempDistance ){
						minDistance = tempDistance;
						lon = p3.getX();
						lat = p3.getY();
						beginLineIndex = i;
						beginLineLxlx = linePO.getLxlx();
					}
				}
				i++;
			}
			// With no kept segment lon stays 0, which also prevents lineList.get(-1) below.
			if(lon == 0)throw new Exception("无法获取当前点的最短道路距离!");
			
			//加入地图中
			
			MyPoint beginMyPoint = new MyPoint();
			// -1 becomes the graph id of the snapped start; pointMap maps it back to beginMyPoint
			// when the path is read.
			beginMyPoint.setXh(-1);
			beginMyPoint.setNodename("起点");
			beginMyPoint.setPoint(new Point(lon,lat));
			pointMap.put(-1, beginMyPoint);//-1-》起点id
			
			//取得起点最近的线段
			LinePO beginLinePO = lineList.get(beginLineIndex);
			
			String qdroadName = beginLinePO.getBz();
			//起点到线段起始端点的距离
			double _distanceB = Arithmetic.getDistance(lon, lat, beginLinePO.getBeginPoint().getPoint().getX(), beginLinePO.getBeginPoint().getPoint().getY());
			if(Double.isNaN(_distanceB)){
				_distanceB = 0;
			}
			distance = Integer.parseInt(df.format(_distanceB));
			// Sectors come from getFangxiangjiao, so fxj is 0 to 8, with 0 meaning unknown.
			int fxjBegin = getFangxiangjiao(new Point(lon,lat),beginLinePO.getBeginPoint().getPoint());
			// A heading that matches neither direction of the start segment is treated as unknown.
			if(fxj != fxjBegin && fxj != getFangxiangjiao(new Point(lon,lat),beginLinePO.getEndPoint().getPoint())){
				fxj = 0;
			}
			// The edge begin→-1 is added when the heading points toward the begin end or is
			// unknown.
			if(fxj == fxjBegin || fxj == 0){
				optiRoute.addRoute(beginLinePO.getBeginPoint().getXh() + "",-1 + "" ,distance ,beginLineLxlx);
				optiRoute1.addRoute(beginLinePO.getBeginPoint().getXh() + "",-1 + "" ,distance ,beginLineLxlx);
				
			}
			//起始记录点与路线关联
			double s = Arithmetic.getDistance(lon, lat, beginLinePO.getEndPoint().getPoint().getX(), beginLinePO.getEndPoint().getPoint().getY());
			if(Double.isNaN(s)){
				s = 0;
			}
			distance = Integer.parseInt(df.format(s));
			fxjBegin = getFangxiangjiao(new Point(lon,lat),beginLinePO.getEndPoint().getPoint());
			// The edge -1→end is added when the heading points toward the end node or is unknown;
			// with fxj 0 both edges exist.
			if(fxj == fxjBegin || fxj == 0){
			optiRoute.addRoute(-1 + "",beginLinePO.getEndPoint().getXh() + "" ,distance,beginLineLxlx);
			optiRoute1.addRoute(-1 + "",beginLinePO.getEndPoint().getXh() + "" ,distance,beginLineLxlx);
			}
			// A known heading removes the original begin→end road from optiRoute only, so
			// optiRoute1 keeps it.
			if(fxj > 0){
				optiRoute.removeRoute(beginLinePO.getBeginPoint().getXh()+"",beginLinePO.getEndPoint().getXh()+"");
			}
			// From here rkxh is the start id -1 rather than an entrance.
			rkxh = -1;
			String xhStr1 = "";
			// Outside the yard, xhStr1 is the path in optiRoute1 from -1 to the entrance, and the
			// final route continues from the entrance.
			if(!res)
			{
				//计算最短路线
				xhStr1 = optiRoute1.show(rkxh + "",enterXh + "" );
			}
			
			int qdXh ;
			if(!res)
			{
				qdXh = enterXh;
			}else
			{
				qdXh = rkxh;
			}
			
			int zbs = 4;
			double initDistance = Double.MAX_VALUE;
			String shortestLine = null;
			int initIndex = -1;
			String zdroadName = null;  
			
			OptiRoute[] optiRouteArray = new OptiRoute[zbs];
			zbs = 1;
			for(int z=0;z<zbs;z++){
				double x = 0;//目的地标识的经度
				double y = 0;//目的地标识的纬度
				
				if("point".equals(endType)){//endId为关键点编号
						 HashMap<String,String> LkxxMapB = LkxxMap.get(endId+"");
						 x = Double.parseDouble(LkxxMapB.get("longitude").equals("null")?"0":LkxxMapB.get("longitude"));
						 y = Double.parseDouble(LkxxMapB.get("latitude").equals("null")?"0":LkxxMapB.get("latitude"));
				}
				if("mark".equals(endType)){
					HashMap<String,String> MarkMapB = MarkMap.get(endId+"");
					x = Double.parseDouble(MarkMapB.get("longitude").equals("null")?"0":MarkMapB.get("longitude"));
					y = Double.parseDouble(MarkMapB.get("latitude").equals("null")?"0":MarkMapB.get("latitude"));
				}
				
				optiRouteArray[z] = new OptiRoute();
				// The slot refers to optiRoute itself, so the destination edges added below change
				// optiRoute.
				optiRouteArray[z] = optiRoute;
				// 取得目的地与路线的最短距离点
				i = 0;
				int endLineIndex = -1;
				int endLineLxlx = 0;
				minDistance = -1;
				// The destination is snapped onto the nearest kept segment, and that segment's
				// lxlx is carried onto its virtual edges.
				for(LinePO linePO:lineList){
					MyPoint beginPoint = linePO.getBeginPoint();
					MyPoint endPoint = linePO.getEndPoint();
					LineString ls = new LineString(2,null);
					ls.setPoint(0, beginPoint.getPoint());
					ls.setPoint(1, endPoint.getPoint());
					IPoint p3 = Arithmetic.GetNearestPoint(x,y,ls);
					double tempDistance = Arithmetic.getDistance(x, y, p3.getX(), p3.getY());
					if(minDistance == -1){
						minDistance = tempDistance;
						lon = p3.getX();
						lat = p3.getY();
						endLineIndex = i;
					    endLineLxlx = linePO.getLxlx();
					}else{
						if(minDistance >tempDistance ){
							minDistance = tempDistance;
							lon = p3.getX();
							lat = p3.getY();
							endLineIndex = i;
					        endLineLxlx = linePO.getLxlx();
						}
					}
					i++;
				}
				if(lon == 0)throw new Exception("无法获取当前点的最短道路距离!");
				
				MyPoint endMyPoint = new MyPoint();
				endMyPoint.setXh(-2);
				endMyPoint.setNodename("终点附近");
				endMyPoint.setPoint(new Point(lon,lat));
				// -2 becomes the graph id of the point near the destination.
				pointMap.put(-2, endMyPoint);
				
				//取得目的地的路线
				LinePO endLinePO= lineList.get(endLineIndex);

				double _distance = Arithmetic.getDistance(lon, lat, endLinePO.getBeginPoint().getPoint().getX(), endLinePO.getBeginPoint().getPoint().getY());
				if(Double.isNaN(_distance)){
					_distance = 0;
				}
				distance = Integer.parseInt(df.format(_distance));
				// Adds begin→-2, weighted by the rounded distance from the snapped destination to
				// the begin end.
				optiRouteArray[z].addRoute(endLinePO.getBeginPoint().getXh() + "",-2 + "" ,distance,endLineLxlx);
				_distance =Arithmetic.getDistance(lon, lat, endLinePO.getEndPoint().getPoint().getX(), endLinePO.getEndPoint().getPoint().getY());
				if(Double.isNaN(_distance)){
					_distance = 0;
				}
				distance = Integer.parseInt(df.format(_distance));
				// Adds -2→end and then removes the original begin→end road, so a route along this
				// segment must pass through -2.
				optiRouteArray[z].addRoute( -2+"",endLinePO.getEndPoint().getXh() + "" ,distance,endLineLxlx);
				optiRouteArray[z].removeRoute(endLinePO.getBeginPoint().getXh()+"",endLinePO.getEndPoint().getXh()+"");
				
				//起点和终点最近的道路是同一线路时，把两点之间的直接关系加入路线表
				if(rkxh == -1 && endLineIndex == beginLineIndex){
					// rkxh is -1 here, so this depends only on both snaps lying on the same
					// segment. The direct edge -1→-2 gets the straight-line distance and lxlx 1;
					// snaps 30 apart give weight 30.
					distance = Integer.parseInt(df.format(Arithmetic.getDistance(beginMyPoint.getPoint().getX(), beginMyPoint.getPoint().getY(), endMyPoint.getPoint().getX(), endMyPoint.getPoint().getY())));
					optiRouteArray[z].addRoute(-1 + "",-2 + "", distance,1);
				}
				// The code treats -1 as no path. With one pass, any found path is accepted against
				// the Double.MAX_VALUE start.
				double minDisance = optiRouteArray[z].getMinDistance(qdXh+"",-2+"");
				// getShortestLine is read right after getMinDistance on the same graph, and only
				// when a path was found.
				if(minDisance!=-1 && minDisance<=initDistance){
					initDistance = minDisance;
					initIndex = z;
					pointMap.put(-2, endMyPoint);
					zdroadName = endLinePO.getBz();
					shortestLine = optiRouteArray[z].getShortestLine();
				}
			}
			
			// No path from qdXh to -2 ends the call with the start and destination road names in
			// the message.
			if(initIndex ==-1){
				throw new Exception("当前没有道路!（起点"+qdroadName+",终点"+zdroadName+"）");
			}
			List<MyPoint> naviPointList = new ArrayList<MyPoint>();
			String xhStr = "";
			if(!res){
				try {
					// The tail of shortestLine after its first id is appended: xhStr1 "-1|4|9" and
					// shortestLine "9|12|-2" give "-1|4|9|12|-2".
					xhStr = xhStr1+shortestLine.substring(shortestLine.indexOf("|"));
				} catch (Exception e) {
					if(e.getMessage() != null && e.getMessage().equals("noroad")){
						throw new Exception("当前没有道路!（起点"+qdroadName+",终点"+zdroadName+"）");
					}else{
						throw new Exception(e.getMessage());
					}
				}
			}else{
				 xhStr = shortestLine;
			}
			
			 System.out.println("最短路线："+xhStr);
			// Virtual ids -1 and -2 split out as text like any other id and map back through
			// pointMap.
			String[] xhArray = xhStr.split("\\|");
			int len = xhArray.length;
			for(int j = 0;j<len;j++){
				naviPointList.add(pointMap.get(new Integer(xhArray[j])));
			}
		
		return getZwxxPointList(naviPointList);
	}
	
	//对所有路线加转弯信息
	public static List<MyPoint> getZwxxPointList(List<MyPoint> naviPointList){
		
		// For each point j, the triples (k, k+1, k+2) are scanned from k = j. The first triple
		// that gets a non-null turn sets the point's zwIndex to the middle index and its zwStr to
		// that turn; with none, they are -1 and null.
		List<MyPoint> naviPointNewList = new ArrayList<MyPoint>();
		//设置下一个转弯指示的下标
		int len = naviPointList.size();
		// The same MyPoint objects are changed and added to the new list, so the caller's list
		// sees the updates as well.
		for(int j = 0 ;j<len;j++){
			MyPoint myPoint = naviPointList.get(j);
			
			String zwStr = null;
			int zwIndex = -1;
			for(int k = j ;k<len;k++){
				// The last two points never start a full triple, so they always keep -1 and null.
				if(k+2 >= len)break;
				zwStr = getTurnDirection(naviPointList.get(k),naviPointList.get(k+1),naviPointList.get(k+2));
				if(zwStr !=null){
					zwIndex = k+1;
					break;
				}
			}
			// For five points with a turn only at triple (2,3,4), points 0 to 2 get zwIndex 3 and
			// points 3 and 4 get -1.
			myPoint.setZwIndex(zwIndex);
			myPoint.setZwStr(zwStr);
			naviPointNewList.add(myPoint);
		}
		return naviPointNewList;
	}
	//以中间点为参考点，根据三点夹角取得转向指令
	public static String getTurnDirection(MyPoint point1, MyPoint point2, MyPoint point3){
		// Degrees at point2 between the leg back to point1 and the leg on to point3, with x as
		// longitude and y as latitude. Going north then east gives 90 (右转), north then west gives
		// 270 (左转), and straight on is about 180 (null). Exactly 120, 200, 240 and 320, and
		// anything from 160 to 200, give null. The -1 that getAngle returns for a repeated point
		// gives null.
		String zwStrCdn = null;
		// Longitude and latitude differences are used as plane coordinates with no scaling.
		double degrees = getAngle(point1.getPoint(), point2.getPoint(), point3.getPoint());
		// The bounds are [0,120) right, (120,160) keep right, (200,240) keep left, (240,320) left,
		// and above 320 U-turn.
		if (degrees < 120 && degrees >= 0) {
			zwStrCdn = "右转";
		}else if (degrees > 120 && degrees < 160) {
			zwStrCdn = "靠右行驶";
		}else if (degrees > 240 && degrees < 320) {
			zwStrCdn = "左转";
		}else if (degrees > 200 && degrees < 240) {
			zwStrCdn = "靠左行驶";
		}else if (degrees > 320) {
			zwStrCdn = "掉头";
		}
		return zwStrCdn;
	}
		
	
	//第一个点，中心点，第二个点
		public static double getAngle(Point first, Point cen, Point second) {
	        // Returns the turn angle at cen in degrees, from 0 up to but not including 360, or -1
	        // when a leg has zero length.
	        double dx1, dx2, dy1, dy2;
	        double angle;

	        // A null first or second point is treated as the unit vector (1,0) from cen.
	        dx1 = first != null? first.getX() - cen.getX() : 1;
	        dx2 = second != null? second.getX() - cen.getX() : 1;
	        dy1 = first != null? first.getY() - cen.getY() : 0;
	        dy2 = second != null? second.getY() - cen.getY() : 0;

	        // The product of the two leg lengths is rounded to float precision. It is 0 when
	        // either neighbour coincides with cen, and that gives the -1 result.
	        double c = (float) (Math.sqrt(dx1 * dx1 + dy1 * dy1) * Math.sqrt((dx2 * dx2 + dy2 * dy2)));
	        if (c == 0)
	            return -1; 
	        // acos alone gives 0 to 180 degrees, with no side.
	        angle = Math.acos((dx1 * dx2 + dy1 * dy2) / c);

	        // A positive cross product moves the angle to 360 minus it. With point1 south of cen
	        // and point3 east, the product is -1 and 90 stays; with point3 west it is 1 and 90
	        // becomes 270.
	        if (dx2 * dy1 - dy2 * dx1 > 0) {
	            angle = (float) (2 * Math.PI - angle);
	        }

	        // The result converts radians to degrees; the reflected branch is already rounded to
	        // float precision.
	        return angle * (180 / Math.PI);
	    }

		//判断点是否在堆场内
		public static boolean isPointContains(HashMap<String,HashMap<String,String>> dcxxMap,Point gpsPoint,int dcdm){
			// The yard row is parsed as in getAllDczbxx, but with "0.0" as the fallback for empty
			// coordinates; a missing yard code throws.
			HashMap<String,String> dcxxMap1 = dcxxMap.get(dcdm+"");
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
			int zbs = dcxxPO.getZbs();
			// The ring has vertex_count+1 positions: the vertices in order, then vertex1 again at
			// position zbs to close it. A count of 4 gives v1, v2, v3, v4, v1.
			LineString line = new LineString(zbs+1,null);
			line.setPoint(0, new Point(dcxxPO.getJd1(),dcxxPO.getWd1()));
			if(zbs > 1){
				line.setPoint(1, new Point(dcxxPO.getJd2(),dcxxPO.getWd2()));
			}
			if(zbs > 2){
				line.setPoint(2, new Point(dcxxPO.getJd3(),dcxxPO.getWd3()));
			}
			if(zbs > 3){
				line.setPoint(3, new Point(dcxxPO.getJd4(),dcxxPO.getWd4()));
			}
			if(zbs > 4){
				line.setPoint(4, new Point(dcxxPO.getJd5(),dcxxPO.getWd5()));
			}
			if(zbs > 5){
				line.setPoint(5, new Point(dcxxPO.getJd6(),dcxxPO.getWd6()));
			}
			// Positions 6 and 7 read getJd7/getWd7 and getJd8/getWd8, which this method never
			// sets.
			if(zbs > 6){
				line.setPoint(6, new Point(dcxxPO.getJd7(),dcxxPO.getWd7()));
			}
			if(zbs > 7){
				line.setPoint(7, new Point(dcxxPO.getJd8(),dcxxPO.getWd8()));
			}
			
			line.setPoint(zbs, new Point(dcxxPO.getJd1(),dcxxPO.getWd1()));
			LinearRing ring = (LinearRing)line.toLinearRing();
			Polygon pg = new Polygon(ring);
			// The closed ring becomes a polygon, and SpatialOperator.contains decides whether the
			// GPS point lies in it.
			boolean res = so.contains(pg,gpsPoint);
			return res;
	}
		
	//八方向：0 无效 1北（337.5-22.5），2东北（22.5-67.5），3东（67.5-112.5），4东南（112.5-157.5）
	//，5南（157.5==202.5），6西南（202.5==247.5），7西（247.5==292.5），8，西北（292.5==337.5）
	public static int getFangxiangjiao(Point gpsPoint,Point dwpoint){
    	// The azimuth runs from the first point toward the second and is sorted into eight
    	// 45-degree sectors.
    	double direFloat = Azimuth.calc(gpsPoint.getX(), gpsPoint.getY(), dwpoint.getX(), dwpoint.getY());
		int indexDire = 0;
    	// Each upper boundary belongs to its sector, so 22.5 gives 1 and 67.5 gives 2. Anything
    	// above 337.5, or at most 22.5 including negative values, gives 1.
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
		// A NaN azimuth matches no range and returns 0, which callers read as unknown.
		return indexDire;
    }
	
	 /**
     * 按标记编号查标记经纬度
     * @param dwxxMap
     * @param dwbh
     * @return 标记坐标信息
     */
public static DwxxPO getDwzbxxByDwbh(HashMap<String,HashMap<String,String>> dwxxMap,String dwbh){
	// Returns the object itself instead of a one-element list; a dwbh missing from dwxxMap throws.
	HashMap<String,String> dwxxMap1 = dwxxMap.get(dwbh);
	DecimalFormat df = new DecimalFormat("#.000000");
	DwxxPO dwxxPO = new DwxxPO();
	// Unlike getAllDwzbxx, the name falls back on the text "null", and empty coordinates fall back
	// on "0.0".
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
 * Routes from the GPS position to the yard exit over a fresh OptiRoute graph of the yard's roads.
 * The call fails outside the yard polygon or in a yard with no exit point.
 */
public static List<MyPoint> getExitNaviLine(HashMap<String,HashMap<String,String>> dcxxMap,HashMap<String,HashMap<String,String>> LxxxMap,
		HashMap<String,HashMap<String,String>> LkxxMap,Point gpsPoint,int dcdm,int fxj)throws Exception{
	
	List<LinePO> lineList = new ArrayList<LinePO>();
	HashMap<Integer,MyPoint> pointMap = new HashMap<Integer,MyPoint>();
	DecimalFormat df = new DecimalFormat("#");
	int distance;
	double minDistance = -1;
	double lon = 0;
	double lat = 0;
	// -1 means no exit has been found; a type-4 endpoint overwrites it.
	int exitXh = -1;
	DecimalFormat df6 = new DecimalFormat("#.000000");
	// Only this one graph is built, and the start edges and removal below change it directly.
	OptiRoute optiRoute = new OptiRoute();
	for(String key:LxxxMap.keySet()){
		HashMap<String,String> LxxxMapA = LxxxMap.get(key);
		// Here the text "null" maps ids and lxlx to 0, and a missing lxlx key too, as in
		// initAllRoutes.
		int fpoint = Integer.parseInt(LxxxMapA.get("beginpid").equals("null")?"0":LxxxMapA.get("beginpid"));
		int tpoint = Integer.parseInt(LxxxMapA.get("endpid").equals("null")?"0":LxxxMapA.get("endpid"));
		int dcdmA = Integer.parseInt(LxxxMapA.get("dcid").equals("null")?"0":LxxxMapA.get("dcid"));
		int lxlx =  Integer.parseInt(LxxxMapA.get("lxlx") == null || LxxxMapA.get("lxlx").equals("null")?"0":LxxxMapA.get("lxlx"));
		
		HashMap<String,String> LkxxMapB = LkxxMap.get(fpoint+"");
		int b_dcdm = Integer.parseInt(LkxxMapB.get("dcid").equals("null")?"0":LkxxMapB.get("dcid"));
		int kplxB = Integer.parseInt(LkxxMapB.get("type").equals("null")?"0":LkxxMapB.get("type"));//卡口点类型
		
		HashMap<String,String> LkxxMapC = LkxxMap.get(tpoint+"");
		int c_dcdm = Integer.parseInt(LkxxMapC.get("dcid").equals("null")?"0":LkxxMapC.get("dcid"));
		int kplxC = Integer.parseInt(LkxxMapC.get("type").equals("null")?"0":LkxxMapC.get("type"));//卡口点类型
		
		if(dcdmA == b_dcdm && dcdmA == c_dcdm && dcdmA == dcdm ){//堆场代码相同
		//类型为4的点为堆场出口
		if(kplxB == 4){
			// With several exit points, the last one met in HashMap iteration order wins.
			exitXh = fpoint;
		}
		if(kplxC == 4){
			exitXh = tpoint;
		}
			
			String bz;
			if(LxxxMapA.get("name").equals("null")){
				bz = "";
			}else{
				bz = LxxxMapA.get("name");
			}
			// Unlike getNaviLine, coordinates here are rounded to six decimals, and "null" becomes
			// 0.
			double lon1 = Double.parseDouble(df6.format(Double.parseDouble(LkxxMapB.get("longitude").equals("null")?"0":LkxxMapB.get("longitude"))));
			double lat1 = Double.parseDouble(df6.format(Double.parseDouble(LkxxMapB.get("latitude").equals("null")?"0":LkxxMapB.get("latitude"))));
			String bz1;
			if(LkxxMapB.get("name").equals("null")){
				bz1 = "0";
			}else{
				bz1 = LkxxMapB.get("name");
			}
			MyPoint point1 = new MyPoint();
			point1.setXh(fpoint);
			point1.setPoint(new Point(lon1,lat1));
			point1.setNodename(bz1);
			point1.setKplx(kplxB);
			double lon2 = Double.parseDouble(df6.format(Double.parseDouble(LkxxMapC.get("longitude").equals("null")?"0":LkxxMapC.get("longitude"))));
			double lat2 = Double.parseDouble(df6.format(Double.parseDouble(LkxxMapC.get("latitude").equals("null")?"0":LkxxMapC.get("latitude"))));
			String n2 = LkxxMapC.get("name").equals("null")?"0":LkxxMapC.get("name");
			MyPoint point2 = new MyPoint();
			point2.setXh(tpoint);
			point2.setPoint(new Point(lon2,lat2));
			point2.setNodename(n2);
			point2.setKplx(kplxC);
			int distance1 = Integer.parseInt(df.format(Arithmetic.getDistance(lon1, lat1, lon2, lat2)));
			pointMap.put(fpoint, point1);
			pointMap.put(tpoint, point2);
			LinePO linePO = new LinePO();
			linePO.setBeginPoint(point1);
			linePO.setEndPoint(point2);
			linePO.setDistance(distance1);
			linePO.setLxlx(lxlx);
			linePO.setBz(bz);
			lineList.add(linePO);
			
			optiRoute.addRoute(fpoint + "",tpoint + "" , distance1,lxlx);
		}	
	}
	// Checked before the yard polygon, so a yard without an exit fails even when the vehicle is
	// inside it.
	if(exitXh == -1)throw new Exception("当前堆场没有出口关键点信息(堆场"+dcdm+")!");
	
	// Outside the polygon the route is refused with the message at the next check.
	boolean res = isPointContains(dcxxMap,gpsPoint,dcdm);
	
	int beginLineIndex = -1;
	int beginLineLxlx = 0;
	
	if(!res){//不在堆场区域内
		throw new Exception("您现在已经离开堆场出口，导航结束!");
	}
	
	// 取得起始点与线路的最短距离点
	int i = 0;
	// The start is snapped onto the nearest kept segment, and the first segment wins on a tie.
	for(LinePO linePO:lineList){
		
		MyPoint beginPoint = linePO.getBeginPoint();
		MyPoint endPoint = linePO.getEndPoint();
		LineString ls = new LineString(2,null);
		ls.setPoint(0, beginPoint.getPoint());
		ls.setPoint(1, endPoint.getPoint());
		IPoint p3 = Arithmetic.GetNearestPoint(gpsPoint.getX(),gpsPoint.getY(),ls);
		double tempDistance = Arithmetic.getDistance(gpsPoint.getX(), gpsPoint.getY(), p3.getX(), p3.getY());
		
		if(minDistance == -1){
			minDistance = tempDistance;
			lon = p3.getX();
			lat = p3.getY();
			beginLineIndex = i;
			beginLineLxlx = linePO.getLxlx();
		}else{
			if(minDistance >tempDistance ){
				minDistance = tempDistance;
				lon = p3.getX();
				lat = p3.getY();
				beginLineIndex = i;
				beginLineLxlx = linePO.getLxlx();
			}
		}
		i++;
	}
	if(lon == 0)throw new Exception("无法获取当前点的最短道路距离!");
	
	//加入地图中
	
	MyPoint beginMyPoint = new MyPoint();
	// The snapped start gets id -1 in both pointMap and the graph.
	beginMyPoint.setXh(-1);
	beginMyPoint.setNodename("起点");
	beginMyPoint.setPoint(new Point(lon,lat));
	pointMap.put(-1, beginMyPoint);
	//取得起点最近的线段
	LinePO beginLinePO = lineList.get(beginLineIndex);
	
	String qdroadName = beginLinePO.getBz();
	
	//两点距离
	double _distanceB = Arithmetic.getDistance(lon, lat, beginLinePO.getBeginPoint().getPoint().getX(), beginLinePO.getBeginPoint().getPoint().getY());
	if(Double.isNaN(_distanceB)){
		_distanceB = 0;
	}
	distance = Integer.parseInt(df.format(_distanceB));
	int fxjBegin = getFangxiangjiao(new Point(lon,lat),beginLinePO.getBeginPoint().getPoint());
	// A heading that matches neither direction of the start segment is treated as unknown.
	if(fxj != fxjBegin && fxj != getFangxiangjiao(new Point(lon,lat),beginLinePO.getEndPoint().getPoint())){
		fxj = 0;
	}
	// As in getPointNaviLine, begin→-1 is added for a heading toward the begin end or an unknown
	// one.
	if(fxj == fxjBegin || fxj == 0){
		optiRoute.addRoute(beginLinePO.getBeginPoint().getXh() + "",-1 + "" , distance,beginLineLxlx);
	}
	//起始记录点与路线关联
	double s = Arithmetic.getDistance(lon, lat, beginLinePO.getEndPoint().getPoint().getX(), beginLinePO.getEndPoint().getPoint().getY());
	if(Double.isNaN(s)){
		s = 0;
	}
	distance = Integer.parseInt(df.format(s));
	int fxjEnd = getFangxiangjiao(new Point(lon,lat),beginLinePO.getEndPoint().getPoint());
	// -1→end is added for a heading toward the end node or an unknown one, and with fxj 0 both
	// edges exist.
	if(fxj == fxjEnd || fxj == 0){
		optiRoute.addRoute(-1 + "",beginLinePO.getEndPoint().getXh() + "" , distance,beginLineLxlx);
	}
	// A known heading removes the original begin→end road, so travel along it has to pass through
	// -1.
	if(fxj > 0){
		optiRoute.removeRoute(beginLinePO.getBeginPoint().getXh()+"",beginLinePO.getEndPoint().getXh()+"");
	}
	
	List<MyPoint> naviPointList = new ArrayList<MyPoint>();
	String xhStr = "";
	
	try {
		 // The path runs from the virtual start -1 to the exit, and only a "noroad" failure is
		 // reworded.
		 xhStr = optiRoute.show("-1",exitXh + "");
	} catch (Exception e) {
		if(e.getMessage() != null && e.getMessage().equals("noroad")){
			throw new Exception("当前没有道路!（起点"+qdroadName+"）");
		}else{
			throw new Exception(e.getMessage());
		}
		
	}
	 // Each id, including -1, is mapped back through pointMap, then turn hints are added.
	 String[] xhArray = xhStr.split("\\|");
	 int len = xhArray.length;
	
	for(int j = 0;j<len;j++){
		naviPointList.add(pointMap.get(new Integer(xhArray[j])));
	}
	return getZwxxPointList(naviPointList);
}

/**
 * Returns the speed of a kept yard segment that lies closer than minRange to the GPS fix, or -1 if
 * none does.
 */
public static int getLimitSpeed(HashMap<String,HashMap<String,String>> LxxxMap,
		HashMap<String,HashMap<String,String>> LkxxMap,int dcdm,Point gpsPoint,int minRange){
	
	DecimalFormat df = new DecimalFormat("#.000000");
	int limitSpeed = -1;
	for(String key:LxxxMap.keySet()){
		HashMap<String,String> LxxxMapA = LxxxMap.get(key);
		int fpoint = Integer.parseInt(LxxxMapA.get("beginpid").equals("null")?"0":LxxxMapA.get("beginpid"));
		int tpoint = Integer.parseInt(LxxxMapA.get("endpid").equals("null")?"0":LxxxMapA.get("endpid"));
		int dcdmA = Integer.parseInt(LxxxMapA.get("dcid").equals("null")?"0":LxxxMapA.get("dcid"));
		String bz = "";
		if(LxxxMapA.get("name").equals("null")){
			bz = "";
		}else{
			bz = LxxxMapA.get("name");
		}
		int lxlx =  Integer.parseInt(LxxxMapA.get("lxlx") == null || LxxxMapA.get("lxlx").equals("null")?"0":LxxxMapA.get("lxlx"));
		// A speed of "null" counts as 0, so a matched segment can return 0 rather than -1.
		int speed = Integer.parseInt(LxxxMapA.get("speed").equals("null")?"0":LxxxMapA.get("speed"));
		
		HashMap<String,String> LkxxMapB = LkxxMap.get(fpoint+"");
		int b_dcdm = Integer.parseInt(LkxxMapB.get("dcid").equals("null")?"0":LkxxMapB.get("dcid"));
		int kplxB = Integer.parseInt(LkxxMapB.get("type").equals("null")?"0":LkxxMapB.get("type"));//卡口点类型
		
		HashMap<String,String> LkxxMapC = LkxxMap.get(tpoint+"");
		int c_dcdm = Integer.parseInt(LkxxMapC.get("dcid").equals("null")?"0":LkxxMapC.get("dcid"));
		int kplxC = Integer.parseInt(LkxxMapC.get("type").equals("null")?"0":LkxxMapC.get("type"));//卡口点类型
		
		// The same three-way dcid filter as the routing methods; only roads of yard dcdm are
		// tested.
		if(dcdmA == b_dcdm && dcdmA == c_dcdm && dcdmA == dcdm ){
			
			double lon1 = Double.parseDouble(df.format(Double.parseDouble(LkxxMapB.get("longitude").equals("")?"0":LkxxMapB.get("longitude"))));
			double lat1 = Double.parseDouble(df.format(Double.parseDouble(LkxxMapB.get("latitude").equals("")?"0":LkxxMapB.get("latitude"))));
			Point tempPoint1 = new Point(lon1,lat1);
			double lon2 = Double.parseDouble(df.format(Double.parseDouble(LkxxMapC.get("longitude").equals("")?"0":LkxxMapC.get("longitude"))));
			double lat2 = Double.parseDouble(df.format(Double.parseDouble(LkxxMapC.get("latitude").equals("")?"0":LkxxMapC.get("latitude"))));
			Point tempPoint2 = new Point(lon2,lat2);
			//当前线段
			LineString ls = new LineString(2,null);
			ls.setPoint(0, tempPoint1);
			ls.setPoint(1, tempPoint2);
			IPoint p3 = Arithmetic.GetNearestPoint(gpsPoint.getX(),gpsPoint.getY(),ls);
			// A segment for which GetNearestPoint gives null is skipped.
			if(p3 == null)continue;
			double distance = Arithmetic.getDistance(gpsPoint.getX(),gpsPoint.getY(), p3.getX(), p3.getY());
			// The first segment in HashMap order that is within range wins, not the nearest one.
			// With minRange 10, a segment 8 away seen before one 2 away returns the first
			// segment's speed.
			if(distance <minRange){
				limitSpeed = speed;
				break;
			}
		}
	}
	return limitSpeed;
}

/**
 * Uses the same segment scan and range rule as getLimitSpeed, but only reports whether any kept
 * segment is within minRange.
 */
public static boolean isContaintLine(HashMap<String,HashMap<String,String>> LxxxMap,HashMap<String,HashMap<String,String>> LkxxMap,int dcdm,Point gpsPoint,int minRange){
	
	DecimalFormat df = new DecimalFormat("#.000000");
	boolean res = false;
	for(String key:LxxxMap.keySet()){
		HashMap<String,String> LxxxMapA = LxxxMap.get(key);
		int fpoint = Integer.parseInt(LxxxMapA.get("beginpid").equals("null")?"0":LxxxMapA.get("beginpid"));
		int tpoint = Integer.parseInt(LxxxMapA.get("endpid").equals("null")?"0":LxxxMapA.get("endpid"));
		int dcdmA = Integer.parseInt(LxxxMapA.get("dcid").equals("null")?"0":LxxxMapA.get("dcid"));
		String bz = "";
		if(LxxxMapA.get("name").equals("null")){
			bz = "";
		}else{
			bz = LxxxMapA.get("name");
		}
		int lxlx =  Integer.parseInt(LxxxMapA.get("lxlx") == null || LxxxMapA.get("lxlx").equals("null")?"0":LxxxMapA.get("lxlx"));
		
		HashMap<String,String> LkxxMapB = LkxxMap.get(fpoint+"");
		int b_dcdm = Integer.parseInt(LkxxMapB.get("dcid").equals("null")?"0":LkxxMapB.get("dcid"));
		int kplxB = Integer.parseInt(LkxxMapB.get("type").equals("null")?"0":LkxxMapB.get("type"));//卡口点类型
		
		HashMap<String,String> LkxxMapC = LkxxMap.get(tpoint+"");
		int c_dcdm = Integer.parseInt(LkxxMapC.get("dcid").equals("null")?"0":LkxxMapC.get("dcid"));
		int kplxC = Integer.parseInt(LkxxMapC.get("type").equals("null")?"0":LkxxMapC.get("type"));//卡口点类型
		
		if(dcdmA == b_dcdm && dcdmA == c_dcdm && dcdmA == dcdm ){
			
			double lon1 = Double.parseDouble(df.format(Double.parseDouble(LkxxMapB.get("longitude").equals("")?"0":LkxxMapB.get("longitude"))));
			double lat1 = Double.parseDouble(df.format(Double.parseDouble(LkxxMapB.get("latitude").equals("")?"0":LkxxMapB.get("latitude"))));
			Point tempPoint1 = new Point(lon1,lat1);
			double lon2 = Double.parseDouble(df.format(Double.parseDouble(LkxxMapC.get("longitude").equals("")?"0":LkxxMapC.get("longitude"))));
			double lat2 = Double.parseDouble(df.format(Double.parseDouble(LkxxMapC.get("latitude").equals("")?"0":LkxxMapC.get("latitude"))));
			Point tempPoint2 = new Point(lon2,lat2);
			//当前线段
			LineString ls = new LineString(2,null);
			ls.setPoint(0, tempPoint1);
			ls.setPoint(1, tempPoint2);
			IPoint p3 = Arithmetic.GetNearestPoint(gpsPoint.getX(),gpsPoint.getY(),ls);
			if(p3 == null)continue;
			double distance = Arithmetic.getDistance(gpsPoint.getX(),gpsPoint.getY(), p3.getX(), p3.getY());
			// The test is a strict <, so a distance exactly equal to minRange does not count.
			if(distance <minRange){
				res = true;
				break;
			}
		}
	}
	return res;
}

//按参数代码取得系统参数值
public static String getXtcs(HashMap<String,String> xtcsMap,String csdm)
{
	String csz = null;
	// Scans every key and keeps the value of the equal one, which gives the same result as a
	// direct get. An absent or null csdm gives null.
	for(String key1:xtcsMap.keySet()){
		if(key1.equals(csdm)){
			csz = xtcsMap.get(key1);
		}
	}
	return csz;
}

/**
 * The only writer of dcpg and zbpg; getDcpg and getZbpg return null until it has run with rows of
 * types 1 and 2.
 */
public void getQyzbxx(HashMap<String,HashMap<String,String>> QyfwMap){
	
		DecimalFormat df = new DecimalFormat("#.000000");
		// One DcxxPO is reused for every row, so vertex values not set in a row stay over from the
		// previous one.
		DcxxPO dcxxPO = new DcxxPO();
		for(String key:QyfwMap.keySet()){
		
			HashMap<String,String> QyfwMap1 = QyfwMap.get(key);
			// qylx picks the target polygon below, and "null" becomes 0, which matches neither.
			int qylx = Integer.parseInt(QyfwMap1.get("qylx").equals("null")?"0":QyfwMap1.get("qylx"));
			dcxxPO.setDcdm(qylx);
			dcxxPO.setDcmc(QyfwMap1.get("qymc").equals("null")?"":QyfwMap1.get("qymc"));
			int zbs = Integer.parseInt(QyfwMap1.get("zbs").equals("null")?"0":QyfwMap1.get("zbs"));
			dcxxPO.setZbs(zbs);
			dcxxPO.setWd1(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("wd1").equals("")?"0.0":QyfwMap1.get("wd1")))));
			dcxxPO.setJd1(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("jd1").equals("")?"0.0":QyfwMap1.get("jd1")))));
			dcxxPO.setWd2(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("wd2").equals("")?"0.0":QyfwMap1.get("wd2")))));
			dcxxPO.setJd2(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("jd2").equals("")?"0.0":QyfwMap1.get("jd2")))));
			dcxxPO.setWd3(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("wd3").equals("")?"0.0":QyfwMap1.get("wd3")))));
			dcxxPO.setJd3(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("jd3").equals("")?"0.0":QyfwMap1.get("jd3")))));
			dcxxPO.setWd4(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("wd4").equals("")?"0.0":QyfwMap1.get("wd4")))));
			dcxxPO.setJd4(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("jd4").equals("")?"0.0":QyfwMap1.get("jd4")))));
			dcxxPO.setWd5(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("wd5").equals("")?"0.0":QyfwMap1.get("wd5")))));
			dcxxPO.setJd5(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("jd5").equals("")?"0.0":QyfwMap1.get("jd5")))));
			dcxxPO.setWd6(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("wd6").equals("")?"0.0":QyfwMap1.get("wd6")))));
			dcxxPO.setJd6(Double.parseDouble(df.format(Double.parseDouble(QyfwMap1.get("jd6").equals("")?"0.0":QyfwMap1.get("jd6")))));
			
			
			// The ring is closed as in isPointContains: vertex_count+1 positions, ending with
			// vertex1 again.
			LineString line = new LineString(zbs+1,null);
			line.setPoint(0, new Point(dcxxPO.getJd1(),dcxxPO.getWd1()));
			if(zbs > 1){
				line.setPoint(1, new Point(dcxxPO.getJd2(),dcxxPO.getWd2()));
			}
			if(zbs > 2){
				line.setPoint(2, new Point(dcxxPO.getJd3(),dcxxPO.getWd3()));
			}
			if(zbs > 3){
				line.setPoint(3, new Point(dcxxPO.getJd4(),dcxxPO.getWd4()));
			}
			if(zbs > 4){
				line.setPoint(4, new Point(dcxxPO.getJd5(),dcxxPO.getWd5()));
			}
			if(zbs > 5){
				line.setPoint(5, new Point(dcxxPO.getJd6(),dcxxPO.getWd6()));
			}
			if(zbs > 6){
				line.setPoint(6, new Point(dcxxPO.getJd7(),dcxxPO.getWd7()));
			}
			if(zbs > 7){
				line.setPoint(7, new Point(dcxxPO.getJd8(),dcxxPO.getWd8()));
			}
			
			line.setPoint(zbs, new Point(dcxxPO.getJd1(),dcxxPO.getWd1()));
			LinearRing ring = (LinearRing)line.toLinearRing();
			// Rows of types other than 1 and 2 build a ring that is then discarded.
			if(qylx == 1){
				dcpg = new Polygon(ring);
			}
			if(qylx == 2){
				zbpg = new Polygon(ring);
			}
		}
	}

/**
 * Null until getQyzbxx has read a row with qylx 1.
 */
public Polygon getDcpg(){
	return dcpg;
}

/**
 * Null until getQyzbxx has read a row with qylx 2.
 */
public Polygon getZbpg(){
	return zbpg;
}
}
