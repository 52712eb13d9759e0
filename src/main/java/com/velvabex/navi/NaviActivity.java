/*
 * Guides a vehicle inside a yard to the yard's exit, and keeps the application's location, speed
 * and overspeed state up to date for GpsService. The yard, road and key-point tables load from the
 * bundled JSON on a single worker thread. Location events arrive on the main thread and are handed
 * to that same worker, which updates heading and speed and then replans the route. Because one
 * thread runs the tasks in order, the worker fields need no locking. Results reach the views
 * through runOnUiThread.
 */
package com.velvabex.navi;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.utils.StringUtils;
import com.velvabex.bean.EventBusLocation;
import com.velvabex.qdg_container.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import cn.braverex.gridgis.geometry.Point;

/**
 * 场内导航：从当前位置到所在堆场出口的路线和转向提示，并启动GpsService上报位置。
 *
 * extras: cph 车牌号, phonenum 司机手机号, drivername 司机姓名。
 * 堆场数据（堆场、线路、关键点）随应用在assets/navi_data.json中。
 */
public class NaviActivity extends BaseActivity {

	private TextView tv_navi_car;
	private TextView tv_navi_driver;
	private TextView tv_navi_position;
	private TextView tv_navi_target;
	/**
	 * Shows the next-turn hint, or the reason why no route is listed.
	 */
	private TextView tv_navi_msg;
	/**
	 * Holds one text row per route point.
	 */
	private ArrayAdapter<String> routeAdapter;

