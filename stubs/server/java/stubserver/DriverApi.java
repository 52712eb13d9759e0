package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

/**
 * Part of the server stand-in ({@link StubServer}): the back end's endpoints for driver tasks, delivery, tracking, addresses and the navigation server.
 * Each works on the records of {@link Store}; its seed records are in stubs/server/seed-*.json.
 * Kinds: "driverTask" (a pickup code (ic) assigned to a driver, by the driver's idNumber, moving
 * through the statuses rwzt1 2 已指派 → 3 已激活 → 4 已入闸 → 6 已出闸 → 7 到达目的地 →
 * 8 空箱返场站 → 9 已结束), "regionProvince"/"regionCity"/"regionDistrict" (code + cnName),
 * "jyAddress" (a user's delivery addresses), "naviGps" (positions the navigation server got).
 * The navigation server (GpsService: http://&lt;AppContext.serverip&gt;/&lt;projectname&gt;/saveGps)
 * is plain HTTP on the address the system property navi.serverip names (host:port; default
 * &lt;stubserver.host&gt;:8088), one per JVM, answering into the running stand-in's state.
 */
public class DriverApi {

    /** Statuses of a driver's current (activated) task. */
    static final String ACTIVE = "3,4,5,6,7,8";
    /** JVM-wide key of the navigation server's handler (shared across class loaders). */
    private static final String NAVI_HANDLER = "stubserver.navi.handler";
    private static HttpServer naviServer;

    private final Store store;

    public DriverApi(Store store) {
        this.store = store;
    }

    public void register(StubServer.Routes routes) {
        // The task lists carry the driver's idNumber and the page as path segments.
        for (JSONObject user : store.list("user")) {
            String idNumber = user.getString("idNumber");
            if ("1".equals(user.getString("type")) && idNumber != null) {
                for (int page = 1; page <= 20; page++) {
                    final int p = page;
                    routes.add("/v1/api/txmList/" + idNumber + "/0/" + page + ".do", req -> unactivated(req, p));
                }
                routes.add("/v1/api/txmList/" + idNumber + "/1/1.do", this::activated);
            }
        }
        routes.add("/v1/api/txmList/history.do", this::history);
        routes.add("/v1/api/getPros.do", this::getPros);
        routes.add("/v1/api/getCity.do", this::getCity);
        routes.add("/v1/api/getRegion.do", this::getRegion);
        routes.add("/v1/api/txm/activeOrder.do", this::activeOrder);
        routes.add("/v1/api/txm/updateShdz.do", this::updateShdz);
        routes.add("/v1/api/txm/cancelActiveOrder.do", this::cancelActiveOrder);
        routes.add("/v1/api/txm/toDestination.do", this::toDestination);
        routes.add("/v1/api/txm/sbjjGoBackConfim.do", this::goBackConfirm);
        routes.add("/v1/api/txm/sbjjGoBack.do", this::goBack);
        routes.add("/v1/api/txm/goBack.do", this::goBack);
        routes.add("/v1/api/endTask.do", this::endTask);
        routes.add("/v1/api/getTruckLine.do", this::getTruckLine);
        routes.add("/jyApp/address/getData.do", this::addressList);
        routes.add("/jyApp/address/save.do", this::addressSave);
        routes.add("/jyApp/address/update.do", this::addressUpdate);
        routes.add("/jyApp/address/delete.do", this::addressDelete);
        routes.add("/jyApp/address/setDefault.do", this::addressDefault);
        startNaviServer();
    }

    // ---- task lists ----

    private List<JSONObject> tasksOf(final String idNumber, final String statuses) {
        return store.findAll("driverTask", r -> idNumber != null && idNumber.equals(r.getString("driverIdNumber"))
                && ("," + statuses + ",").contains("," + r.getString("rwzt1") + ","));
    }

    /** Tasks not yet activated (0 未委托, 1 已委托, 2 已指派), pageSize per page. */
    Reply unactivated(Req req, int page) {
        List<JSONObject> tasks = tasksOf(driverIdNumber(req), "0,1,2");
        sortBy(tasks, "zpsjsj");
        return Reply.ok("查询成功", page(tasks, page, (int) req.n("pageSize", 10)));
    }

    /** The driver's current task (statuses 3-8). */
    Reply activated(Req req) {
        List<JSONObject> tasks = tasksOf(driverIdNumber(req), ACTIVE);
        sortBy(tasks, "jhsj");
        return Reply.ok("查询成功", tasks.isEmpty() ? null : new JSONArray(new ArrayList<Object>(tasks)));
    }

