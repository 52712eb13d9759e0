/*
 * Builds a small two-yard road network as string-keyed maps and checks the route planning in Utils
 * against it. It covers shortest routes with turn hints, edges blocked by reInitAllRoutes, routes
 * that follow the vehicle's heading, and exit routes, along with the message each failure raises.
 * setUp refills the five maps and rebuilds the shared graph before every test, so a test that
 * blocks edges must call initAllRoutes again before its later steps. The remaining tests cover
 * point-in-yard lookup, heading codes, turn bands from getZwxxPointList and speed limits near a
 * road, all with coordinates written in grid steps and converted by lon and lat.
 */
package com.velvabex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import cn.braverex.gridgis.geometry.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * In-yard route computing on a small yard:
 * <pre>
 *             4
 *               \
 *  1(入口)--2--3--5==>6(出口)     5->6 one-way; yard 2 (7-8) has its own entrance
 * </pre>
 * 1 step in x is 0.001 degrees of longitude (about 90 m), in y 0.001 degrees of latitude.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {
	/**
	 * Tables keyed by record id, each record a map from column name to string value: setUp fills
	 * dcxx with yard() records, dwxx with the berth, lxxx through line(), lkxx through keyPoint(),
	 * and marks with one marker position.
	 */
	private HashMap<String, HashMap<String, String>> dcxx, dwxx, lxxx, lkxx, marks;

	/**
	 * Turns a grid step into longitude, so x = 2 gives 120.002.
	 */
	static double lon(double x) {
		return 120 + x * 0.001;
	}

	static double lat(double y) {
		return 36 + y * 0.001;
	}

	/**
	 * Longitude goes in as the Point's x and latitude as its y, which the assertions on getX()
	 * rely on.
	 */
	static Point p(double x, double y) {
		return new Point(lon(x), lat(y));
	}

	/**
	 * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException when
	 * it reaches the last key.
	 */
	static HashMap<String, String> row(String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	/**
	 * The tests treat type 1 as an entrance, since adding point 9 with type 1 gives an entrance
	 * count of 2. They treat type 4 as the point that getPointByDcdmKplx looks up.
	 */
	void keyPoint(int id, int dcid, int type, String name, double x, double y) {
		lkxx.put(id + "", row("id", id + "", "dcid", dcid + "", "type", type + "", "name", name,
				"longitude", lon(x) + "", "latitude", lat(y) + ""));
	}

	/**
	 * L6 is the only segment with lxlx 1, and it is the one-way 5 to 6 leg; every other segment
	 * uses 0.
	 */
	void line(String key, int from, int to, int dcid, int lxlx, String name, int speed) {
		lxxx.put(key, row("beginpid", from + "", "endpid", to + "", "dcid", dcid + "", "lxlx", lxlx + "",
				"name", name, "speed", speed + ""));
	}

	/** yard polygon record; coordinates as x,y pairs in steps */
	static HashMap<String, String> yard(String id, double... xy) {
		// vertex_count is the number of x,y pairs passed in, stored as text.
		HashMap<String, String> m = row("id", id, "dc_num", "堆场" + id, "vertex_count", xy.length / 2 + "");
		// All eight vertex slots are written: a four-pair yard gets its corners in slots 1 to 4
		// and empty strings in slots 5 to 8.
		for (int i = 1; i <= 8; i++) {
			boolean has = i <= xy.length / 2;
			m.put("vertex" + i + "_long", has ? lon(xy[i * 2 - 2]) + "" : "");
			m.put("vertex" + i + "_latitude", has ? lat(xy[i * 2 - 1]) + "" : "");
		}
		return m;
	}

	/**
	 * Runs before every test, so edits a test makes to the maps, such as point 9 and L8, do not
	 * reach the next test.
	 */
	@Before
	public void setUp() {
		dcxx = new HashMap<String, HashMap<String, String>>();
		dwxx = new HashMap<String, HashMap<String, String>>();
		lxxx = new HashMap<String, HashMap<String, String>>();
		lkxx = new HashMap<String, HashMap<String, String>>();
		marks = new HashMap<String, HashMap<String, String>>();
		// Point 4 sits at y 1.5, which makes 2-4-5 (about 167 + 105 m) longer than 2-3-5 (about 90
		// + 111 m).
		keyPoint(1, 1, 1, "入口", 0, 0);
		keyPoint(2, 1, 0, "路口A", 1, 0);
		keyPoint(3, 1, 0, "路口B", 2, 0);
		keyPoint(4, 1, 0, "路口C", 1, 1.5);
		keyPoint(5, 1, 0, "路口D", 2, 1);
		keyPoint(6, 1, 4, "出口", 3, 1);
		// Yard 2's points lie far from yard 1 and are joined only to each other by L7.
		keyPoint(7, 2, 1, "二场入口", 10, 10);
		keyPoint(8, 2, 0, "二场路口", 11, 10);
		line("L1", 1, 2, 1, 0, "主路", 20);
		line("L2", 2, 3, 1, 0, "主路", 20);
		line("L3", 2, 4, 1, 0, "支路", 15);
		line("L4", 4, 5, 1, 0, "北路", 15);
		line("L5", 3, 5, 1, 0, "东路", 15);
		line("L6", 5, 6, 1, 1, "出口路", 10);
		line("L7", 7, 8, 2, 0, "二场路", 10);
		// Yard 1 is the rectangle from (-0.5,-0.5) to (3.5,2) around points 1 to 6; yard 2 is a
		// box around points 7 and 8.
		dcxx.put("1", yard("1", -0.5, -0.5, 3.5, -0.5, 3.5, 2, -0.5, 2));
		dcxx.put("2", yard("2", 9.5, 9.5, 11.5, 9.5, 11.5, 10.5, 9.5, 10.5));
		// Berth B1 is a square just east of point 3, spanning x 2.1 to 2.3 and y 0.2 to 0.4; berth
		// records get six vertex slots rather than a yard's eight.
		HashMap<String, String> berth = row("mass_num", "B1", "vertex_count", "4");
		double[] bxy = { 2.1, 0.2, 2.3, 0.2, 2.3, 0.4, 2.1, 0.4 };
		for (int i = 1; i <= 6; i++) {
			berth.put("vertex" + i + "_long", i <= 4 ? lon(bxy[i * 2 - 2]) + "" : "");
			berth.put("vertex" + i + "_latitude", i <= 4 ? lat(bxy[i * 2 - 1]) + "" : "");
		}
		dwxx.put("B1", berth);
		// Mark 1 lies on segment 3-5, a fifth of a step above point 3.
		marks.put("1", row("longitude", lon(2) + "", "latitude", lat(0.2) + ""));
		// Builds the shared graph that getNaviLine and getLine route on; reInitAllRoutes changes
		// the same graph.
		Utils.initAllRoutes(8, null, lxxx, lkxx);
	}

	/**
	 * Reduces a route to its point numbers so it can be compared as a list; the heading-based
	 * routes use -1 for the vehicle's position and -2 for the end point.
	 */
	static List<Integer> ids(List<MyPoint> route) {
		List<Integer> ids = new ArrayList<Integer>();
		for (MyPoint mp : route)
			ids.add(mp.getXh());
		return ids;
	}

	/**
	 * Passes only when the call throws a RuntimeException carrying the expected message. A normal
	 * return reaches fail(), whose AssertionError is not caught here, so the test fails.
	 */
	static void assertThrows(String message, Runnable call) {
		try {
			call.run();
			fail("expected: " + message);
		} catch (RuntimeException e) {
			// wrap puts a checked exception inside a RuntimeException, so one level is unwrapped
			// to read the message the routing code threw.
			Throwable t = e.getCause() != null ? e.getCause() : e;
			assertEquals(message, t.getMessage());
		}
	}

	/**
	 * Unlike Runnable, it may throw checked exceptions, so the routing calls can be written
	 * directly inside assertThrows.
	 */
	interface Call {
		Object run() throws Exception;
	}

	/**
	 * Runtime exceptions pass through unchanged; checked ones are wrapped with the original as
	 * cause, which assertThrows then reads.
	 */
	static Runnable wrap(final Call c) {
		return new Runnable() {
			public void run() {
				try {
					c.run();
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
	}

	// shortest route on the shared graph, with the turn at 3
	@Test
	public void naviLineOnSharedGraphTakesShortestRouteWithTurnHints() throws Exception {
		List<MyPoint> route = Utils.getNaviLine(dcxx, dwxx, lxxx, lkxx, marks, p(0.1, -0.02), null, "point", 5, 1, 0, 8, false, 0);
		// The route 1-2-3-5 is about 201 m, against about 272 m through point 4.
		assertEquals(Arrays.asList(1, 2, 3, 5), ids(route));
		assertEquals("入口", route.get(0).getNodename());
		// The first point's hint refers to index 2, point 3, where the road turns from east to
		// north, which is a left turn; point 3 itself carries -1.
		assertEquals(2, route.get(0).getZwIndex());
		assertEquals("左转", route.get(0).getZwStr());
		assertEquals(-1, route.get(2).getZwIndex());
		// Route points take the key point's coordinates, so point 3's longitude is exactly lon(2).
		assertEquals(lon(2), route.get(2).getPoint().getX(), 1e-9);

		// a berth target (its first vertex lies next to segment 3-5, near 3) and the plain getLine
		assertEquals(Arrays.asList(1, 2, 3), ids(Utils.getNaviLine(dcxx, dwxx, lxxx, lkxx, marks, p(0.1, 0), "B1", "field", 0, 1, 0, 8, false, 0)));
		assertEquals(Arrays.asList(1, 2, 3, 5), ids(Utils.getLine(dcxx, dwxx, lxxx, lkxx, marks, p(0.1, 0), null, "point", 5, 1, 8)));
	}

	// reInitAllRoutes blocks edges; error paths
	@Test
	public void naviLineErrors() throws Exception {
		// The pairs 5,3 and 5,4 close the ways into 5 from 3 and from 4. Point 5 becomes
		// unreachable, while leaving 5 still works, as the next assertion shows.
		Utils.reInitAllRoutes(8, null, lxxx, lkxx, Arrays.asList(5, 3, 5, 4));
		assertThrows("noroad", wrap(new Call() {
			public Object run() throws Exception {
				return Utils.getNaviLine(dcxx, dwxx, lxxx, lkxx, marks, p(0.1, 0), null, "point", 5, 1, 0, 8, false, 0);
			}
		}));
		// the way back 5->3 is still open
		assertEquals(Arrays.asList(5, 3, 2, 1), ids(Utils.getNaviLine(dcxx, dwxx, lxxx, lkxx, marks, p(2, 0.9), null, "point", 1, 1, 0, 8, false, 0)));

		// Restores the unblocked graph; otherwise the blocks would stay for the checks below.
		Utils.initAllRoutes(8, null, lxxx, lkxx);
		// the mark lies on 3-5 next to 3: a two-point route whose target road does not touch the start
		assertThrows("没有可规划道路", wrap(new Call() {
			public Object run() throws Exception {
				return Utils.getNaviLine(dcxx, dwxx, lxxx, lkxx, marks, p(1.1, 0), null, "mark", 1, 1, 0, 8, false, 0);
			}
		}));
		// A second type-1 point in yard 1, linked by L8, gives two entrances, which getNaviLine
		// rejects with the count in its message.
		keyPoint(9, 1, 1, "南入口", 1, -1);
		line("L8", 2, 9, 1, 0, "南路", 10);
		assertThrows("当前堆场入口个数为2!", wrap(new Call() {
			public Object run() throws Exception {
				return Utils.getNaviLine(dcxx, dwxx, lxxx, lkxx, marks, p(0.1, 0), null, "point", 5, 1, 0, 8, false, 0);
			}
		}));
	}

	// per-call graph with the heading; yard 2's entrance no longer counts for yard 1
	@Test
	public void pointNaviLineFollowsHeading() throws Exception {
		// This call builds its own graph from the maps, with heading 3 (east) at (0.5,0) midway
		// along 1-2. The route therefore leaves the vehicle's position (-1) toward 2 and 3 and
		// ends at a -2 point near the target.
		List<MyPoint> route = Utils.getPointNaviLine(dcxx, dwxx, lxxx, lkxx, marks, p(0.5, 0), "point", 5, 1, 3);
		List<Integer> ids = ids(route);
		assertEquals(Arrays.asList(-1, 2, 3), ids.subList(0, 3));
		assertEquals(-2, (int) ids.get(ids.size() - 1));
		assertEquals("终点附近", route.get(route.size() - 1).getNodename());

		// heading west (7) on a road whose west end leads nowhere else
		assertThrows("当前没有道路!（起点主路,终点null）", wrap(new Call() {
			public Object run() throws Exception {
				// Heading 7, west, points at 1, which has no other road; the message names the
				// start road and a null end road.
				return Utils.getPointNaviLine(dcxx, dwxx, lxxx, lkxx, marks, p(0.5, 0), "point", 5, 1, 7);
			}
		}));
	}

	// a heading that matches neither end of the start road counts as unknown
	@Test
	public void headingAcrossTheStartRoadIsIgnored() throws Exception {
		// heading north (1) on the east-west road 1-2
		List<Integer> ids = ids(Utils.getPointNaviLine(dcxx, dwxx, lxxx, lkxx, marks, p(0.5, 0), "point", 5, 1, 1));
		assertEquals(Arrays.asList(-1, 2, 3), ids.subList(0, 3));
		assertEquals(-2, (int) ids.get(ids.size() - 1));
		// Heading 1 (north) also runs across road 2-3, and the exit route matches the one
		// exitRouteAndLeavingTheYard gets with 0.
		assertEquals(Arrays.asList(-1, 3, 5, 6), ids(Utils.getExitNaviLine(dcxx, lxxx, lkxx, p(1.9, 0), 1, 1)));
	}

	// exit route (OptiRoute) with key-point names, the log it writes, and leaving the yard
	@Test
	public void exitRouteAndLeavingTheYard() throws Exception {
		// Starting at (1.9,0) just west of 3, the route reaches exit 6 through 5 and the one-way
		// L6.
		List<MyPoint> route = Utils.getExitNaviLine(dcxx, lxxx, lkxx, p(1.9, 0), 1, 0);
		assertEquals(Arrays.asList(-1, 3, 5, 6), ids(route));
		assertEquals("出口", route.get(3).getNodename());
		// The first hint is the bend from east on 2-3 to north on 3-5.
		assertEquals("左转", route.get(0).getZwStr());
		// getExitNaviLine appends to a file named for today's date under AreaNavi/log on external
		// storage; the test expects it to hold the shortest-path line for -1 to 6.
		File log = new File(Environment.getExternalStorageDirectory(),
				"AreaNavi/log/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt");
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("-1到6的最短路径为"));

		assertThrows("您现在已经离开堆场出口，导航结束!", wrap(new Call() {
			public Object run() throws Exception {
				// (5,5) lies outside both yards, which the method reports as having left the yard.
				return Utils.getExitNaviLine(dcxx, lxxx, lkxx, p(5, 5), 1, 0);
			}
		}));
	}

	// turn bands, a forced U-turn, and the input left unchanged
	@Test
	public void turnHints() {
		List<MyPoint> pts = new ArrayList<MyPoint>();
		// Path: north from (0,0) to (0,1), east to (1,1), back west to (0,1), then north to (0,2).
		// That makes a right turn, a reversal and another right turn.
		double[] xy = { 0, 0, 0, 1, 1, 1, 0, 1, 0, 2 };
		for (int i = 0; i < xy.length; i += 2) {
			MyPoint mp = new MyPoint();
			mp.setXh(i / 2);
			mp.setPoint(new Point(xy[i], xy[i + 1]));
			pts.add(mp);
		}
		// The hints come back as new points; the check on pts.get(0) shows the input gets no hint.
		List<MyPoint> hints = Utils.getZwxxPointList(pts);
		assertEquals("右转", hints.get(0).getZwStr());
		// Each hint refers to the index of the point where the turn happens: point 0 to the bend
		// at 1, and point 1 to the reversal at 2.
		assertEquals(1, hints.get(0).getZwIndex());
		assertEquals("掉头", hints.get(1).getZwStr());
		assertEquals(2, hints.get(1).getZwIndex());
		assertEquals("右转", hints.get(2).getZwStr());
		// Point 3 starts the last leg, with no turn after it, so it gets no hint.
		assertNull(hints.get(3).getZwStr());
		assertNull(pts.get(0).getZwStr());
		// Going north and then toward (-0.5,2) is a bend of about 27 degrees to the left, which
		// gives the keep-left band instead of a turn.
		assertEquals("靠左行驶", Utils.getTurnDirection(pts.get(0), pts.get(1), point(-0.5, 2)));
	}

	// a repeated route point gives no turn hint
	@Test
	public void repeatedPointGivesNoTurnHint() {
		assertNull(Utils.getTurnDirection(point(0, 0), point(0, 0), point(1, 1)));
	}

	static MyPoint point(double x, double y) {
		MyPoint mp = new MyPoint();
		mp.setPoint(new Point(x, y));
		return mp;
	}

	// which yard or area holds a point, headings, lookups
	@Test
	public void locatePointInYard() throws Exception {
		// getDcdm returns the id of the yard polygon that holds the point, or "0" when none does;
		// (5,5) lies between the two yards.
		UcmapBusiness ub = new UcmapBusiness();
		assertEquals("1", ub.getDcdm(dcxx, p(1, 1)));
		assertEquals("2", ub.getDcdm(dcxx, p(10.5, 10)));
		assertEquals("0", ub.getDcdm(dcxx, p(5, 5)));
		// a U-shaped 8-vertex yard: its left arm needs the 8th vertex's own latitude
		dcxx.put("3", yard("3", 20, 0, 24, 0, 24, 4, 23, 4, 23, 2, 21, 2, 21, 4, 20, 4));
		assertEquals("3", ub.getDcdm(dcxx, p(20.5, 3)));
		// a 7-vertex yard, and a yard whose vertex count is "null"
		dcxx.put("4", yard("4", 30, 0, 34, 0, 34, 4, 33, 4, 33, 2, 31, 2, 30, 4));
		// (30.2,3) is inside the left arm, west of the edge from (31,2) to (30,4), which crosses y
		// 3 at x 30.5. (32,3) is in the notch above y 2 between x 31 and 33.
		assertTrue(Utils.isPointContains(dcxx, p(30.2, 3), 4));
		assertFalse(Utils.isPointContains(dcxx, p(32, 3), 4));
		dcxx.get("4").put("vertex_count", "null");
		// With vertex_count "null", the same point no longer counts as inside.
		assertFalse(Utils.isPointContains(dcxx, p(30.2, 3), 4));

		HashMap<String, HashMap<String, String>> areas = new HashMap<String, HashMap<String, String>>();
		// Area records store vertices in jd/wd columns, with zbs matching the seven written below;
		// getQyzbxx turns them into the polygon that getDcpg returns.
		HashMap<String, String> area = row("qylx", "1", "qymc", "作业区", "zbs", "7");
		double[] axy = { 30, 0, 34, 0, 34, 4, 33, 4, 33, 2, 31, 2, 30, 4 };
		for (int i = 1; i <= 7; i++) {
			area.put("jd" + i, lon(axy[i * 2 - 2]) + "");
			area.put("wd" + i, lat(axy[i * 2 - 1]) + "");
		}
		areas.put("A", area);
		Utils utils = new Utils();
		utils.getQyzbxx(areas);
		assertTrue(utils.getDcpg().contains(p(30.2, 3)));

		// A step east gives 3, north gives 1 and south-west gives 6, and getDireShow maps 270
		// degrees to 7. At latitude 36, 0.001 degrees of longitude is about 90.06 m, inside the
		// 1.5 m tolerance.
		assertEquals(3, Utils.getFangxiangjiao(p(0, 0), p(1, 0)));
		assertEquals(1, Utils.getFangxiangjiao(p(0, 0), p(0, 1)));
		assertEquals(6, Utils.getFangxiangjiao(p(1, 1), p(0, 0)));
		assertEquals(7, UcmapBusiness.getDireShow(270f));
		// In yard 1, type 4 is point 6 at x 3.
		assertEquals(lon(3), Utils.getPointByDcdmKplx(lkxx, 1, 4).getX(), 1e-9);
		assertEquals(90, Utils.getDistance(p(0, 0), p(1, 0)), 1.5);
	}

	// speed limit of the road under the vehicle
	@Test
	public void speedLimitNearRoad() {
		// (0.5,0.1) is about 11 m north of road 1-2 and gets its speed, 20. (0.5,0.5) is about 45
		// m from the nearest road and gets -1, as does the same spot asked for yard 2.
		assertEquals(20, Utils.getLimitSpeed(lxxx, lkxx, 1, p(0.5, 0.1), 15));
		assertEquals(-1, Utils.getLimitSpeed(lxxx, lkxx, 1, p(0.5, 0.5), 15));
		assertEquals(-1, Utils.getLimitSpeed(lxxx, lkxx, 2, p(0.5, 0.1), 15));
		// (2.55,1) lies on L6, between 5 at x 2 and 6 at x 3.
		assertTrue(Utils.isContaintLine(lxxx, lkxx, 1, p(2.55, 1), 10));
		assertFalse(Utils.isContaintLine(lxxx, lkxx, 1, p(0.5, 0.5), 10));
	}
}