	private AppContext agentApp;
	/** 计算在后台依次进行 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	// 以下只在worker线程中读写
	private HashMap<String, HashMap<String, String>> dcxxMap;// 堆场
	private HashMap<String, HashMap<String, String>> LxxxMap;// 线路
	private HashMap<String, HashMap<String, String>> LkxxMap;// 关键点
	private Point gpsPoint;// 当前位置
	private int fxj;// 行驶方向角
	private long gpsTime;// 当前位置的定位时间（SystemClock.elapsedRealtime）
	/** 离道路小于此距离（米）时按该道路限速 */
	private static final int ROAD_RANGE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navi);
		setActionBar("导航");
		tv_navi_car = (TextView) findViewById(R.id.tv_navi_car);
		tv_navi_driver = (TextView) findViewById(R.id.tv_navi_driver);
		tv_navi_position = (TextView) findViewById(R.id.tv_navi_position);
		tv_navi_target = (TextView) findViewById(R.id.tv_navi_target);
		tv_navi_msg = (TextView) findViewById(R.id.tv_navi_msg);
		routeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.lv_navi_route)).setAdapter(routeAdapter);

		// GpsService reads the plate, phone and driver from AppContext under these names.
		agentApp = (AppContext) getApplication();
		Intent intent = getIntent();
		if (intent.hasExtra("cph")) {
			agentApp.setCarnum(intent.getStringExtra("cph"));
			agentApp.setPhonenum(intent.getStringExtra("phonenum"));
			agentApp.setYhxm(intent.getStringExtra("drivername"));
		}
		tv_navi_car.setText(StringUtils.valueOf(agentApp.getCarnum()));
		tv_navi_driver.setText(StringUtils.valueOf(agentApp.getYhxm()) + " "
				+ StringUtils.valueOf(agentApp.getPhonenum()));

		startService(new Intent(this, GpsService.class));
		// This load is queued before register below, and register delivers the sticky event, so
		// the first location task always runs after the load task.
		loadNaviData();
		// Sticky: the last fix of LocationService arrives right away.
		EventBus.getDefault().register(this);
	}

	/**
	 * 读取堆场数据（assets/navi_data.json：dcxx 堆场, lxxx 线路, lkxx 关键点）
	 */
	private void loadNaviData() {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = getAssets().open("navi_data.json");
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					byte[] chunk = new byte[4096];
					int n;
					while ((n = in.read(chunk)) != -1) {
						buffer.write(chunk, 0, n);
					}
					in.close();
					// The whole file is read into memory and decoded as UTF-8. A missing array
					// becomes an empty table through toTable.
					JSONObject json = new JSONObject(new String(buffer.toByteArray(), "UTF-8"));
					dcxxMap = toTable(json.optJSONArray("dcxx"), "id");
					LxxxMap = toTable(json.optJSONArray("lxxx"), "id");
					LkxxMap = toTable(json.optJSONArray("lkxx"), "id");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv_navi_target.setText("堆场出口");
						}
					});
					// planRoute returns at once while gpsPoint is still null, so this call only
					// plans when a position is already known.
					planRoute();
				} catch (Exception e) {
					L.e("读取导航数据异常", "异常信息" + e.getMessage());
					// LkxxMap is assigned last, so after any failure here it stays null and every
					// later planRoute returns without showing a route.
					showMsg("读取导航数据失败");
				}
			}
		});
	}

	/**
	 * 一组数据行转为以key列的值为键的表，值都是文字（空值为"null"）
	 */
	private static HashMap<String, HashMap<String, String>> toTable(
			JSONArray rows, String key) throws Exception {
		HashMap<String, HashMap<String, String>> table = new HashMap<String, HashMap<String, String>>();
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			HashMap<String, String> values = new HashMap<String, String>();
			Iterator<String> names = row.keys();
			while (names.hasNext()) {
				String name = names.next();
				values.put(name, row.optString(name));
			}
			// A later row with the same key replaces an earlier one. A row lacking the key is
			// stored under the empty string that optString returns.
			table.put(row.optString(key), values);
		}
		return table;
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void refreshLocation(final EventBusLocation location) {
		if (location == null) {
			return;
		}
		agentApp.setLongitudeWGS(location.longitude);
		agentApp.setLatitudeWGS(location.latitude);
		tv_navi_position.setText(location.longitude + ", " + location.latitude);
		// The time is taken on the main thread when the event arrives, before the task waits in
		// the worker queue.
		final long time = SystemClock.elapsedRealtime();
		worker.execute(new Runnable() {
			@Override
			public void run() {
				Point point = new Point(location.longitude, location.latitude);
				if (gpsPoint != null && (gpsPoint.getX() != point.getX()
						|| gpsPoint.getY() != point.getY())) {
					// The heading changes only when the position moves, so a repeated fix keeps
					// the last direction.
					fxj = Utils.getFangxiangjiao(gpsPoint, point);
				}
				// 速度（km/h）：与上一个定位点的距离（米）除以间隔（毫秒）
				if (gpsPoint != null && time > gpsTime) {
					// Example: 10 m covered in 1000 ms gives 10 * 3600 / 1000 = 36 km/h. The time
					// > gpsTime test keeps the divisor from being zero.
					agentApp.setSpeed((float) (Utils.getDistance(gpsPoint, point) * 3600 / (time - gpsTime)));
				}
				gpsPoint = point;
				gpsTime = time;
				planRoute();
			}
		});
	}

	/**
	 * 规划当前位置到所在堆场出口的路线（worker线程）
	 */
	private void planRoute() {
		if (LkxxMap == null || gpsPoint == null) {
			return;
		}
		// An exception from any step ends up as the message with an emptied list, so a failed plan
		// leaves no old route on screen.
		try {
			int dcdm = -1;
			// The first yard whose outline contains the position wins. With overlapping yards, the
			// choice follows HashMap iteration order.
			for (String id : dcxxMap.keySet()) {
				if (Utils.isPointContains(dcxxMap, gpsPoint, Integer.parseInt(id))) {
					dcdm = Integer.parseInt(id);
					break;
				}
			}
			// 有限速的道路上，速度超过限速即为超速
			int limitSpeed = dcdm == -1 ? -1 : Utils.getLimitSpeed(LxxxMap, LkxxMap, dcdm, gpsPoint, ROAD_RANGE);
			// This is set before the outside-yard return, so leaving every yard clears the flag. A
			// negative limit, including the -1 used outside any yard, never counts as overspeed.
			agentApp.setOverSpeed(limitSpeed >= 0 && agentApp.getSpeed() > limitSpeed);
			if (dcdm == -1) {
				showRoute("当前不在堆场内", new ArrayList<String>());
				return;
			}
			List<MyPoint> route = Utils.getExitNaviLine(dcxxMap, LxxxMap,
					LkxxMap, gpsPoint, dcdm, fxj);
			List<String> rows = new ArrayList<String>();
			String next = "沿当前道路行驶";
			for (int i = 0; i < route.size(); i++) {
				// A point's turn hint names the turn at its zwIndex, so the turn made at point i
				// is the hint of point i-1.
				MyPoint before = i > 0 ? route.get(i - 1) : null;
				// Example: if point 1's zwIndex is 2, row "3. …" carries point 1's hint.
				String zw = before != null && before.getZwIndex() == i
						&& before.getZwStr() != null ? "  " + before.getZwStr() : "";
				rows.add((i + 1) + ". " + nodeName(route.get(i)) + zw);
			}
			// The first point's hint is the next turn ahead of the vehicle.
			if (!route.isEmpty() && route.get(0).getZwStr() != null
					&& route.get(0).getZwIndex() >= 0) {
				// The first point's zwIndex is an index into route, naming the point where the
				// coming turn is made.
				next = "前方" + nodeName(route.get(route.get(0).getZwIndex())) + " "
						+ route.get(0).getZwStr();
			}
			showRoute(next, rows);
		} catch (Exception e) {
			// The route helpers' messages are meant for the driver (e.g. 没有可规划道路).
			showRoute(StringUtils.valueOf(e.getMessage()), new ArrayList<String>());
		}
	}

	private String nodeName(MyPoint point) {
		// An xh of -1 is labelled as the start. A nodename of "0" counts as unnamed and falls back
		// to the xh number.
		if (point.getXh() == -1) {
			return "起点";
		}
		if ("0".equals(point.getNodename())) {
			return "节点" + point.getXh();
		}
		return point.getNodename();
	}

	/**
	 * Changes only the message and leaves the route list as it is.
	 */
	private void showMsg(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tv_navi_msg.setText(msg);
			}
		});
	}

	private void showRoute(final String msg, final List<String> rows) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tv_navi_msg.setText(msg);
				// Runs on the UI thread because the adapter feeds the ListView.
				routeAdapter.clear();
				routeAdapter.addAll(rows);
				routeAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregistering first stops new location tasks, since an execute after shutdownNow is
		// rejected. shutdownNow also drops queued tasks and interrupts the running one.
		EventBus.getDefault().unregister(this);
		worker.shutdownNow();
		stopService(new Intent(this, GpsService.class));
		super.onDestroy();
	}
}
