/*
 * Finds the cheapest route between two named nodes by listing every simple path, not by a
 * priority-queue search. addRoute and removeRoute keep an adjacency map from a node name to its
 * outgoing Way edges. run walks that map depth-first, using reachedWay as the current path stack,
 * and records each completed path in routeMap under its total cost. show and getMinDistance each
 * clear routeMap, call run, then take the smallest key. getShortestLine only returns what the last
 * successful getMinDistance stored. writeFile, Now and dateToString append timestamped lines to a
 * daily log file on external storage.
 */
package com.velvabex.navi;

import android.os.Environment;

import com.framework.core.L;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OptiRoute {

    /**
     * Keys are start nodes. A node that only ever appears as a destination of one-way edges has no
     * entry, and run treats it as a dead end.
     */
    Map<String, List<OptiRoute.Way>> map = new HashMap();
    /**
     * The path from the search start to the node being visited, with the start at index 0. run
     * pushes a node on entry and pops it before every return, so siblings explored next never see
     * it.
     */
    List<String> reachedWay = new ArrayList();
    /**
     * Total cost to route text joined with "|". Routes with equal totals overwrite each other, so
     * one route per cost is kept. Entries are cleared when show or getMinDistance starts a
     * search.
     */
    Map<Integer, String> routeMap = new HashMap();

    /**
     * Holds the route text ("A|B|C") from the last getMinDistance call that found a path. A call
     * that returns -1 leaves it unchanged.
     */
    private String shortestLine;

    /**
     * Example: addRoute("京","汉",10,1) adds only 京→汉, while addRoute("京","沪",4,0) adds both 京→沪 and
     * 沪→京 at cost 4. Duplicates are judged by from/to only, so re-adding an existing pair with a
     * new cost keeps the old cost.
     */
    public void addRoute(String city1, String city2, int cost, int lxlx) {
        List cityList1 = (List) this.map.get(city1);
        if (cityList1 == null) {
            cityList1 = new ArrayList();
            this.map.put(city1, cityList1);
        }

        OptiRoute.Way way1 = new OptiRoute.Way();
        way1.from = city1;
        way1.to = city2;
        way1.cost = cost;
        if (!this.isContains((List) cityList1, way1)) {
            ((List) cityList1).add(way1);
        }

        // lxlx == 1 表示单向，否则同时添加反向路线
        if (lxlx != 1) {
            List cityList2 = (List) this.map.get(city2);
            if (cityList2 == null) {
                cityList2 = new ArrayList();
                this.map.put(city2, cityList2);
            }

            OptiRoute.Way way2 = new OptiRoute.Way();
            way2.from = city2;
            way2.to = city1;
            way2.cost = cost;
            if (!this.isContains((List) cityList2, way2)) {
                ((List) cityList2).add(way2);
            }
        }

    }

    /**
     * Compares endpoints only and ignores cost, which is why addRoute cannot update the cost of an
     * existing edge.
     */
    private boolean isContains(List<OptiRoute.Way> cityList, OptiRoute.Way way) {
        boolean res = false;
        Iterator iterator = cityList.iterator();

        while (iterator.hasNext()) {
            OptiRoute.Way temp = (OptiRoute.Way) iterator.next();
            if (temp.from.equals(way.from) && temp.to.equals(way.to)) {
                res = true;
                break;
            }
        }

        return res;
    }

    /**
     * Removes the edge in both directions, even if it was added one-way. addRoute never stores two
     * Ways with the same from/to pair, so each list holds at most one match per direction. The
     * lists are changed in place, and a list left empty stays in the map as an empty key.
     */
    public void removeRoute(String city1, String city2) {
        List cityList1 = (List) this.map.get(city1);
        Object updatedList;
        if (cityList1 != null) {
            updatedList = cityList1;

            for (int i = 0; i < cityList1.size(); ++i) {
                OptiRoute.Way way1 = (OptiRoute.Way) cityList1.get(i);
                if (way1.from.equals(city1) && way1.to.equals(city2) || way1.from.equals(city2) && way1.to.equals(city1)) {
                    ((List) updatedList).remove(way1);
                }
            }

            this.map.put(city1, (List<OptiRoute.Way>) updatedList);
        }

        List cityList2 = (List) this.map.get(city2);
        if (cityList2 != null) {
            updatedList = cityList2;

            for (int j = 0; j < cityList2.size(); ++j) {
                OptiRoute.Way way2 = (OptiRoute.Way) cityList2.get(j);
                if (way2.from.equals(city1) && way2.to.equals(city2) || way2.from.equals(city2) && way2.to.equals(city1)) {
                    ((List) updatedList).remove(way2);
                }
            }

            this.map.put(city2, (List<OptiRoute.Way>) updatedList);
        }

    }

    int shortestTime = 0;

    // 深度优先遍历所有路线，到达终点时以总耗时为键记录路线
    public void run(String from, String to) {
        // Skipping nodes already on the current path stops cycles, so only simple paths are
        // listed. The work grows with the number of such paths, not with the number of edges.
        if (!this.reachedWay.contains(from)) {
            this.reachedWay.add(from);
            int tempTime = 0;
            int size;
            int n;
            // Recomputes the cost of the whole current path from scratch by summing the edge
            // between each adjacent pair in reachedWay. Example with main's graph: path 京|沪|汉
            // gives 4 (京→沪) + 3 (沪→汉) = 7.
            if (this.reachedWay.size() > 1) {
                List initList = (List) this.map.get(((String) this.reachedWay.get(0)));
                size = initList.size();

                int i;
                OptiRoute.Way way;
                for (i = 0; i < size; ++i) {
                    way = (OptiRoute.Way) initList.get(i);
                    if (way.to.equals(this.reachedWay.get(1))) {
                        tempTime += way.cost;
                    }
                }

                n = this.reachedWay.size();

                for (i = 1; i < n; ++i) {
                    List toList = (List) this.map.get(((String) this.reachedWay.get(i)));
                    if (toList != null) {
                        int len = toList.size();

                        for (int j = 0; j < len; ++j) {
                            OptiRoute.Way nextWay = (OptiRoute.Way) toList.get(j);
                            if (i + 1 < n && nextWay.to.equals(this.reachedWay.get(i + 1))) {
                                tempTime += nextWay.cost;
                            }
                        }
                    }
                }
            }

            Object route;
            // Reaching the target ends this branch, so no path continues through the target. If
            // the search starts at the target, the path is just that one name and it is recorded
            // at cost 0.
            if (from.equals(to)) {
                route = new StringBuffer(this.reachedWay.get(0));
                size = this.reachedWay.size();

                for (n = 1; n < size; ++n) {
                    ((StringBuffer) route).append("|" + (String) this.reachedWay.get(n));
                }

                this.routeMap.put(tempTime, ((StringBuffer) route).toString());
                // Pops the target so the caller's loop can try its next neighbour from the same
                // prefix.
                this.reachedWay.remove(this.reachedWay.size() - 1);
                return ;
            }

            // The route variable is reused here to hold the outgoing edge list of the current
            // node.
            route = (List) this.map.get(from);
            if (route != null) {
                Iterator iterator = ((List) route).iterator();

                while (iterator.hasNext()) {
                    OptiRoute.Way way = (OptiRoute.Way) iterator.next();
                    this.run(way.to, to);
                }
            }

            this.reachedWay.remove(this.reachedWay.size() - 1);
            return ;
        }
    }

    /**
     * Appends one line, with a "yyyy-MM-dd HH:mm:ss" timestamp and a CRLF ending, to
     * AreaNavi/log/<today>.txt under external storage. The file is opened in append mode and
     * closed after every call. An IOException is printed and swallowed, so callers never see
     * logging failures.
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
     * @return
     */
    public static String dateToString(Date time, String PATTERN) {
        SimpleDateFormat formatter = new SimpleDateFormat(PATTERN);
        String ctime = formatter.format(time);
        return ctime;
    }

    /**
     * Returns the cheapest route as node names joined by "|", for example "京|沪|汉" for 京 to 汉 in
     * main's graph, and logs it with cost 7. An exception thrown by run is only logged; the method
     * then throws Exception("noroad") only if run recorded no path at all.
     */
    public String show(String city1, String city2) throws Exception {
        this.routeMap.clear();
        try {
            this.run(city1, city2);
        } catch (Exception e) {
            writeFile(city1 + "--" + city2 + ":" + e.getMessage());
        }
        Set keys = this.routeMap.keySet();
        if (keys.size() == 0) {
            throw new Exception("noroad");
        } else {
            Object[] times = keys.toArray();
            int shortestTime = (Integer) times[0];

            for (int i = 0; i < times.length; ++i) {
                if ((Integer) times[i] < shortestTime) {
                    shortestTime = (Integer) times[i];
                }
            }

            writeFile(city1 + "到" + city2 + "的最短路径为：" + "\n" + this.routeMap.get(shortestTime) + "距离：" + shortestTime);
            L.i("最短路径", "\n最短路径为：" + this.routeMap.get(shortestTime) + "\t用时：" + shortestTime);
            return (String) this.routeMap.get(shortestTime);
        }
    }

    /**
     * Returns the same minimum cost that show finds, widened to double, and stores its route in
     * shortestLine. It returns -1 instead of throwing when no path exists. The elapsed time is
     * printed in whole seconds by integer division, so 1500 ms prints 1.
     */
    public double getMinDistance(String city1, String city2) throws Exception {
        this.routeMap.clear();
        try {
            long sysDate1 = System.currentTimeMillis();
            this.run(city1, city2);
            long sysDate2 = System.currentTimeMillis();
            System.out.print((sysDate2 - sysDate1) / 1000 + "******************************");
        } catch (Exception e) {
            writeFile(city1 + "--" + city2 + ":" + e.getMessage());
        }
        Set keys = this.routeMap.keySet();
        if (keys.size() == 0) {
            return -1;
        } else {
            Object[] times = keys.toArray();
            int shortestTime = (Integer) times[0];

            for (int i = 0; i < times.length; ++i) {
                if ((Integer) times[i] < shortestTime) {
                    shortestTime = (Integer) times[i];
                }
            }
            shortestLine = this.routeMap.get(shortestTime);
            return shortestTime;
        }
    }

    /**
     * Null until getMinDistance first finds a path, so call getMinDistance first.
     */
    public String getShortestLine(){
        return shortestLine;
    }

    public OptiRoute() {
    }

    /**
     * Builds a sample graph and runs no search. In this graph 京→汉 exists only one-way at cost 10,
     * so the cheapest 京 to 汉 route is 京|沪|汉 at 7.
     */
    public static void main(String[] args) {
        OptiRoute map = new OptiRoute();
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
     * A non-static inner class, so every Way belongs to an OptiRoute instance. addRoute sets its
     * package-private fields directly.
     */
    public class Way {
        String from;
        String to;
        int cost;

        public Way() {
        }
    }
}