    /** userId (= idNumber), page, pageSize; filters startTime/endTime (yyyy-MM-dd, on jssj), company, xh, tdh, vNumber. */
    Reply history(Req req) throws Exception {
        List<JSONObject> tasks = tasksOf(req.s("userId"), "9");
        SimpleDateFormat day = dayFormat();
        long from = req.s("startTime").isEmpty() ? Long.MIN_VALUE : day.parse(req.s("startTime")).getTime();
        long to = req.s("endTime").isEmpty() ? Long.MAX_VALUE : day.parse(req.s("endTime")).getTime() + 86400000L;
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject t : tasks) {
            long end = time(t, "jssj");
            if (end >= from && end < to && contains(t, req.s("company"), "zpqy")
                    && contains(t, req.s("xh"), "xh", "xh2") && contains(t, req.s("tdh"), "tdh", "tdh2")
                    && contains(t, req.s("vNumber"), "kcph")) {
                found.add(t);
            }
        }
        sortBy(found, "jssj");
        return Reply.ok("查询成功", page(found, (int) req.n("page", 1), (int) req.n("pageSize", 10)));
    }

    // ---- booking ----

    /**
     * /v1/api/truckTeam/cancleOrder.do for a driver's task codes (BusinessApi routes the path and
     * hands codes that are not its bookings here): userid, txm = '[{"tdh":..,"txmh":..}]' →
     * data [{txmh, tdh, sfcg Y|N}].
     */
    Reply cancelOrder(Req req) {
        JSONArray codes;
        try {
            codes = JSON.parseArray(req.s("txm"));
        } catch (RuntimeException e) {
            codes = null;
        }
        if (codes == null || codes.isEmpty()) {
            return Reply.fail("请选择要取消预约的提箱码");
        }
        JSONArray result = new JSONArray();
        int failed = 0;
        for (int i = 0; i < codes.size(); i++) {
            JSONObject code = codes.getJSONObject(i);
            JSONObject task = store.find("driverTask", "ic", code.getString("txmh"));
            boolean ok = task != null && task.getLongValue("zxyykssj") > 0 && task.getIntValue("rwzt1") < 4;
            if (ok) {
                task.put("sfyybz", "未预约");
                task.put("zxyykssj", 0L);
                task.put("zxyyjssj", 0L);
            } else {
                failed++;
            }
            JSONObject item = new JSONObject(true);
            item.put("txmh", code.getString("txmh"));
            item.put("tdh", code.getString("tdh"));
            item.put("sfcg", ok ? "Y" : "N");
            result.add(item);
        }
        return Reply.ok(failed == 0 ? "取消预约成功" : "部分提箱码取消预约失败", result);
    }

    // ---- regions ----

    Reply getPros(Req req) {
        return Reply.ok("查询成功", new JSONArray(new ArrayList<Object>(store.list("regionProvince"))));
    }

    Reply getCity(Req req) {
        final String code = req.s("provinceCode");
        return Reply.ok("查询成功", new JSONArray(new ArrayList<Object>(
                store.findAll("regionCity", r -> code.equals(r.getString("provinceCode"))))));
    }

    Reply getRegion(Req req) {
        final String code = req.s("cityCode");
        return Reply.ok("查询成功", new JSONArray(new ArrayList<Object>(
                store.findAll("regionDistrict", r -> code.equals(r.getString("cityCode"))))));
    }

    // ---- task statuses ----

    /** The caller's task by txmIc (or txm) and idCard (or userId = idNumber), or null. */
    private JSONObject task(Req req) {
        String ic = req.p("txmIc") != null ? req.s("txmIc") : req.s("txm");
        JSONObject task = store.find("driverTask", "ic", ic);
        String idNumber = req.p("idCard") != null ? req.s("idCard") : req.s("userId");
        return task != null && idNumber.equals(task.getString("driverIdNumber")) ? task : null;
    }

    private boolean regionOk(Req req) {
        return store.find("regionProvince", "provinceCode", req.s("sheng")) != null
                && store.find("regionCity", "cityCode", req.s("shi")) != null
                && store.find("regionDistrict", "areaCode", req.s("qu")) != null;
    }

    private void setRegion(JSONObject task, Req req) {
        task.put("sheng", req.s("sheng"));
        task.put("shi", req.s("shi"));
        task.put("qu", req.s("qu"));
        task.put("shdz", req.s("shdz"));
    }

    /** txmIc, userId, idCard, userName, shdz, sheng/shi/qu (codes): 已指派 → 已激活. */
    Reply activeOrder(Req req) {
        JSONObject task = task(req);
        if (task == null) {
            return Reply.fail("提箱码不存在或未指派给您");
        }
        if (task.getIntValue("rwzt1") != 2) {
            return Reply.fail("该提箱码当前状态不能激活");
        }
        if (!tasksOf(req.s("idCard"), ACTIVE).isEmpty()) {
            return Reply.fail("您已有激活的任务，请先结束或取消激活");
        }
        if (!regionOk(req)) {
            return Reply.fail("送货区域不正确");
        }
        setRegion(task, req);
        move(task, "3", "jhsj");
        return Reply.ok("", null);
    }

    /** Same body: changes the delivery region of an activated task. */
    Reply updateShdz(Req req) {
        JSONObject task = task(req);
        if (task == null || !ACTIVE.contains(task.getString("rwzt1"))) {
            return Reply.fail("没有可修改的激活任务");
        }
        if (!regionOk(req)) {
            return Reply.fail("送货区域不正确");
        }
        setRegion(task, req);
        return Reply.ok("修改成功", null);
    }

    /** 已激活 → 已指派 (not after entering the gate). */
    Reply cancelActiveOrder(Req req) {
        JSONObject task = task(req);
        if (task == null || !"3".equals(task.getString("rwzt1"))) {
            return Reply.fail("该任务已入闸，不能取消激活");
        }
        task.remove("jhsj");
        move(task, "2", null);
        return Reply.ok("取消激活成功", null);
    }

    /** 已出闸 → 到达目的地; keeps the place reported (sheng/shi/qu/dizhi names, jwd, shpz). */
    Reply toDestination(Req req) {
        JSONObject task = task(req);
        if (task == null || !"6".equals(task.getString("rwzt1"))) {
            return Reply.fail("该任务尚未出闸，不能确认到达");
        }
        JSONObject place = new JSONObject(true);
        for (String key : new String[] {"sheng", "shi", "qu", "dizhi", "jwd", "shpz"}) {
            place.put(key, req.s(key));
        }
        task.put("arrival", place);
        move(task, "7", "ddsj1");
        return Reply.ok("已确认到达目的地", null);
    }

    /** The equipment handover of the task's boxes: {xh, xh2, fkcz, fkcz2, tdh, tdh2}, none without a return station. */
    Reply goBackConfirm(Req req) {
        JSONObject task = task(req);
        if (task == null || !"7".equals(task.getString("rwzt1"))) {
            return Reply.fail("该任务未到达目的地，不能返空");
        }
        JSONObject eir = new JSONObject(true);
        for (String[] box : new String[][] {{"xh", "czdm", "tdh", ""}, {"xh2", "czdm2", "tdh2", "2"}}) {
            if (notEmpty(task.getString(box[0])) && notEmpty(task.getString(box[1]))) {
                eir.put("xh" + box[3], task.getString(box[0]));
                eir.put("fkcz" + box[3], task.getString(box[1]));
                eir.put("tdh" + box[3], task.getString(box[2]));
            }
        }
        return Reply.ok("查询成功", eir.isEmpty() ? null : eir);
    }

    /** 到达目的地 → 空箱返场站; cd = XH1 | XH2 | BOTH (sbjjGoBack) or none (goBack). */
    Reply goBack(Req req) {
        JSONObject task = task(req);
        if (task == null || !"7".equals(task.getString("rwzt1"))) {
            return Reply.fail("该任务未到达目的地，不能返空");
        }
        if (req.p("cd") != null) {
            task.put("cd", req.s("cd"));
        }
        move(task, "8", "fcsj");
        return Reply.ok("返空场站成功", null);
    }

    /** txm = ic, userId = idNumber: 到达目的地 / 空箱返场站 → 已结束. */
    Reply endTask(Req req) {
        JSONObject task = task(req);
        if (task == null || !("7".equals(task.getString("rwzt1")) || "8".equals(task.getString("rwzt1")))) {
            return Reply.fail("该任务未到达目的地，不能结束");
        }
        move(task, "9", "jssj");
        return Reply.ok("指令已结束", null);
    }

    private void move(JSONObject task, String status, String timeField) {
        task.put("rwzt1", status);
        if (timeField != null) {
            task.put(timeField, String.valueOf(System.currentTimeMillis()));
        }
    }

    // ---- tracking ----

    /** code (member code of the company that entrusted or carries the box) and xh | tdh | cph. */
    Reply getTruckLine(Req req) {
        final String code = req.s("code");
        final String xh = req.s("xh").trim();
        final String tdh = req.s("tdh").trim();
        final String cph = req.s("cph").trim();
        if (xh.isEmpty() && tdh.isEmpty() && cph.isEmpty()) {
            return Reply.fail("请输入查询条件");
        }
        List<JSONObject> tasks = store.findAll("driverTask", t -> notEmpty(code)
                && (code.equals(t.getString("wtMemberCode")) || code.equals(t.getString("cdMemberCode")))
                && (xh.isEmpty() || xh.equals(t.getString("xh")) || xh.equals(t.getString("xh2")))
                && (tdh.isEmpty() || tdh.equals(t.getString("tdh")) || tdh.equals(t.getString("tdh2")))
                && (cph.isEmpty() || cph.equals(t.getString("kcph"))));
        JSONArray lines = new JSONArray();
        for (JSONObject t : tasks) {
            JSONObject line = new JSONObject(true);
            line.put("txm", t.getString("ic"));
            line.put("xh", notEmpty(t.getString("xh")) ? t.getString("xh") : t.getString("xh2"));
            line.put("xh2", t.getString("xh2"));
            line.put("tdh", t.getString("tdh"));
            line.put("carNumber", t.getString("kcph"));
            line.put("lrsj", t.getString("lrsj"));
            line.put("zpsjsj", t.getString("zpsjsj"));
            line.put("jhsj", t.getString("jhsj"));
            line.put("kcrgsj", t.getString("kcrgsj"));
            line.put("kccgsj", t.getString("kccgsj"));
            line.put("mddsj", t.getString("ddsj1"));
            line.put("fcsj", t.getString("fcsj"));
            line.put("jssj", t.getString("jssj"));
            lines.add(line);
        }
        return Reply.ok("查询成功", lines);
    }

    // ---- delivery addresses (the caller known by its token) ----

    private List<JSONObject> addressesOf(final JSONObject user) {
        return store.findAll("jyAddress", a -> user != null && user.getString("id").equals(a.getString("userId")));
    }

    private JSONObject address(Req req) {
        JSONObject address = store.find("jyAddress", "addressId", req.s("id"));
        return address != null && req.user != null && req.user.getString("id").equals(address.getString("userId"))
                ? address : null;
    }

    Reply addressList(Req req) {
        if (req.user == null) {
            return Reply.fail("请先登录");
        }
        List<JSONObject> list = addressesOf(req.user);
        return Reply.ok("查询成功", new JSONArray(new ArrayList<Object>(list)));
    }

    private Reply saveAddress(JSONObject address, Req req) {
        if (req.s("consignee").trim().isEmpty() || req.s("phone").trim().isEmpty()
                || req.s("detailAddress").trim().isEmpty()) {
            return Reply.fail("收货人、手机号和详细地址不能为空");
        }
        for (String key : new String[] {"consignee", "phone", "provinceCode", "cityCode", "regionCode", "detailAddress"}) {
            address.put(key, req.s(key).trim());
        }
        address.put("modifydate", String.valueOf(System.currentTimeMillis()));
        return null;
    }

    /** id 0 / -1 (new), consignee, phone, provinceCode/cityCode/regionCode, detailAddress. */
    Reply addressSave(Req req) {
        if (req.user == null) {
            return Reply.fail("请先登录");
        }
        JSONObject address = new JSONObject(true);
        Reply bad = saveAddress(address, req);
        if (bad != null) {
            return bad;
        }
        int next = 1;
        for (JSONObject a : store.list("jyAddress")) {
            next = Math.max(next, a.getIntValue("addressId") + 1);
        }
        address.put("addressId", next);
        address.put("userId", req.user.getString("id"));
        address.put("isDefautAddress", addressesOf(req.user).isEmpty());
        address.put("createdate", address.getString("modifydate"));
        store.add("jyAddress", address);
        return Reply.ok("添加成功", null);
    }

    Reply addressUpdate(Req req) {
        JSONObject address = address(req);
        if (address == null) {
            return Reply.fail("地址不存在");
        }
        Reply bad = saveAddress(address, req);
        return bad != null ? bad : Reply.ok("修改成功", null);
    }

    Reply addressDelete(Req req) {
        JSONObject address = address(req);
        if (address == null) {
            return Reply.fail("地址不存在");
        }
        store.remove("jyAddress", address);
        return Reply.ok("删除成功", null);
    }

    Reply addressDefault(Req req) {
        JSONObject address = address(req);
        if (address == null) {
            return Reply.fail("地址不存在");
        }
        for (JSONObject a : addressesOf(req.user)) {
            a.put("isDefautAddress", a == address);
        }
        return Reply.ok("设置成功", null);
    }

    // ---- the navigation server (plain HTTP, not ResponseObj) ----

    /** saveGps: yhid, lon, lat, speed, cph, phonenum, drivername, flag, isOverSpeed → {isTrue, errMsg}. */
    JSONObject saveGps(Map<String, String> req) {
        JSONObject reply = new JSONObject(true);
        String cph = s(req, "cph").trim();
        double lon;
        double lat;
        try {
            lon = Double.parseDouble(s(req, "lon"));
            lat = Double.parseDouble(s(req, "lat"));
        } catch (NumberFormatException e) {
            lon = 0;
            lat = 0;
        }
        if (cph.isEmpty() || lon == 0 || lat == 0) {
            reply.put("isTrue", false);
            reply.put("errMsg", cph.isEmpty() ? "车牌号不能为空" : "坐标无效");
            return reply;
        }
        JSONObject gps = new JSONObject(true);
        for (String key : new String[] {"cph", "phonenum", "drivername", "speed", "isOverSpeed", "flag"}) {
            gps.put(key, s(req, key));
        }
        gps.put("lon", lon);
        gps.put("lat", lat);
        gps.put("time", System.currentTimeMillis());
        store.add("naviGps", gps);
        reply.put("isTrue", true);
        reply.put("errMsg", "");
        return reply;
    }

    /**
     * Installs this stand-in's navigation handler JVM-wide and starts the plain HTTP server once
     * per JVM (a server started from another class loader keeps serving and finds this handler).
     */
    @SuppressWarnings("unchecked")
    private void startNaviServer() {
        BiFunction<String, String, String> handler = (path, form) -> {
            synchronized (store) {
                Map<String, String> req = new HashMap<String, String>();
                for (String pair : form.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        try {
                            req.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                        } catch (java.io.UnsupportedEncodingException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
                if (path.endsWith("/saveGps")) {
                    return saveGps(req).toJSONString();
                }
                return null;
            }
        };
        System.getProperties().put(NAVI_HANDLER, handler);
        synchronized (DriverApi.class) {
            if (naviServer != null) {
                return;
            }
            String address = System.getProperty("navi.serverip", StubServer.host() + ":8088");
            int colon = address.lastIndexOf(':');
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(address.substring(0, colon),
                        Integer.parseInt(address.substring(colon + 1))), 20);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stubserver-navi");
                    t.setDaemon(true);
                    return t;
                }));
                server.createContext("/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        serveNavi(exchange);
                    }
                });
                server.start();
                naviServer = server;
            } catch (BindException e) {
                // already served in this JVM by another class loader's copy: it finds the handler
                naviServer = null;
            } catch (IOException e) {
                throw new IllegalStateException("navigation server stand-in did not start: " + e, e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void serveNavi(HttpExchange exchange) throws IOException {
        try {
            String form = new String(Store.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            BiFunction<String, String, String> handler =
                    (BiFunction<String, String, String>) System.getProperties().get(NAVI_HANDLER);
            String body = handler == null ? null : handler.apply(exchange.getRequestURI().getPath(),
                    (query == null ? "" : query + "&") + form);
            byte[] bytes = (body == null ? "Not Found" : body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            exchange.close();
        }
    }

    // ---- helpers ----

    private String driverIdNumber(Req req) {
        // the path names the driver; the token's user is the same one
        String[] parts = req.path.split("/");
        return parts.length > 4 ? parts[4] : null;
    }

    private static JSONArray page(List<JSONObject> rows, int page, int size) {
        JSONArray out = new JSONArray();
        int from = Math.max(0, (page - 1) * Math.max(1, size));
        for (int i = from; i < rows.size() && i < from + size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** Newest first by a time field (epoch ms as text). */
    private static void sortBy(List<JSONObject> rows, final String field) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(time(b, field), time(a, field));
            }
        });
    }

    private static long time(JSONObject row, String field) {
        try {
            return Long.parseLong(row.getString(field));
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    private static boolean contains(JSONObject row, String text, String... fields) {
        if (text.trim().isEmpty()) {
            return true;
        }
        for (String field : fields) {
            String value = row.getString(field);
            if (value != null && value.contains(text.trim())) {
                return true;
            }
        }
        return false;
    }

    private static SimpleDateFormat dayFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format;
    }

    private static String s(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
