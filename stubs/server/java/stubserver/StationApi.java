package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Part of the server stand-in ({@link StubServer}): the back end's endpoints for station export booking, return-box bills and plates.
 * Each works on the records of {@link Store}; its seed records are in stubs/server/seed-*.json.
 * Kinds: "staStation" (stations: companyId, companyName), "staAcceptance" (受理号: ship, bill, station and
 * its boxes [{size, xx, total, assignable}]), "staBooking" (a driver's booking, in the fields the app reads),
 * "staBackBox" (one picked-up box of a booking: its return-box bill and cargo data) and "staPlate"
 * (a user's plates). Paths all start with /api/container/web/export/export/.
 */
public class StationApi {

    static final String BASE = "/api/container/web/export/export/";
    /** A truck carries at most this many boxes; two only when both are 20 尺. */
    static final int MAX_BOXES = 2;
    static final String PLATE = "[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{4,6}[A-Z0-9\\u4e00-\\u9fa5]";

    private final Store store;

    public StationApi(Store store) {
        this.store = store;
    }

    public void register(StubServer.Routes routes) {
        routes.add(BASE + "DriverReservation/isReservation.do", this::isReservation);
        routes.add(BASE + "DriverReservation/getBoxTypeInfo.do", this::getBoxTypeInfo);
        routes.add(BASE + "DriverReservation/reservationInfo.do", this::reservationInfo);
        routes.add(BASE + "DriverReservation/queryhisDriver.do", this::queryhisDriver);
        routes.add(BASE + "DriverReservation/driverCancel.do", this::driverCancel);
        routes.add(BASE + "DriverReservation/stationInfo.do", this::stationInfo);
        routes.add(BASE + "carinfo/getList.do", this::carList);
        routes.add(BASE + "carinfo/creatCarInfo.do", this::createCar);
        routes.add(BASE + "carinfo/editCarInfo.do", this::editCar);
        routes.add(BASE + "BackBoxInfo/getAppBackBoxInfo.do", this::getAppBackBoxInfo);
        routes.add(BASE + "BackBoxInfo/getAppData.do", this::getAppData);
        routes.add(BASE + "BackBoxInfo/getAppBackResv.do", this::getAppBackResv);
        routes.add(BASE + "BackBoxInfo/appupdateBackBoxInfo.do", this::appupdateBackBoxInfo);
        routes.add(BASE + "BackBoxInfo/getHisData.do", this::getHisData);
    }

    // ---- bookings ----

    /**
     * ?idCard= → the booking status in message (code 00000): "0" no open booking (one or two boxes may be
     * booked), "1" one open 20 尺 box (one more 20 尺 box may be booked); with more open, 11111 and why.
     */
    Reply isReservation(Req req) {
        String idCard = req.s("idCard").trim();
        if (idCard.isEmpty()) {
            return Reply.fail("身份证号不能为空");
        }
        List<JSONObject> open = openBookings(idCard);
        int boxes = boxCount(open);
        if (boxes == 0) {
            return Reply.ok("0", null);
        }
        if (boxes == 1 && "20".equals(open.get(0).getString("box_size"))) {
            return Reply.ok("1", null);
        }
        return Reply.fail("您已有预约（受理号" + open.get(0).getString("slh") + "），请提箱或取消预约后再预约");
    }

    /** slh, status (from isReservation) → data: the acceptance number with the sizes and types still open. */
    Reply getBoxTypeInfo(Req req) {
        String slh = req.s("slh").trim();
        if (slh.isEmpty()) {
            return Reply.fail("请输入受理号");
        }
        JSONObject acceptance = store.find("staAcceptance", "slh", slh);
        if (acceptance == null) {
            return Reply.fail("受理号" + slh + "不存在");
        }
        boolean secondOnly = "1".equals(req.s("status"));
        Set<String> sizes = new LinkedHashSet<String>();
        Set<String> types = new LinkedHashSet<String>();
        JSONArray left = new JSONArray();
        JSONArray assignable = new JSONArray();
        int count = 0;
        for (Object o : acceptance.getJSONArray("boxes")) {
            JSONObject box = (JSONObject) o;
            String size = box.getString("size");
            String xx = box.getString("xx");
            int open = box.getIntValue("total") - booked(slh, size, xx, false);
            if (open <= 0) {
                continue;
            }
            count += open;
            if (!secondOnly || "20".equals(size)) {
                sizes.add(size);
                types.add(xx);
            }
            left.add(pair(size + xx, open));
            int free = box.getIntValue("assignable") - booked(slh, size, xx, true);
            if (free > 0) {
                assignable.add(pair(size + xx, free));
            }
        }
        JSONObject rows = new JSONObject(true);
        for (String field : new String[]{"slh", "tdh", "cn_ship_name", "en_ship_name", "voyage", "cgs", "mdg",
                "station_id", "bx_addr"}) {
            rows.put(field, acceptance.getString(field));
        }
        rows.put("station", stationName(acceptance.getString("station_id")));
        rows.put("weight", acceptance.getString("hwxz"));
        JSONObject data = new JSONObject(true);
        data.put("count", String.valueOf(count));
        data.put("rows", rows);
        data.put("rows_size", new JSONArray(new ArrayList<Object>(sizes)));
        data.put("rows_xx", new JSONArray(new ArrayList<Object>(types)));
        data.put("rows_xxsize", left);
        data.put("rows_canxxsize", assignable);
        return Reply.ok("", data);
    }

    /** data = {tdh, slh, idCard, station_id, car_num, car_name, phone, rows: [{boxCount, xx, boxsize, isUserbox}], ...}. */
    Reply reservationInfo(Req req) {
        JSONObject data;
        try {
            data = JSON.parseObject(req.s("data"));
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null) {
            return Reply.fail("预约信息不能为空");
        }
        JSONObject acceptance = store.find("staAcceptance", "slh", data.getString("slh"));
        if (acceptance == null) {
            return Reply.fail("受理号不存在");
        }
        String idCard = str(data.getString("idCard"));
        JSONObject user = req.user != null ? req.user : store.find("user", "idNumber", idCard);
        if (user == null || !idCard.equals(user.getString("idNumber"))) {
            return Reply.fail("身份证号与登录用户不符");
        }
        final String carNum = str(data.getString("car_num"));
        final String userId = user.getString("id");
        if (store.findAll("staPlate", new Store.Match() {
            public boolean test(JSONObject plate) {
                return userId.equals(plate.getString("user_id")) && carNum.equals(plate.getString("car_no"));
            }
        }).isEmpty()) {
            return Reply.fail("车牌号" + carNum + "不在您的车牌号列表中");
        }
        JSONArray rows = data.getJSONArray("rows");
        if (rows == null || rows.isEmpty()) {
            return Reply.fail("请选择箱型尺寸");
        }
        // the boxes asked for, one entry per box
        List<JSONObject> boxes = new ArrayList<JSONObject>();
        for (Object o : rows) {
            JSONObject row = (JSONObject) o;
            int n = Math.max(1, row.getIntValue("boxCount"));
            for (int i = 0; i < n; i++) {
                boxes.add(row);
            }
        }
        List<JSONObject> open = openBookings(idCard);
        int total = boxCount(open) + boxes.size();
        if (total > MAX_BOXES) {
            return Reply.fail("每车最多预约" + MAX_BOXES + "个箱");
        }
        if (total == MAX_BOXES) {
            boolean all20 = open.isEmpty() || "20".equals(open.get(0).getString("box_size"));
            for (JSONObject box : boxes) {
                all20 &= "20".equals(box.getString("boxsize"));
            }
            if (!all20) {
                return Reply.fail("只有20尺箱允许双背");
            }
        }
        Map<String, Integer> asked = new LinkedHashMap<String, Integer>();
        Map<String, Integer> askedAssigned = new LinkedHashMap<String, Integer>();
        for (JSONObject box : boxes) {
            String key = box.getString("boxsize") + box.getString("xx");
            asked.put(key, (asked.containsKey(key) ? asked.get(key) : 0) + 1);
            if ("1".equals(box.getString("isUserbox"))) {
                askedAssigned.put(key, (askedAssigned.containsKey(key) ? askedAssigned.get(key) : 0) + 1);
            }
        }
        String slh = acceptance.getString("slh");
        for (String key : asked.keySet()) {
            JSONObject kind = boxKind(acceptance, key);
            if (kind == null) {
                return Reply.fail("受理号" + slh + "没有" + key + "箱");
            }
            String size = kind.getString("size");
            String xx = kind.getString("xx");
            if (kind.getIntValue("total") - booked(slh, size, xx, false) < asked.get(key)) {
                return Reply.fail(key + "可预约箱量不足");
            }
            Integer assigned = askedAssigned.get(key);
            if (assigned != null && kind.getIntValue("assignable") - booked(slh, size, xx, true) < assigned) {
                return Reply.fail(key + "可指定箱号量不足");
            }
        }
        JSONObject booking = new JSONObject(true);
        for (String field : new String[]{"slh", "tdh", "cn_ship_name", "en_ship_name", "voyage", "station_id", "bx_addr", "jgmt"}) {
            booking.put(field, acceptance.getString(field));
        }
        String station = stationName(acceptance.getString("station_id"));
        booking.put("resstation", station);
        booking.put("car_num", carNum);
        booking.put("car_name", str(data.getString("car_name")));
        booking.put("phone", str(data.getString("phone")));
        booking.put("id_card", idCard);
        booking.put("user_id", userId);
        booking.put("user_name", req.s("userName"));
        booking.put("box_count", String.valueOf(boxes.size()));
        booking.put("reserve_count", String.valueOf(boxes.size()));
        booking.put("box_size", boxes.get(0).getString("boxsize"));
        booking.put("xx", boxes.get(0).getString("xx"));
        booking.put("is_userbox1", boxes.get(0).getString("isUserbox"));
        booking.put("pick_weightbox_state", "0");
        booking.put("rows", rows);
        if (boxes.size() > 1) {
            booking.put("box_size2", boxes.get(1).getString("boxsize"));
            booking.put("xx2", boxes.get(1).getString("xx"));
            booking.put("is_userbox2", boxes.get(1).getString("isUserbox"));
            booking.put("pick_weightbox_state2", "0");
        }
        long now = AccountApi.now();
        booking.put("rev_state", "1");
        booking.put("status", "1");
        booking.put("pick_emptbox_state", "0");
        booking.put("rev_date", now);
        booking.put("create_date", format(now, "yyyy-MM-dd HH:mm:ss"));
        booking.put("tips", "请于" + format(now + 24L * 3600 * 1000, "yyyy-MM-dd") + "前到" + station
                + "提空箱，逾期预约作废;提空箱后请及时录入回箱单");
        store.add("staBooking", booking);
        return Reply.ok("预约成功，受理号" + slh + "，请按时到" + station + "提空箱", null);
    }

    /**
     * searchMap[idCard] (required), searchMap[pickEmptboxState|revState|status|slh|stationId], searchMap[starDate|endDate]
     * (yyyy-MM-dd, on the booking date); paged when page is sent → data {total, rows}, newest first.
     */
    Reply queryhisDriver(final Req req) {
        final String idCard = req.s("searchMap[idCard]").trim();
        if (idCard.isEmpty()) {
            return Reply.fail("身份证号不能为空");
        }
        final Long from = day(req.s("searchMap[starDate]"), 0);
        final Long to = day(req.s("searchMap[endDate]"), 1);
        List<JSONObject> found = store.findAll("staBooking", new Store.Match() {
            public boolean test(JSONObject b) {
                long date = b.getLongValue("rev_date");
                return idCard.equals(b.getString("id_card"))
                        && matches(req.s("searchMap[pickEmptboxState]"), b.getString("pick_emptbox_state"))
                        && matches(req.s("searchMap[revState]"), b.getString("rev_state"))
                        && matches(req.s("searchMap[status]"), b.getString("status"))
                        && matches(req.s("searchMap[stationId]"), b.getString("station_id"))
                        && str(b.getString("slh")).contains(req.s("searchMap[slh]").trim())
                        && (from == null || date >= from) && (to == null || date < to);
            }
        });
        return Reply.ok("", page(req, newestFirst(found, "rev_date")));
    }

    /** id, idCard (the booking's driver) → the booking is cancelled (rev_state 3) while its boxes are not picked up. */
    Reply driverCancel(Req req) {
        JSONObject booking = store.byId("staBooking", req.s("id"));
        if (booking == null || !req.s("idCard").equals(booking.getString("id_card"))) {
            return Reply.fail("预约信息不存在");
        }
        if ("3".equals(booking.getString("rev_state"))) {
            return Reply.fail("该预约已取消");
        }
        if (!"0".equals(booking.getString("pick_emptbox_state"))) {
            return Reply.fail("已提空箱，不能取消预约");
        }
        booking.put("rev_state", "3");
        booking.put("modify_date", AccountApi.now());
        booking.put("cancel_resv_reason", "司机取消预约");
        return Reply.ok("取消预约成功", null);
    }

    /** → data: [{companyName, companyId}]. */
    Reply stationInfo(Req req) {
        JSONArray data = new JSONArray();
        for (JSONObject station : store.list("staStation")) {
            data.add(pick(station, "companyName", "companyId"));
        }
        return Reply.ok("", data);
    }

    // ---- plates ----

    /** ?userid= → data: the user's plates [{id, car_no, user_id, user_name, create_date, modify_date}]. */
    Reply carList(Req req) {
        final String userId = req.s("userid").trim();
        if (userId.isEmpty()) {
            return Reply.fail("用户ID不能为空");
        }
        JSONArray data = new JSONArray();
        data.addAll(plates(userId, null));
        return Reply.ok("", data);
    }

    /** carCode, userid, userName → a new plate. */
    Reply createCar(Req req) {
        String userId = req.s("userid").trim();
        String plate = req.s("carCode").trim().toUpperCase();
        String refused = checkPlate(userId, plate, null);
        if (refused != null) {
            return Reply.fail(refused);
        }
        JSONObject record = new JSONObject(true);
        long now = AccountApi.now();
        record.put("car_no", plate);
        record.put("user_id", userId);
        record.put("user_name", req.s("userName"));
        record.put("create_date", now);
        record.put("modify_date", now);
        store.add("staPlate", record);
        return Reply.ok("新增车牌号成功", null);
    }

    /** id, carCode, userid, userName → the plate renamed. */
    Reply editCar(Req req) {
        String userId = req.s("userid").trim();
        JSONObject record = store.byId("staPlate", req.s("id"));
        if (record == null || !userId.equals(record.getString("user_id"))) {
            return Reply.fail("车牌号信息不存在");
        }
        String plate = req.s("carCode").trim().toUpperCase();
        String refused = checkPlate(userId, plate, record.getString("id"));
        if (refused != null) {
            return Reply.fail(refused);
        }
        record.put("car_no", plate);
        record.put("user_name", req.s("userName"));
        record.put("modify_date", AccountApi.now());
        return Reply.ok("修改车牌号成功", null);
    }

    private String checkPlate(String userId, String plate, String exceptId) {
        if (userId.isEmpty() || store.byId("user", userId) == null) {
            return "用户不存在";
        }
        if (plate.isEmpty()) {
            return "车牌号不能为空";
        }
        if (!plate.matches(PLATE)) {
            return "车牌号格式不正确";
        }
        for (JSONObject other : plates(userId, exceptId)) {
            if (plate.equals(other.getString("car_no"))) {
                return "车牌号" + plate + "已存在";
            }
        }
        return null;
    }

    private List<JSONObject> plates(final String userId, final String exceptId) {
        return store.findAll("staPlate", new Store.Match() {
            public boolean test(JSONObject plate) {
                return userId.equals(plate.getString("user_id")) && !plate.getString("id").equals(exceptId);
            }
        });
    }

    // ---- return-box bills ----

    /** ?userid= → data {total, rows}: the user's picked-up boxes not yet weighed in (their bills to fill). */
    Reply getAppBackBoxInfo(Req req) {
        final String userId = req.s("userid").trim();
        if (userId.isEmpty()) {
            return Reply.fail("用户ID不能为空");
        }
        List<JSONObject> found = store.findAll("staBackBox", new Store.Match() {
            public boolean test(JSONObject box) {
                return userId.equals(box.getString("user_id")) && box.getLongValue("pick_weightbox_date") <= 0;
            }
        });
        return Reply.ok("", page(req, billRows(newestFirst(found, "pick_emptbox_date"))));
    }

    /** ?slh=&amp;boxNo= → data {total, rows}: that box's bill (the caller's own boxes only). */
    Reply getAppData(Req req) {
        final String slh = req.s("slh").trim();
        final String boxNo = req.s("boxNo").trim().toUpperCase();
        if (slh.isEmpty() || boxNo.isEmpty()) {
            return Reply.fail("请输入受理号和箱号");
        }
        final String userId = req.user == null ? null : req.user.getString("id");
        List<JSONObject> found = store.findAll("staBackBox", new Store.Match() {
            public boolean test(JSONObject box) {
                JSONObject booking = store.byId("staBooking", box.getString("resvId"));
                return booking != null && slh.equals(booking.getString("slh"))
                        && boxNo.equals(str(box.getString("box_no")).toUpperCase())
                        && (userId == null || userId.equals(box.getString("user_id")));
            }
        });
        return Reply.ok("", page(req, billRows(found)));
    }

    /** ?resvid= → data {total, rows}: the bills of the boxes of one booking. */
    Reply getAppBackResv(Req req) {
        final String resvId = req.s("resvid").trim();
        if (store.byId("staBooking", resvId) == null) {
            return Reply.fail("预约信息不存在");
        }
        List<JSONObject> found = store.findAll("staBackBox", new Store.Match() {
            public boolean test(JSONObject box) {
                return resvId.equals(box.getString("resvId"));
            }
        });
        return Reply.ok("", page(req, billRows(found)));
    }

    /** format = {tdh, box_no, slh, userId, pm, js, weight, volume, unit, ...} → the box's cargo data saved (once). */
    Reply appupdateBackBoxInfo(Req req) {
        JSONObject form;
        try {
            form = JSON.parseObject(req.s("format"));
        } catch (RuntimeException e) {
            form = null;
        }
        if (form == null) {
            return Reply.fail("回箱单信息不能为空");
        }
        JSONObject box = null;
        for (JSONObject candidate : store.list("staBackBox")) {
            JSONObject booking = store.byId("staBooking", candidate.getString("resvId"));
            if (booking != null && str(form.getString("slh")).equals(booking.getString("slh"))
                    && str(form.getString("box_no")).equals(candidate.getString("box_no"))
                    && str(form.getString("userId")).equals(candidate.getString("user_id"))) {
                box = candidate;
            }
        }
        if (box == null) {
            return Reply.fail("回箱单信息不存在");
        }
        if (box.getLongValue("pick_weightbox_date") > 0) {
            return Reply.fail("该箱已过磅，回箱单不能修改");
        }
        if ("1".equals(box.getString("is_cz_edit")) || "1".equals(box.getString("is_hz_edit"))) {
            return Reply.fail("回箱单已录入，不能重复修改");
        }
        String unit = str(form.getString("unit"));
        double weight;
        try {
            weight = Double.parseDouble(str(form.getString("weight")));
        } catch (NumberFormatException e) {
            return Reply.fail("重量格式不正确");
        }
        if (str(form.getString("pm")).isEmpty() || str(form.getString("js")).isEmpty()
                || str(form.getString("volume")).isEmpty() || !(unit.equals("千克") || unit.equals("吨"))) {
            return Reply.fail("回箱单信息不完整");
        }
        double kilos = "吨".equals(unit) ? weight * 1000 : weight;
        String low = str(box.getString("hwxzlow"));
        String high = str(box.getString("hwxz"));
        if (kilos < (low.isEmpty() ? 200 : Double.parseDouble(low))) {
            return Reply.fail("重量不能低于" + (low.isEmpty() ? "200" : low) + "千克");
        }
        if (!high.isEmpty() && kilos > Double.parseDouble(high)) {
            return Reply.fail("重量不能超过货物限重");
        }
        box.put("pm", form.getString("pm"));
        box.put("js", form.getString("js"));
        box.put("weight", form.getString("weight"));
        box.put("unit", unit);
        box.put("volume", form.getString("volume"));
        box.put("new_pm", form.getString("pm"));
        box.put("new_js", form.getString("js"));
        box.put("new_weight", form.getString("weight"));
        box.put("new_volume", form.getString("volume"));
        box.put("is_cz_edit", "1");
        box.put("modify_date", format(AccountApi.now(), "yyyy-MM-dd HH:mm:ss"));
        return Reply.ok("回箱单信息保存成功", null);
    }

    /**
     * searchMap[userid] (required), searchMap[slh|boxNo], searchMap[starttime|endtime] (yyyy-MM-dd, on the entry
     * date), paged → data {total, rows}: the user's bills already entered or weighed in, newest first.
     */
    Reply getHisData(final Req req) {
        final String userId = req.s("searchMap[userid]").trim();
        if (userId.isEmpty()) {
            return Reply.fail("用户ID不能为空");
        }
        final Long from = day(req.s("searchMap[starttime]"), 0);
        final Long to = day(req.s("searchMap[endtime]"), 1);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : billRows(store.findAll("staBackBox", new Store.Match() {
            public boolean test(JSONObject box) {
                return userId.equals(box.getString("user_id"))
                        && ("1".equals(box.getString("is_cz_edit")) || box.getLongValue("pick_weightbox_date") > 0);
            }
        }))) {
            Long date = parse(str(row.getString("modify_date")), "yyyy-MM-dd HH:mm:ss");
            if (str(row.getString("slh")).contains(req.s("searchMap[slh]").trim())
                    && str(row.getString("box_no")).toUpperCase().contains(req.s("searchMap[boxNo]").trim().toUpperCase())
                    && (from == null || (date != null && date >= from)) && (to == null || (date != null && date < to))) {
                row.put("entered", date == null ? 0L : date);
                found.add(row);
            }
        }
        return Reply.ok("", page(req, newestFirst(found, "entered")));
    }

    /** Each box's bill as the app reads it: the box with its booking's ship, bill, numbers and tip. */
    private List<JSONObject> billRows(List<JSONObject> boxes) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject box : boxes) {
            JSONObject row = new JSONObject(new LinkedHashMap<String, Object>(box));
            JSONObject booking = store.byId("staBooking", box.getString("resvId"));
            if (booking != null) {
                for (String field : new String[]{"slh", "tdh", "cn_ship_name", "en_ship_name", "voyage", "rev_date",
                        "jgmt", "pick_emptbox_date"}) {
                    row.put(field, booking.get(field));
                }
                JSONObject acceptance = store.find("staAcceptance", "slh", booking.getString("slh"));
                if (acceptance != null) {
                    row.put("cgs", acceptance.getString("cgs"));
                }
                row.put("tips", booking.getString("tips"));
            }
            rows.add(row);
        }
        return rows;
    }

    // ---- helpers ----

    /** The driver's bookings still open: booked (rev_state 1) and not yet picked up. */
    private List<JSONObject> openBookings(final String idCard) {
        return store.findAll("staBooking", new Store.Match() {
            public boolean test(JSONObject b) {
                return idCard.equals(b.getString("id_card")) && "1".equals(b.getString("rev_state"))
                        && "0".equals(b.getString("pick_emptbox_state"));
            }
        });
    }

    private static int boxCount(List<JSONObject> bookings) {
        int n = 0;
        for (JSONObject b : bookings) {
            n += Integer.parseInt(b.getString("box_count"));
        }
        return n;
    }

    /** Boxes of one size and type booked (not cancelled) on an acceptance number; only 指定箱号 ones when assigned. */
    private int booked(String slh, String size, String xx, boolean assigned) {
        int n = 0;
        for (JSONObject b : store.list("staBooking")) {
            if (!slh.equals(b.getString("slh")) || "3".equals(b.getString("rev_state"))) {
                continue;
            }
            if (size.equals(b.getString("box_size")) && xx.equals(b.getString("xx"))
                    && (!assigned || "1".equals(b.getString("is_userbox1")))) {
                n++;
            }
            if ("2".equals(b.getString("box_count")) && size.equals(b.getString("box_size2")) && xx.equals(b.getString("xx2"))
                    && (!assigned || "1".equals(b.getString("is_userbox2")))) {
                n++;
            }
        }
        return n;
    }

    private static JSONObject boxKind(JSONObject acceptance, String key) {
        for (Object o : acceptance.getJSONArray("boxes")) {
            JSONObject box = (JSONObject) o;
            if (key.equals(box.getString("size") + box.getString("xx"))) {
                return box;
            }
        }
        return null;
    }

    private String stationName(String companyId) {
        JSONObject station = store.find("staStation", "companyId", companyId);
        return station == null ? "" : station.getString("companyName");
    }

    /** One page of rows (page, pageSize; all rows when no page is sent) → {total, rows}. */
    private static JSONObject page(Req req, List<JSONObject> all) {
        long page = req.n("page", 0);
        long size = req.n("pageSize", 10);
        JSONArray rows = new JSONArray();
        if (page <= 0) {
            rows.addAll(all);
        } else {
            long from = (page - 1) * (size <= 0 ? 10 : size);
            for (long i = from; i < all.size() && i < from + size; i++) {
                rows.add(all.get((int) i));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("total", all.size());
        data.put("rows", rows);
        return data;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> records, final String field) {
        Collections.sort(records, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue(field), a.getLongValue(field));
            }
        });
        return records;
    }

    private static JSONObject pair(String key, int value) {
        JSONObject pair = new JSONObject(true);
        pair.put(key, value);
        return pair;
    }

    private static JSONObject pick(JSONObject record, String... fields) {
        JSONObject out = new JSONObject(true);
        for (String field : fields) {
            out.put(field, record.get(field));
        }
        return out;
    }

    /** An empty filter matches everything. */
    private static boolean matches(String filter, String value) {
        return filter.trim().isEmpty() || filter.trim().equals(value);
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    /** Start of the day a yyyy-MM-dd text names, plus the given days; null when empty or not a date. */
    private static Long day(String text, int plusDays) {
        Long start = parse(text.trim(), "yyyy-MM-dd");
        return start == null ? null : start + plusDays * 24L * 3600 * 1000;
    }

    private static Long parse(String text, String pattern) {
        if (text.isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(millis));
    }
}
