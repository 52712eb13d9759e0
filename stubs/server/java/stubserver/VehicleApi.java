package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the server stand-in ({@link StubServer}): the back end's endpoints for vehicle records, licences, insurance, groups and checks.
 * Each works on the records of {@link Store}; its seed records are in stubs/server/seed-*.json.
 * Kinds: "vehPower", "vehBridge", "vehBrand", "vehInsurer" (dictionaries); "vehCar" (record applications and vehicles:
 * auditStatus 0 pending, 2 pre-review failed, 1 pre-review passed, 3 passed; status "1" in use, "0" deregistered);
 * "vehOut" (deregistration applications, status "0" pending / "1" approved); "vehEno" (e-licence reissues, likewise);
 * "vehPeccancy" (locks by plate); "vehGroup" (common groups, type car/driver/fleet, one id sequence) and "vehMember"
 * (their members); "vehCheck" (a driver's pending checks, by idNumber).
 */
public class VehicleApi {

    private final Store store;

    public VehicleApi(Store store) {
        this.store = store;
    }

    public void register(StubServer.Routes routes) {
        routes.add("/jyApp/regapprove/getEnginePower.do", req -> dictionary("vehPower"));
        routes.add("/jyApp/regapprove/getBridgeNumber.do", req -> dictionary("vehBridge"));
        routes.add("/jyApp/regapprove/getBrand.do", req -> dictionary("vehBrand"));
        routes.add("/jyApp/insurance/getInsuranceCompany.do", req -> dictionary("vehInsurer"));
        routes.add("/jyApp/regapprove/save.do", this::saveRecord);
        routes.add("/jyApp/regapprove/getCarByStatus.do", req -> cars(req, req.s("status")));
        routes.add("/jyApp/regapprove/getPassCar.do", req -> cars(req, "1"));
        routes.add("/jyApp/regapprove/getActiviteCar.do", req -> cars(req, "3"));
        routes.add("/jyApp/enocar/getEnoCarByNumber.do", this::carByNumber);
        routes.add("/jyApp/carinfo/getCarsByType.do", this::carsByType);
        routes.add("/jyApp/insurance/saveInsuranceInfo.do", this::saveInsurance);
        routes.add("/jyApp/outapprove/saveOutCarAudit.do", req -> apply(req, "vehOut"));
        routes.add("/jyApp/outapprove/getOutcarByStatus.do", req -> applications(req, "vehOut"));
        routes.add("/jyApp/outapprove/removeAudit.do", req -> revoke(req, "vehOut"));
        routes.add("/jyApp/enocar/saveEnoCarAudit.do", req -> apply(req, "vehEno"));
        routes.add("/jyApp/enocar/getEnocarByStatus.do", req -> applications(req, "vehEno"));
        routes.add("/jyApp/enocar/delete.do", req -> revoke(req, "vehEno"));
        routes.add("/v1/api/getBreakinfo.do", this::breakInfo);
        routes.add("/jyApp/cargroup/getGroupCars.do", req -> groups(req, "car", "carList"));
        routes.add("/jyApp/drivergroup/getGroupDrivers.do", req -> groups(req, "driver", "driverList"));
        routes.add("/jyApp/motorcade/getGroupCarriages.do", req -> groups(req, "fleet", "carriageList"));
        routes.add("/jyApp/cargroup/save.do", req -> saveGroup(req, "car"));
        routes.add("/jyApp/drivergroup/save.do", req -> saveGroup(req, "driver"));
        routes.add("/jyApp/motorcade/save.do", req -> saveGroup(req, "fleet"));
        routes.add("/jyApp/cargroup/deleteGroup.do", this::deleteGroup);
        routes.add("/jyApp/drivergroup/deleteGroup.do", this::deleteGroup);
        routes.add("/jyApp/drivergroup/deleteDriver.do", req -> deleteMembers(req, "driver", "userId"));
        routes.add("/jyApp/cargroup/deleteCar.do", req -> deleteMembers(req, "car", "id"));
        routes.add("/jyApp/motorcade/deleteCarriage.do", req -> deleteMembers(req, "fleet", "carriageId"));
        routes.add("/jyApp/drivergroup/saveDriverCar.do", this::saveDriverCar);
        routes.add("/v1/api/getNopassList.do", this::nopassList);
        routes.add("/v1/api/sjtrohandle.do", this::checkHandle);
    }

    // ---- dictionaries ----

    Reply dictionary(String kind) {
        return Reply.ok("查询成功", new JSONArray(new ArrayList<Object>(store.list(kind))));
    }

    // ---- vehicle record applications ----

    /** VehicleRecordRequest fields; with an id, changes that pending application, else files a new one. */
    Reply saveRecord(Req req) {
        String carNumber = req.s("carNumber").trim();
        if (carNumber.isEmpty() || req.s("vin").trim().isEmpty()) {
            return Reply.fail("车牌号和车架号不能为空");
        }
        JSONObject car;
        if (!req.s("id").isEmpty()) {
            car = store.byId("vehCar", req.s("id"));
            if (car == null || car.getIntValue("auditStatus") != 0) {
                return Reply.fail("该备案申请不存在或已审核，不能修改");
            }
        } else {
            String memberId = memberId(req);
            for (JSONObject other : store.findAll("vehCar", r -> carNumber.equals(r.getString("carNumber")))) {
                if (!"0".equals(other.getString("status"))) {
                    return Reply.fail("该车辆已备案或正在审核中");
                }
            }
            car = new JSONObject(true);
            car.put("memberId", memberId);
            car.put("memberName", req.p("memberName") != null ? req.s("memberName") : req.user == null ? "" : req.user.getString("memberName"));
            car.put("applyMan", req.s("userName"));
            car.put("applyId", req.s("userId"));
            car.put("auditStatus", 0);
            car.put("status", "1");
            car.put("isActivite", 0);
            car.put("applyTime", System.currentTimeMillis());
            car.put("createdate", System.currentTimeMillis());
            store.add("vehCar", car);
            car.put("carId", car.getIntValue("id"));
        }
        for (String field : new String[] {"carNumber", "vin", "plateNumber", "phone", "insuranceNumber", "carImage", "registrationImage",
                "certificateImage", "dangerAptitudeImage", "throwAptitudeImage", "insuranceImage"}) {
            if (req.p(field) != null) {
                car.put(field, req.s(field).trim());
            }
        }
        for (String field : new String[] {"enginePower", "bridgeNumber", "brand", "workType", "lightWeight", "vehicleLoad",
                "isDangerAptitude", "isThrowAptitude"}) {
            if (req.p(field) != null) {
                car.put(field, (int) req.n(field, 0));
            }
        }
        car.put("powerNumber", car.getString("enginePower"));
        car.put("number", car.getString("bridgeNumber"));
        JSONObject brand = store.byId("vehBrand", car.getString("brand"));
        car.put("brandName", brand == null ? null : brand.getString("brandName"));
        if (req.p("insuranceId") != null) {
            car.put("insuranceId", req.s("insuranceId"));
            JSONObject insurer = store.byId("vehInsurer", req.s("insuranceId"));
            car.put("insuranceName", insurer == null ? null : insurer.getString("insuranceName"));
        }
        putDate(car, "recordDate", req.p("recordDate"));
        putDate(car, "insuranceStartdate", req.p("insuranceStartdate"));
        putDate(car, "insuranceEnddate", req.p("insuranceEnddate"));
        car.put("modifydate", System.currentTimeMillis());
        return Reply.ok(req.s("id").isEmpty() ? "备案申请提交成功，请等待审核" : "备案申请修改成功", null);
    }

    /**
     * ?memberId=&status= (auditStatus) &page=&rows= → the member's cars in that state, newest first. Filters (the lists' right
     * menu): carNumber (part of the plate), applyStart/applyEnd (yyyy-MM-dd, on applyTime) or start/end (on auditDate).
     */
    Reply cars(Req req, String status) {
        String memberId = memberId(req);
        String plate = req.s("carNumber").trim();
        long applyStart = date(req.s("applyStart"));
        long applyEnd = date(req.s("applyEnd"));
        long start = date(req.s("start"));
        long end = date(req.s("end"));
        List<JSONObject> found = store.findAll("vehCar", r -> memberId.equals(r.getString("memberId"))
                && status.equals(r.getString("auditStatus")) && !"0".equals(r.getString("status"))
                && String.valueOf(r.getString("carNumber")).contains(plate)
                && within(r.getLongValue("applyTime"), applyStart, applyEnd) && within(r.getLongValue("auditDate"), start, end));
        return Reply.ok("查询成功", page(req, newestFirst(found, "applyTime")));
    }

    /** Whether a time falls on or between the days given (0 = open end). */
    private static boolean within(long time, long fromDay, long toDay) {
        return (fromDay <= 0 || time >= fromDay) && (toDay <= 0 || time < toDay + 24 * 3600 * 1000L);
    }

    /** ?carNumber=&memberId= → the member's registered vehicle in use. */
    Reply carByNumber(Req req) {
        String carNumber = req.s("carNumber").trim();
        if (carNumber.isEmpty()) {
            return Reply.fail("请输入车牌号");
        }
        JSONObject car = memberCar(memberId(req), r -> carNumber.equals(r.getString("carNumber")), "1");
        if (car == null) {
            return Reply.ok("未查询到该车辆的备案信息", null);
        }
        return Reply.ok("查询成功", car);
    }

    /** ?type=0 deregistered | 1 in use &carNumber=&vin=&memberId= → the first vehicle matching. */
    Reply carsByType(Req req) {
        final String carNumber = req.s("carNumber").trim();
        final String vin = req.s("vin").trim();
        if (carNumber.isEmpty() && vin.isEmpty()) {
            return Reply.fail("请输入车牌号或车架号");
        }
        JSONObject car = memberCar(memberId(req), r -> (carNumber.isEmpty() || carNumber.equals(r.getString("carNumber")))
                && (vin.isEmpty() || vin.equals(r.getString("vin"))), req.s("type"));
        if (car == null) {
            return Reply.ok("未查询到符合条件的车辆", null);
        }
        return Reply.ok("查询成功", car);
    }

    private JSONObject memberCar(String memberId, Store.Match match, String status) {
        for (JSONObject car : store.findAll("vehCar", match)) {
            if (memberId.equals(car.getString("memberId")) && car.getIntValue("auditStatus") == 3 && status.equals(car.getString("status"))) {
                return car;
            }
        }
        return null;
    }

    /** carId, insuranceId, insuranceNumber, insuranceStartdate, insuranceEnddate ("yyyy-MM-dd HH:mm:ss"), insuranceImage. */
    Reply saveInsurance(Req req) {
        JSONObject car = store.byId("vehCar", req.s("carId"));
        if (car == null) {
            return Reply.fail("车辆不存在");
        }
        JSONObject insurer = store.byId("vehInsurer", req.s("insuranceId"));
        if (insurer == null || req.s("insuranceNumber").trim().isEmpty()) {
            return Reply.fail("保险公司或保单号不正确");
        }
        long start = date(req.s("insuranceStartdate"));
        long end = date(req.s("insuranceEnddate"));
        if (start <= 0 || end <= 0 || end <= start) {
            return Reply.fail("保险截止日期须晚于起始日期");
        }
        car.put("insuranceId", insurer.getString("id"));
        car.put("insuranceName", insurer.getString("insuranceName"));
        car.put("insuranceNumber", req.s("insuranceNumber").trim());
        car.put("insuranceStartdate", start);
        car.put("insuranceEnddate", end);
        car.put("insuranceImage", req.s("insuranceImage"));
        car.put("modifydate", System.currentTimeMillis());
        return Reply.ok("保险信息修改成功", null);
    }

    // ---- deregistration ("vehOut") and e-licence reissue ("vehEno") applications ----

    /** carId, applyType + baoFei (vehOut) or postRegisterType (vehEno), userName, userId. */
    Reply apply(Req req, String kind) {
        final String carId = req.s("carId");
        JSONObject car = store.byId("vehCar", carId);
        if (car == null || car.getIntValue("auditStatus") != 3 || !"1".equals(car.getString("status"))) {
            return Reply.fail("车辆不存在或未备案");
        }
        boolean out = "vehOut".equals(kind);
        String type = out ? req.s("applyType") : req.s("postRegisterType");
        if (!"1".equals(type) && !"2".equals(type)) {
            return Reply.fail(out ? "请选择注销类型" : "请选择补办类型");
        }
        if (!store.findAll(kind, r -> carId.equals(r.getString("carId")) && "0".equals(r.getString("status"))).isEmpty()) {
            return Reply.fail("该车辆已有待审核的申请");
        }
        JSONObject apply = new JSONObject(true);
        apply.put("carId", car.getIntValue("id"));
        apply.put("memberId", car.getString("memberId"));
        apply.put("status", "0");
        apply.put("approveStatus", "0");
        apply.put("applyMan", req.s("userName"));
        apply.put("applyId", req.s("userId"));
        for (String field : new String[] {"carNumber", "vin", "ePlate", "plateNumber", "powerNumber", "number", "brandName", "phone"}) {
            apply.put(field, car.getString(field));
        }
        if (out) {
            apply.put("applyType", type);
            apply.put("applyTime", String.valueOf(System.currentTimeMillis()));
            apply.put("1".equals(type) ? "scrapProvenPhoto" : "registerProvenPhoto", req.s("baoFei"));
            apply.put("isDangerAptitude", car.getString("isDangerAptitude"));
            apply.put("isThrowAptitude", car.getString("isThrowAptitude"));
        } else {
            apply.put("postRegisterType", type);
            apply.put("applyTime", System.currentTimeMillis());
            apply.put("lightWeight", car.getString("lightWeight"));
            apply.put("vehicleLoad", car.getIntValue("vehicleLoad"));
            apply.put("dangerAptitude", car.getIntValue("isDangerAptitude"));
            apply.put("throwAptitude", car.getIntValue("isThrowAptitude"));
            apply.put("recordDate", car.getString("recordDate"));
        }
        store.add(kind, apply);
        return Reply.ok("申请提交成功，请等待审核", null);
    }

    /** ?status=0|1&memberId=(&userId=)&page=&rows= → the member's applications in that state. */
    Reply applications(Req req, String kind) {
        final String memberId = memberId(req);
        final String status = req.s("status");
        List<JSONObject> found = store.findAll(kind, r -> memberId.equals(r.getString("memberId")) && status.equals(r.getString("status")));
        return Reply.ok("查询成功", page(req, newestFirst(found, "applyTime")));
    }

    /** id → removes the pending application. */
    Reply revoke(Req req, String kind) {
        JSONObject apply = store.byId(kind, req.s("id"));
        if (apply == null || !"0".equals(apply.getString("status"))) {
            return Reply.fail("申请不存在或已审核，不能撤销");
        }
        store.remove(kind, apply);
        return Reply.ok("撤销成功", null);
    }

    // ---- violations / locks ----

    /** ?kcph= → PeccancyQuery object, "list" holding the lock tree. */
    Reply breakInfo(Req req) {
        String plate = req.s("kcph").trim();
        if (plate.isEmpty()) {
            return Reply.fail("请输入车牌号");
        }
        JSONObject found = store.find("vehPeccancy", "cph", plate);
        if (found == null) {
            return Reply.fail("查询车辆不存在");
        }
        JSONObject data = copy(found);
        data.remove("id");
        return Reply.ok("查询成功", data);
    }

    // ---- common groups ----

    Reply groups(Req req, String type, String listKey) {
        final String memberId = memberId(req);
        List<JSONObject> mine = store.findAll("vehGroup", r -> type.equals(r.getString("type")) && memberId.equals(r.getString("companyId")));
        JSONArray data = new JSONArray();
        for (JSONObject group : mine) {
            JSONObject json = copy(group);
            json.remove("type");
            JSONArray members = new JSONArray();
            for (JSONObject member : store.findAll("vehMember", r -> group.getString("id").equals(r.getString("groupId")))) {
                JSONObject m = copy(member);
                m.remove("type");
                members.add(m);
            }
            json.put(listKey, members);
            data.add(json);
        }
        return Reply.ok("查询成功", data);
    }

    /** id (0 = new), groupName. */
    Reply saveGroup(Req req, String type) {
        String name = req.s("groupName").trim();
        if (name.isEmpty()) {
            return Reply.fail("请输入分组名");
        }
        String memberId = memberId(req);
        String id = req.s("id");
        for (JSONObject other : store.findAll("vehGroup", r -> type.equals(r.getString("type")) && memberId.equals(r.getString("companyId")))) {
            if (name.equals(other.getString("groupName")) && !other.getString("id").equals(id)) {
                return Reply.fail("分组名已存在");
            }
        }
        long now = System.currentTimeMillis();
        if (id.isEmpty() || "0".equals(id)) {
            JSONObject group = new JSONObject(true);
            group.put("type", type);
            group.put("companyId", memberId);
            group.put("companyName", req.user == null ? "" : req.user.getString("memberName"));
            group.put("groupName", name);
            group.put("status", 1);
            group.put("createdate", now);
            group.put("modifydate", now);
            store.add("vehGroup", group);
            return Reply.ok("添加分组成功", null);
        }
        JSONObject group = ownGroup(id, memberId);
        if (group == null || !type.equals(group.getString("type"))) {
            return Reply.fail("分组不存在");
        }
        group.put("groupName", name);
        group.put("modifydate", now);
        return Reply.ok("修改分组名成功", null);
    }

    /** id → removes the caller's empty group (any type: the fleet screen deletes through the car group path too). */
    Reply deleteGroup(Req req) {
        final JSONObject group = ownGroup(req.s("id"), memberId(req));
        if (group == null) {
            return Reply.fail("分组不存在");
        }
        if (!store.findAll("vehMember", r -> group.getString("id").equals(r.getString("groupId"))).isEmpty()) {
            return Reply.fail("该分组不为空，不能删除");
        }
        store.remove("vehGroup", group);
        return Reply.ok("删除分组成功", null);
    }

    private JSONObject ownGroup(String id, String memberId) {
        JSONObject group = store.byId("vehGroup", id);
        return group != null && memberId.equals(group.getString("companyId")) ? group : null;
    }

    /** id → removes the member from the groups of the caller's company only (as deleteGroup, by memberId). */
    Reply deleteMembers(Req req, final String type, final String field) {
        final String value = req.s("id");
        if (value.isEmpty()) {
            return Reply.fail("请选择要删除的成员");
        }
        final String company = memberId(req);
        int gone = store.removeAll("vehMember", r -> type.equals(r.getString("type")) && value.equals(r.getString(field))
                && company.equals(r.getString("companyId")));
        return gone == 0 ? Reply.fail("该成员不存在") : Reply.ok("删除成功", null);
    }

    /** groupId, phone (a registered driver), carNumber → adds the driver to the caller's driver group. */
    Reply saveDriverCar(Req req) {
        final JSONObject group = ownGroup(req.s("groupId"), memberId(req));
        if (group == null || !"driver".equals(group.getString("type"))) {
            return Reply.fail("分组不存在");
        }
        final JSONObject driver = store.find("user", "phone", req.s("phone").trim());
        if (driver == null || !"1".equals(driver.getString("type"))) {
            return Reply.fail("该手机号未注册为司机");
        }
        if (!store.findAll("vehMember", r -> group.getString("id").equals(r.getString("groupId"))
                && driver.getString("id").equals(r.getString("userId"))).isEmpty()) {
            return Reply.fail("该司机已在此分组中");
        }
        JSONObject member = new JSONObject(true);
        member.put("type", "driver");
        member.put("groupId", group.getIntValue("id"));
        member.put("companyId", group.getString("companyId"));
        member.put("companyName", group.getString("companyName"));
        member.put("userId", driver.getString("id"));
        member.put("userName", driver.getString("contactname"));
        member.put("phone", driver.getString("phone"));
        member.put("idNumber", driver.getString("idNumber"));
        member.put("carNumber", req.s("carNumber").trim());
        member.put("status", 1);
        member.put("createdate", System.currentTimeMillis());
        member.put("modifydate", System.currentTimeMillis());
        store.add("vehMember", member);
        return Reply.ok("添加司机成功", null);
    }

    // ---- a driver's pending checks ----

    /** sjsfzh (the driver's ID number) → array of {djyy, djzt} not yet handled, or no data. */
    Reply nopassList(Req req) {
        JSONArray data = new JSONArray();
        for (JSONObject check : pendingChecks(req.s("sjsfzh"))) {
            JSONObject item = new JSONObject(true);
            item.put("djyy", check.getString("djyy"));
            item.put("djzt", check.getString("djzt"));
            data.add(item);
        }
        return Reply.ok("查询成功", data.isEmpty() ? null : data);
    }

    /**
     * sjsfzh, then the answers so far: sftx (Y/N: pick up a box), txk (pick-up card), txwz (A front / M middle / F back).
     * Asks the next question (sftx, sftxk or txwz = "Y") until a position is given, then files the checks as handled (tsnr).
     */
    Reply checkHandle(Req req) {
        List<JSONObject> checks = pendingChecks(req.s("sjsfzh"));
        JSONObject data = new JSONObject(true);
        String txwz = req.s("txwz");
        if (checks.isEmpty()) {
            data.put("tsnr", "您没有待检处理的项目");
        } else if (!txwz.isEmpty()) {
            String place = "A".equals(txwz) ? "前" : "M".equals(txwz) ? "中" : "F".equals(txwz) ? "后" : null;
            if (place == null) {
                return Reply.fail("待检位置不正确");
            }
            for (JSONObject check : checks) {
                check.put("djzt", "已处理");
                check.put("txwz", txwz);
                check.put("txk", req.s("txk"));
            }
            data.put("tsnr", "待检处理成功，请到" + place + "位待检");
        } else if ("N".equals(req.s("sftx"))) {
            data.put("tsnr", "您已选择不提箱，请在提箱前完成待检处理");
        } else if ("Y".equals(req.s("sftx"))) {
            boolean card = false;
            for (JSONObject check : checks) {
                card |= "Y".equals(check.getString("needCard"));
            }
            data.put(card ? "sftxk" : "txwz", "Y");
        } else {
            data.put("sftx", "Y");
        }
        return Reply.ok("处理成功", data);
    }

    private List<JSONObject> pendingChecks(final String idNumber) {
        return store.findAll("vehCheck", r -> !idNumber.isEmpty() && idNumber.equalsIgnoreCase(r.getString("sjsfzh"))
                && !"已处理".equals(r.getString("djzt")));
    }

    // ---- helpers ----

    /** A copy to answer with (a JSONObject made from a map shares that map). */
    private static JSONObject copy(JSONObject record) {
        return new JSONObject(new java.util.LinkedHashMap<String, Object>(record));
    }

    /** The memberId the caller names, else the logged-in caller's. */
    private static String memberId(Req req) {
        if (!req.s("memberId").isEmpty()) {
            return req.s("memberId");
        }
        return req.user == null ? "" : String.valueOf(req.user.getString("memberId"));
    }

    private static List<JSONObject> newestFirst(List<JSONObject> records, final String field) {
        Collections.sort(records, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue(field), a.getLongValue(field));
            }
        });
        return records;
    }

    /** ?page= (from 1) &rows= (default 10) → that page of the records. */
    private static JSONArray page(Req req, List<JSONObject> records) {
        int rows = (int) Math.max(1, req.n("rows", 10));
        int page = (int) Math.max(1, req.n("page", 1));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * rows; i < Math.min(records.size(), page * rows); i++) {
            data.add(records.get(i));
        }
        return data;
    }

    private static void putDate(JSONObject record, String field, String text) {
        if (text != null && date(text) > 0) {
            record.put(field, date(text));
        }
    }

    /** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" → ms, or 0. */
    private static long date(String text) {
        text = text == null ? "" : text.trim();
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
