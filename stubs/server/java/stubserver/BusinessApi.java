package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Part of the server stand-in ({@link StubServer}): the back end's endpoints for pick-up codes: appoint, assign, entrust, booking, split and merge.
 * Each works on the records of {@link Store}; its seed records are in stubs/server/seed-*.json.
 *
 * Kinds (stubs/server/seed-business.json):
 * - "bizTxm": a pick-up code (提箱码) of a bill of lading: id (number), ic, tdh, txmt, nwm, xh/cc/xx (first
 *   container), xh2/cc2/xx2/tdh2 (second container when txsl is 2), txsl, lrsj, khdm (the cargo owner's unit);
 *   its entrust chain "entrusts" [{wtrqydm, wtrid, bwtrqydm, wtsj, delivery data}] (customer → fleet → fleet…);
 *   its assignment (zpqy = the unit that assigned, zpcph, sjsfzh "name:idNumber", zpr, zpsjsj, price, delivery
 *   data); its booking (sfyybz 未预约/已预约, jhh, zxyykssj, zxyyjssj).
 * - "bizStation": return-empty stations {stationCode, cnName}.
 * - "bizPlan": a terminal's daily booking plans {mtdm, nwm, jhlx, jhsl, hours: [start hour, …], span (hours)};
 *   each day gets one plan per start hour, jhh = mtdm-yyyyMMdd-HH, and what is booked on it counts against jhsl.
 * A unit (memberCode) holds a code when it owns it and has not entrusted it, or when the last entrust names it.
 */
public class BusinessApi {

    private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+8");
    private static final String BOOKED = "已预约";
    private static final String UNBOOKED = "未预约";

    private final Store store;

    public BusinessApi(Store store) {
        this.store = store;
    }

    public void register(StubServer.Routes routes) {
        routes.add("/v1/api/customer/getTxms.do", this::customerTxms);
        routes.add("/v1/api/truckTeam/getTxms.do", this::truckTeamTxms);
        routes.add("/v1/api/customer/getTxmsOfZP.do", this::assignedTxms);
        routes.add("/v1/api/truckTeam/getTxmsOfZP.do", this::assignedTxms);
        routes.add("/v1/api/customer/checkAppoint.do", this::checkAppoint);
        routes.add("/v1/api/customer/checkAppointDriver.do", req -> checkDriver(req, false));
        routes.add("/v1/api/customer/appointDriver.do", req -> assign(req, false));
        routes.add("/v1/api/truckTeam/checkAppointDriver.do", req -> checkDriver(req, true));
        routes.add("/v1/api/truckTeam/appointDriver.do", req -> assign(req, true));
        routes.add("/v1/api/customer/checkAppointTruckTeam.do", this::checkCustomerEntrust);
        routes.add("/v1/api/customer/appointTruckTeam.do", this::customerEntrust);
        routes.add("/v1/api/truckTeam/checkAppointTruckTeam.do", this::checkFleetEntrust);
        routes.add("/v1/api/truckTeam/appointTruckTeam.do", this::fleetEntrust);
        routes.add("/v1/api/customer/cancelAppointTruckTeam.do", this::customerCancelEntrust);
        routes.add("/v1/api/truckTeam/cancelAppointTruckTeam.do", this::fleetCancelEntrust);
        routes.add("/v1/api/customer/cancelAppointDriver.do", this::cancelAssign);
        routes.add("/v1/api/truckTeam/cancelAppointDriver.do", this::cancelAssign);
        routes.add("/v1/api/customer/getAllStations.do", req -> Reply.ok("查询成功", new JSONArray(new ArrayList<Object>(store.list("bizStation")))));
        routes.add("/v1/api/truckTeam/motorcade/getUnOrderList.do", req -> bookingList(req, false));
        routes.add("/v1/api/truckTeam/motorcade/getOrderList.do", req -> bookingList(req, true));
        routes.add("/v1/api/truckTeam/getOrderPlanData.do", this::plans);
        routes.add("/v1/api/truckTeam/orderTxm.do", this::book);
        routes.add("/v1/api/truckTeam/cancleOrder.do", this::cancelBooking);
        routes.add("/v1/api/customer/getTxms2separate.do", req -> splitMergeQuery(req, true));
        routes.add("/v1/api/truckTeam/getTxms2separate.do", req -> splitMergeQuery(req, true));
        routes.add("/v1/api/customer/getTxms2merge.do", req -> splitMergeQuery(req, false));
        routes.add("/v1/api/truckTeam/getTxms2merge.do", req -> splitMergeQuery(req, false));
        routes.add("/v1/api/customer/separateTxms.do", this::split);
        routes.add("/v1/api/truckTeam/separateTxms.do", this::split);
        routes.add("/v1/api/customer/mergeTxms.do", this::merge);
        routes.add("/v1/api/truckTeam/mergeTxms.do", this::merge);
    }

    // ---- state of a code ----

    private static JSONArray entrusts(JSONObject txm) {
        JSONArray entrusts = txm.getJSONArray("entrusts");
        if (entrusts == null) {
            entrusts = new JSONArray();
            txm.put("entrusts", entrusts);
        }
        return entrusts;
    }

    private static JSONObject lastEntrust(JSONObject txm) {
        JSONArray entrusts = entrusts(txm);
        return entrusts.isEmpty() ? null : entrusts.getJSONObject(entrusts.size() - 1);
    }

    /** The unit that may act on the code now (owner until entrusted, then the last fleet named). */
    private static String holder(JSONObject txm) {
        JSONObject last = lastEntrust(txm);
        return last == null ? txm.getString("khdm") : last.getString("bwtrqydm");
    }

    private static boolean assigned(JSONObject txm) {
        return notEmpty(txm.getString("zpqy"));
    }

    private static boolean booked(JSONObject txm) {
        return BOOKED.equals(txm.getString("sfyybz"));
    }

    /** The entrust the unit made on this code (its onward entrust), or null. */
    private static JSONObject entrustBy(JSONObject txm, String unit) {
        for (Object e : entrusts(txm)) {
            if (unit.equals(((JSONObject) e).getString("wtrqydm"))) {
                return (JSONObject) e;
            }
        }
        return null;
    }

    /** The entrust that named the unit, or null. */
    private static JSONObject entrustTo(JSONObject txm, String unit) {
        for (Object e : entrusts(txm)) {
            if (unit.equals(((JSONObject) e).getString("bwtrqydm"))) {
                return (JSONObject) e;
            }
        }
        return null;
    }

    /** The code as the app reads it, seen by a unit (appointRecord/nextAppoint are JSON texts). */
    private JSONObject view(JSONObject txm, String unit) {
        JSONObject out = new JSONObject(true);
        out.putAll(txm);
        out.remove("entrusts");
        out.put("id", txm.getIntValue("id"));
        out.put("rwzt1", assigned(txm) ? "已指派" : lastEntrust(txm) != null ? "已委托" : "未委托");
        if (!notEmpty(txm.getString("sfyybz"))) {
            out.put("sfyybz", UNBOOKED);
        }
        JSONObject first = entrusts(txm).isEmpty() ? null : entrusts(txm).getJSONObject(0);
        if (first != null) {
            // the owner's entrust: which fleet, when, by whom
            out.put("zxwtqy", first.getString("bwtrqydm"));
            out.put("zxwtsj", first.getString("wtsj"));
            out.put("wtr", first.getString("wtrid"));
        }
        if (unit != null) {
            JSONObject superior = entrustTo(txm, unit);
            if (superior != null) {
                out.put("appointRecord", superior.toJSONString());
            }
            JSONObject next = entrustBy(txm, unit);
            if (next != null) {
                out.put("nextAppoint", next.toJSONString());
            }
        }
        // the delivery data carried along the entrust chain (a later entrust's own data wins), unless the assignment brought its own
        if (!notEmpty(txm.getString("shdz1"))) {
            for (Object delivery : entrusts(txm)) {
                for (String key : new String[] {"shdw1", "shdz1", "shlxr1", "shlxdh1", "shbz1", "dcsj1", "czdm1", "sffkcz1"}) {
                    if (((JSONObject) delivery).containsKey(key)) {
                        out.put(key, ((JSONObject) delivery).get(key));
                    }
                }
            }
        }
        return out;
    }

    // ---- lists ----

    /** Filter of the list forms: tdh, xh (either container), txm (the code). */
    private static boolean matches(JSONObject txm, Req req) {
        return same(req.p("tdh"), txm.getString("tdh"))
                && (same(req.p("xh"), txm.getString("xh")) || notEmpty(req.p("xh")) && same(req.p("xh"), txm.getString("xh2")))
                && same(req.p("txm"), txm.getString("ic"));
    }

    private static boolean same(String filter, String value) {
        return !notEmpty(filter) || filter.trim().equalsIgnoreCase(value == null ? "" : value.trim());
    }

    /** Groups the codes by bill: {tdh, txmt, num20, num40, num45, txmsl, txms (only when isLoadTxm=1)}. */
    private JSONArray groups(List<JSONObject> txms, Req req, String unit) {
        boolean load = req.n("isLoadTxm", 0) == 1;
        Map<String, JSONObject> byTdh = new LinkedHashMap<String, JSONObject>();
        for (JSONObject txm : txms) {
            JSONObject group = byTdh.get(txm.getString("tdh"));
            if (group == null) {
                group = new JSONObject(true);
                group.put("tdh", txm.getString("tdh"));
                group.put("txmt", txm.getString("txmt"));
                group.put("num20", 0);
                group.put("num40", 0);
                group.put("num45", 0);
                group.put("txmsl", "0");
                group.put("txms", new JSONArray());
                byTdh.put(txm.getString("tdh"), group);
            }
            group.put("txmsl", String.valueOf(Integer.parseInt(group.getString("txmsl")) + 1));
            String cc = txm.getString("cc");
            if ("20".equals(cc) || "40".equals(cc) || "45".equals(cc)) {
                group.put("num" + cc, group.getIntValue("num" + cc) + 1);
            }
            if (load) {
                group.getJSONArray("txms").add(view(txm, unit));
            }
        }
        return new JSONArray(new ArrayList<Object>(byTdh.values()));
    }

    private Reply groupList(final Req req, final String unit, final Store.Match state) {
        if (!notEmpty(unit)) {
            return Reply.fail("单位代码不能为空");
        }
        List<JSONObject> txms = store.findAll("bizTxm", new Store.Match() {
            public boolean test(JSONObject txm) {
                return state.test(txm) && matches(txm, req);
            }
        });
        return Reply.ok("查询成功", groups(txms, req, unit));
    }

    /** Form khdm, range UNAPPOINT (own codes neither entrusted nor assigned) | APPOINTED (own codes entrusted to a fleet). */
    Reply customerTxms(Req req) {
        final String khdm = req.s("khdm");
        final boolean appointed = "APPOINTED".equals(req.s("range"));
        return groupList(req, khdm, new Store.Match() {
            public boolean test(JSONObject txm) {
                if (!khdm.equals(txm.getString("khdm"))) {
                    return false;
                }
                JSONArray entrusts = entrusts(txm);
                return appointed ? !entrusts.isEmpty() && khdm.equals(entrusts.getJSONObject(0).getString("wtrqydm"))
                        : entrusts.isEmpty() && !assigned(txm);
            }
        });
    }

    /** Form cddm, range UNAPPOINT (entrusted to this fleet, not passed on or assigned) | APPOINTED (passed on by this fleet). */
    Reply truckTeamTxms(Req req) {
        final String cddm = req.s("cddm");
        final boolean appointed = "APPOINTED".equals(req.s("range"));
        return groupList(req, cddm, new Store.Match() {
            public boolean test(JSONObject txm) {
                return appointed ? entrustBy(txm, cddm) != null
                        : lastEntrust(txm) != null && cddm.equals(holder(txm)) && !assigned(txm);
            }
        });
    }

    /** Form khdm (customer) or cddm (fleet), range APPOINTED: the codes this unit assigned to a vehicle. */
    Reply assignedTxms(Req req) {
        final String unit = req.path.contains("/truckTeam/") ? req.s("cddm") : req.s("khdm");
        return groupList(req, unit, new Store.Match() {
            public boolean test(JSONObject txm) {
                return unit.equals(txm.getString("zpqy"));
            }
        });
    }

    // ---- assign ----

    private List<JSONObject> codes(JSONArray ids) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        if (ids != null) {
            for (Object id : ids) {
                JSONObject txm = store.byId("bizTxm", String.valueOf(id));
                if (txm != null) {
                    found.add(txm);
                }
            }
        }
        return found;
    }

    /** A check's reply: status 0 = a warning the app asks about; a problem fails with status 1, so the app goes on to the write call, which reports it. */
    private static Reply check(boolean ok, String message) {
        return Reply.ok(message, null).with("status", ok ? 1 : 0);
    }

    private static Reply problem(String message) {
        return Reply.fail(message).with("status", 1);
    }

    /** JSON {txmIds}: data {errorCode 501, errMsg} when a chosen code is already booked (the app asks), else errorCode 0. */
    Reply checkAppoint(Req req) {
        List<JSONObject> txms = codes(req.json == null ? null : req.json.getJSONArray("txmIds"));
        if (txms.isEmpty()) {
            return Reply.fail("请选择提箱码");
        }
        JSONObject data = new JSONObject(true);
        StringBuilder booked = new StringBuilder();
        for (JSONObject txm : txms) {
            if (booked(txm)) {
                booked.append(booked.length() > 0 ? "，" : "").append(txm.getString("ic"));
            }
        }
        data.put("errorCode", booked.length() > 0 ? 501 : 0);
        data.put("errMsg", booked.length() > 0 ? "提箱码" + booked + "已预约，指派后请司机按预约时间提箱" : "");
        return Reply.ok("校验完成", data);
    }

    /** Why the unit may not assign the code, or null (customer: own unappointed code; fleet: entrusted to it). */
    private static String cannotAssign(JSONObject txm, String unit, boolean fleet) {
        if (assigned(txm)) {
            return "提箱码" + txm.getString("ic") + "已指派车辆";
        }
        boolean holds = unit.equals(holder(txm)) && (fleet ? lastEntrust(txm) != null : entrusts(txm).isEmpty());
        return holds ? null : "提箱码" + txm.getString("ic") + "不是本单位未委派的提箱码";
    }

    /** JSON assign body: status 0 with a warning when the driver already has codes to pick up; errors as status 0 too. */
    Reply checkDriver(Req req, boolean fleet) {
        JSONObject body = req.json == null ? new JSONObject() : req.json;
        String unit = fleet ? body.getString("cddm") : body.getString("zpqy");
        List<JSONObject> txms = codes(body.getJSONArray("txmIds"));
        if (txms.isEmpty() || !notEmpty(unit) || !notEmpty(body.getString("sfzh")) || !notEmpty(body.getString("kcph"))) {
            return problem("指派信息不完整");
        }
        for (JSONObject txm : txms) {
            String why = cannotAssign(txm, unit, fleet);
            if (why != null) {
                return problem(why);
            }
        }
        final String sfzh = body.getString("sfzh");
        int open = store.findAll("bizTxm", new Store.Match() {
            public boolean test(JSONObject txm) {
                return assigned(txm) && String.valueOf(txm.getString("sjsfzh")).endsWith(":" + sfzh);
            }
        }).size();
        if (open > 0) {
            return check(false, "司机" + driverName(sfzh) + "已有" + open + "个未完成的提箱任务");
        }
        return check(true, "校验通过");
    }

    /** JSON assign body: each code goes to the vehicle and driver, with the delivery data the customer gave. */
    Reply assign(Req req, boolean fleet) {
        JSONObject body = req.json == null ? new JSONObject() : req.json;
        String unit = fleet ? body.getString("cddm") : body.getString("zpqy");
        List<JSONObject> txms = codes(body.getJSONArray("txmIds"));
        if (txms.isEmpty()) {
            return Reply.fail("请选择要指派的提箱码");
        }
        if (!notEmpty(unit) || !notEmpty(body.getString("kcph")) || !notEmpty(body.getString("sfzh"))) {
            return Reply.fail("请选择车辆和司机");
        }
        for (JSONObject txm : txms) {
            String why = cannotAssign(txm, unit, fleet);
            if (why != null) {
                return Reply.fail(why);
            }
        }
        String now = String.valueOf(System.currentTimeMillis());
        String sfzh = body.getString("sfzh");
        for (JSONObject txm : txms) {
            txm.put("zpqy", unit);
            txm.put("zpcph", body.getString("kcph"));
            txm.put("sjsfzh", driverName(sfzh) + ":" + sfzh);
            txm.put("zpr", notEmpty(body.getString("username")) ? body.getString("username") : body.getString("userid"));
            txm.put("zpsjsj", now);
            txm.put("price", body.getString("price"));
            if (!fleet) {
                txm.put("shdw1", body.getString("shdw"));
                txm.put("shdz1", body.getString("shdz"));
                txm.put("shlxr1", body.getString("shlxr"));
                txm.put("shlxdh1", body.getString("shlxfs"));
                txm.put("shbz1", body.getString("bz"));
                txm.put("dcsj1", millis(body.getString("dcsj")));
                txm.put("sffkcz1", body.getString("sffkcz"));
                txm.put("czdm1", "Y".equals(body.getString("sffkcz")) ? body.getString("czdm") : null);
            }
        }
        return Reply.ok("指派成功", null);
    }

    Reply cancelAssign(Req req) {
        JSONObject body = req.json == null ? new JSONObject() : req.json;
        String unit = body.getString("khdm");
        List<JSONObject> txms = codes(body.getJSONArray("txmIds"));
        if (txms.isEmpty()) {
            return Reply.fail("请选择要取消指派的提箱码");
        }
        for (JSONObject txm : txms) {
            if (unit == null || !unit.equals(txm.getString("zpqy"))) {
                return Reply.fail("提箱码" + txm.getString("ic") + "不是本单位指派的提箱码");
            }
            if (booked(txm)) {
                return Reply.fail("提箱码" + txm.getString("ic") + "已预约，请先取消预约");
            }
        }
        for (JSONObject txm : txms) {
            for (String key : new String[] {"zpqy", "zpcph", "sjsfzh", "zpr", "zpsjsj", "price", "shdw1", "shdz1", "shlxr1",
                    "shlxdh1", "shbz1", "dcsj1", "sffkcz1", "czdm1"}) {
                txm.remove(key);
            }
        }
        return Reply.ok("取消指派成功", null);
    }

    // ---- entrust ----

    private String customerEntrustProblem(List<JSONObject> txms, JSONObject cc) {
        if (txms.isEmpty()) {
            return "请选择要委托的提箱码";
        }
        if (cc == null || !notEmpty(cc.getString("wtrqydm")) || !notEmpty(cc.getString("bwtrqydm"))) {
            return "请选择车队";
        }
        if (cc.getString("wtrqydm").equals(cc.getString("bwtrqydm"))) {
            return "不能委托给本单位";
        }
        for (JSONObject txm : txms) {
            String why = cannotAssign(txm, cc.getString("wtrqydm"), false);
            if (why != null) {
                return why;
            }
        }
        return null;
    }

    /** JSON {txmIds, cc: DeliveryInfo}: status 0 when the arrival time has passed (the app asks). */
    Reply checkCustomerEntrust(Req req) {
        JSONObject body = req.json == null ? new JSONObject() : req.json;
        JSONObject cc = body.getJSONObject("cc");
        String problem = customerEntrustProblem(codes(body.getJSONArray("txmIds")), cc);
        if (problem != null) {
            return problem(problem);
        }
        String dcsj = cc.getString("dcsj1");
        if (notEmpty(dcsj) && Long.parseLong(dcsj) < System.currentTimeMillis()) {
            return check(false, "到厂时间早于当前时间");
        }
        return check(true, "校验通过");
    }

    Reply customerEntrust(Req req) {
        JSONObject body = req.json == null ? new JSONObject() : req.json;
        JSONObject cc = body.getJSONObject("cc");
        List<JSONObject> txms = codes(body.getJSONArray("txmIds"));
        String problem = customerEntrustProblem(txms, cc);
        if (problem != null) {
            return Reply.fail(problem);
        }
        for (JSONObject txm : txms) {
            JSONObject entrust = new JSONObject(true);
            entrust.putAll(cc);
            entrust.put("tdh", txm.getString("tdh"));
            entrust.put("txm", txm.getString("ic"));
            entrust.put("wtsj", String.valueOf(System.currentTimeMillis()));
            entrusts(txm).add(entrust);
        }
        return Reply.ok("委托成功", null);
    }

    private String fleetEntrustProblem(List<JSONObject> txms, JSONObject body) {
        String cddm = body.getString("cddm");
        String newCddm = body.getString("newCddm");
        if (txms.isEmpty()) {
            return "请选择要委托的提箱码";
        }
        if (!notEmpty(cddm) || !notEmpty(newCddm)) {
            return "请选择车队";
        }
        if (cddm.equals(newCddm)) {
            return "不能委托给本单位";
        }
        for (JSONObject txm : txms) {
            String why = cannotAssign(txm, cddm, true);
            if (why != null) {
                return why;
            }
        }
        return null;
    }

    /** JSON {txmIds, cddm, newCddm}: status 0 when the new fleet already entrusted the code before (the app asks). */
    Reply checkFleetEntrust(Req req) {
        JSONObject body = req.json == null ? new JSONObject() : req.json;
        List<JSONObject> txms = codes(body.getJSONArray("txmIds"));
        String problem = fleetEntrustProblem(txms, body);
        if (problem != null) {
            return problem(problem);
        }
        for (JSONObject txm : txms) {
            if (entrustBy(txm, body.getString("newCddm")) != null || body.getString("newCddm").equals(txm.getString("khdm"))) {
                return check(false, "提箱码" + txm.getString("ic") + "是" + body.getString("newCddm") + "委托给本车队的");
            }
        }
        return check(true, "校验通过");
    }

    Reply fleetEntrust(Req req) {
        JSONObject body = req.json == null ? new JSONObject() : req.json;
        List<JSONObject> txms = codes(body.getJSONArray("txmIds"));
        String problem = fleetEntrustProblem(txms, body);
        if (problem != null) {
            return Reply.fail(problem);
        }
        for (JSONObject txm : txms) {
            JSONObject entrust = new JSONObject(true);
            entrust.put("tdh", txm.getString("tdh"));
            entrust.put("txm", txm.getString("ic"));
            entrust.put("wtrqydm", body.getString("cddm"));
            entrust.put("wtrid", body.getString("userid"));
            entrust.put("bwtrqydm", body.getString("newCddm"));
            entrust.put("wtsj", String.valueOf(System.currentTimeMillis()));
            entrusts(txm).add(entrust);
        }
        return Reply.ok("委托成功", null);
    }

    /** Takes back the unit's entrust (and what the fleets after it did) unless a later unit assigned or booked the code. */
    private String withdraw(JSONObject txm, String unit, boolean apply) {
        JSONObject mine = unit == null ? null : entrustBy(txm, unit);
        if (mine == null) {
            return "提箱码" + txm.getString("ic") + "不是本单位委托的提箱码";
        }
        if (assigned(txm)) {
            return "提箱码" + txm.getString("ic") + "已被" + txm.getString("zpqy") + "指派车辆，不能取消委托";
        }
        if (booked(txm)) {
            return "提箱码" + txm.getString("ic") + "已预约，请先取消预约";
        }
        if (apply) {
            JSONArray entrusts = entrusts(txm);
            while (entrusts.get(entrusts.size() - 1) != mine) {
                entrusts.remove(entrusts.size() - 1);
            }
            entrusts.remove(entrusts.size() - 1);
        }
        return null;
    }

    /** JSON {cavs: [{txmId, khdm, qxwtqydm}]}. */
    Reply customerCancelEntrust(Req req) {
        JSONArray cavs = req.json == null ? null : req.json.getJSONArray("cavs");
        if (cavs == null || cavs.isEmpty()) {
            return Reply.fail("请选择要取消委托的提箱码");
        }
        List<JSONObject> txms = new ArrayList<JSONObject>();
        List<String> units = new ArrayList<String>();
        for (Object o : cavs) {
            JSONObject cav = (JSONObject) o;
            JSONObject txm = store.byId("bizTxm", cav.getString("txmId"));
            if (txm == null || !txm.getString("khdm").equals(cav.getString("khdm"))) {
                return Reply.fail("提箱码不存在");
            }
            txms.add(txm);
            units.add(cav.getString("qxwtqydm"));
        }
        return cancelEntrusts(txms, units);
    }

    /** JSON {txmIds, cddm}. */
    Reply fleetCancelEntrust(Req req) {
        JSONObject body = req.json == null ? new JSONObject() : req.json;
        List<JSONObject> txms = codes(body.getJSONArray("txmIds"));
        if (txms.isEmpty()) {
            return Reply.fail("请选择要取消委托的提箱码");
        }
        List<String> units = new ArrayList<String>();
        for (int i = 0; i < txms.size(); i++) {
            units.add(body.getString("cddm"));
        }
        return cancelEntrusts(txms, units);
    }

    private Reply cancelEntrusts(List<JSONObject> txms, List<String> units) {
        for (int i = 0; i < txms.size(); i++) {
            String why = withdraw(txms.get(i), units.get(i), false);
            if (why != null) {
                return Reply.fail(why);
            }
        }
        for (int i = 0; i < txms.size(); i++) {
            withdraw(txms.get(i), units.get(i), true);
        }
        return Reply.ok("取消委托成功", null);
    }

    // ---- booking ----

    /** The caller's codes for booking: a driver's assigned codes; a unit's held or assigned codes. */
    private List<JSONObject> bookable(final Req req) {
        JSONObject user = req.user != null ? req.user : store.byId("user", req.s("userid"));
        if (user == null) {
            return new ArrayList<JSONObject>();
        }
        final boolean driver = "1".equals(user.getString("type"));
        final String idNumber = user.getString("idNumber");
        final String unit = memberCode(user);
        return store.findAll("bizTxm", new Store.Match() {
            public boolean test(JSONObject txm) {
                if (driver) {
                    return idNumber != null && String.valueOf(txm.getString("sjsfzh")).endsWith(":" + idNumber);
                }
                return unit != null && (unit.equals(txm.getString("zpqy")) || !assigned(txm) && unit.equals(holder(txm)));
            }
        });
    }

    /** Form userid, [tdh|xh|txm]: data = flat array of codes, not booked or booked. */
    Reply bookingList(Req req, boolean isBooked) {
        JSONObject user = req.user != null ? req.user : store.byId("user", req.s("userid"));
        JSONArray data = new JSONArray();
        for (JSONObject txm : bookable(req)) {
            if (booked(txm) == isBooked && matches(txm, req)) {
                data.add(view(txm, user == null ? null : memberCode(user)));
            }
        }
        return Reply.ok("查询成功", data);
    }

    /** Form mtdm, nwm, kssj/jssj ("yyyy-MM-dd HH:mm"): data = the plans in that window with what is left of each. */
    Reply plans(Req req) throws ParseException {
        long from = parse(req.s("kssj"), "yyyy-MM-dd HH:mm", TimeZone.getDefault());
        long to = parse(req.s("jssj"), "yyyy-MM-dd HH:mm", TimeZone.getDefault());
        if (from <= 0 || to <= from) {
            return Reply.fail("请选择查询时间");
        }
        String mtdm = req.s("mtdm").replace("A", "");
        JSONArray data = new JSONArray();
        for (JSONObject template : store.list("bizPlan")) {
            if (!template.getString("mtdm").equals(mtdm) || notEmpty(req.p("nwm")) && !req.s("nwm").equals(template.getString("nwm"))) {
                continue;
            }
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(from);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            for (; day.getTimeInMillis() < to; day.add(Calendar.DAY_OF_MONTH, 1)) {
                for (Object hour : template.getJSONArray("hours")) {
                    long start = day.getTimeInMillis() + ((Number) hour).longValue() * 3600000L;
                    if (start < from || start >= to) {
                        continue;
                    }
                    data.add(plan(template, start));
                }
            }
        }
        return Reply.ok("查询成功", data);
    }

    private JSONObject plan(JSONObject template, long start) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HH");
        final String jhh = template.getString("mtdm") + "-" + template.getString("nwm") + "-" + format.format(start);
        int used = store.findAll("bizTxm", new Store.Match() {
            public boolean test(JSONObject txm) {
                return booked(txm) && jhh.equals(txm.getString("jhh"));
            }
        }).size();
        JSONObject plan = new JSONObject(true);
        plan.put("jhh", jhh);
        plan.put("jhlx", template.getString("jhlx"));
        plan.put("nwm", template.getString("nwm"));
        plan.put("jhsl", template.getString("jhsl"));
        plan.put("sysl", String.valueOf(template.getIntValue("jhsl") - used));
        plan.put("cq", template.getString("cq"));
        plan.put("kssj", start);
        plan.put("jssj", start + template.getLongValue("span") * 3600000L);
        return plan;
    }

    /** Form txm (JSON [{tdh, txmh}]), jhh, jhlx, kssj/jssj: books each code on the plan; data = [{txmh, tdh, sfcg Y|N}]. */
    Reply book(Req req) throws ParseException {
        JSONArray wanted = parseTxms(req.s("txm"));
        if (wanted.isEmpty() || !notEmpty(req.p("jhh"))) {
            return Reply.fail("请选择要预约的提箱码和计划");
        }
        String jhh = req.s("jhh");
        JSONObject template = null;
        for (JSONObject t : store.list("bizPlan")) {
            if (jhh.startsWith(t.getString("mtdm") + "-" + t.getString("nwm") + "-")) {
                template = t;
            }
        }
        if (template == null) {
            return Reply.fail("计划不存在");
        }
        long start = parse(req.s("kssj"), "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());
        int left = Integer.parseInt(plan(template, start).getString("sysl"));
        List<JSONObject> mine = bookable(req);
        JSONArray data = new JSONArray();
        int done = 0;
        for (Object o : wanted) {
            JSONObject want = (JSONObject) o;
            JSONObject txm = find(mine, want.getString("tdh"), want.getString("txmh"));
            JSONObject result = new JSONObject(true);
            result.put("txmh", want.getString("txmh"));
            result.put("tdh", want.getString("tdh"));
            boolean ok = txm != null && left > 0 && txm.getString("txmt").replace("A", "").equals(template.getString("mtdm"))
                    && txm.getString("nwm").equals(template.getString("nwm"));
            if (ok) {
                if (!jhh.equals(txm.getString("jhh")) || !booked(txm)) {
                    left--;
                }
                txm.put("sfyybz", BOOKED);
                txm.put("jhh", jhh);
                txm.put("zxyykssj", start);
                txm.put("zxyyjssj", parse(req.s("jssj"), "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault()));
                done++;
            }
            result.put("sfcg", ok ? "Y" : "N");
            data.add(result);
        }
        return Reply.ok(done == wanted.size() ? "预约成功" : done == 0 ? "预约失败" : "部分预约成功", data);
    }

    /**
     * Form txm (JSON [{tdh, txmh}]): the codes' bookings end; data = [{txmh, tdh, sfcg Y|N}]. DriverApi registers
     * this path too (after this class, so its handler answers); this one serves both kinds.
     */
    Reply cancelBooking(Req req) {
        JSONArray wanted = parseTxms(req.s("txm"));
        if (wanted.isEmpty()) {
            return Reply.fail("请选择要取消预约的提箱码");
        }
        List<JSONObject> mine = bookable(req);
        boolean any = false;
        for (Object o : wanted) {
            any |= find(mine, ((JSONObject) o).getString("tdh"), ((JSONObject) o).getString("txmh")) != null;
        }
        if (!any) {
            // the same call cancels a driver's task booking: those codes are the driver area's
            return new DriverApi(store).cancelOrder(req);
        }
        JSONArray data = new JSONArray();
        int done = 0;
        for (Object o : wanted) {
            JSONObject want = (JSONObject) o;
            JSONObject txm = find(mine, want.getString("tdh"), want.getString("txmh"));
            boolean ok = txm != null && booked(txm);
            if (ok) {
                txm.put("sfyybz", UNBOOKED);
                txm.remove("jhh");
                txm.put("zxyykssj", 0);
                txm.put("zxyyjssj", 0);
                done++;
            }
            JSONObject result = new JSONObject(true);
            result.put("txmh", want.getString("txmh"));
            result.put("tdh", want.getString("tdh"));
            result.put("sfcg", ok ? "Y" : "N");
            data.add(result);
        }
        return Reply.ok(done == wanted.size() ? "取消预约成功" : done == 0 ? "取消预约失败" : "部分取消预约成功", data);
    }

    // ---- split and merge ----

    /** A code the unit may split or merge: held by it, not assigned, not booked. */
    private static boolean free(JSONObject txm, String unit) {
        return unit != null && unit.equals(holder(txm)) && !assigned(txm) && !booked(txm);
    }

    /** Form tdh|txm, cddm|khdm, isLoadTxm=1: split candidates hold two containers, merge candidates one. */
    Reply splitMergeQuery(final Req req, final boolean split) {
        final String unit = notEmpty(req.p("cddm")) ? req.s("cddm") : req.s("khdm");
        if (!notEmpty(req.p("tdh")) && !notEmpty(req.p("txm"))) {
            return Reply.fail("请输入提单号");
        }
        return groupList(req, unit, new Store.Match() {
            public boolean test(JSONObject txm) {
                return free(txm, unit) && (split ? txm.getIntValue("txsl") > 1 : txm.getIntValue("txsl") == 1);
            }
        });
    }

    /** JSON {txmIds, khdm}: each two-container code becomes two one-container codes. */
    Reply split(Req req) {
        JSONObject body = req.json == null ? new JSONObject() : req.json;
        List<JSONObject> txms = codes(body.getJSONArray("txmIds"));
        if (txms.isEmpty()) {
            return Reply.fail("请选择要拆分的提箱码");
        }
        for (JSONObject txm : txms) {
            if (!free(txm, body.getString("khdm")) || txm.getIntValue("txsl") < 2) {
                return Reply.fail("提箱码" + txm.getString("ic") + "不能拆分");
            }
        }
        for (JSONObject txm : txms) {
            JSONObject second = copy(txm);
            for (String key : new String[] {"xh", "cc", "xx"}) {
                second.put(key, txm.get(key + "2"));
            }
            for (String key : new String[] {"xh2", "cc2", "xx2", "tdh2"}) {
                txm.remove(key);
                second.remove(key);
            }
            txm.put("txsl", 1);
            second.put("txsl", 1);
            store.add("bizTxm", second);
        }
        return Reply.ok("拆分成功", null);
    }

    /** JSON {txmIds, khdm}: the chosen one-container codes of a bill are merged two by two, in order. */
    Reply merge(Req req) {
        JSONObject body = req.json == null ? new JSONObject() : req.json;
        List<JSONObject> txms = codes(body.getJSONArray("txmIds"));
        if (txms.isEmpty() || txms.size() % 2 != 0) {
            return Reply.fail("提箱码合并需选择偶数个提箱码");
        }
        for (JSONObject txm : txms) {
            if (!free(txm, body.getString("khdm")) || txm.getIntValue("txsl") != 1
                    || !txm.getString("tdh").equals(txms.get(0).getString("tdh"))
                    || !txm.getString("txmt").equals(txms.get(0).getString("txmt"))) {
                return Reply.fail("提箱码" + txm.getString("ic") + "不能合并");
            }
        }
        for (int i = 0; i < txms.size(); i += 2) {
            JSONObject first = txms.get(i);
            JSONObject second = txms.get(i + 1);
            first.put("xh2", second.getString("xh"));
            first.put("cc2", second.getString("cc"));
            first.put("xx2", second.getString("xx"));
            first.put("tdh2", second.getString("tdh"));
            first.put("txsl", 2);
            store.remove("bizTxm", second);
        }
        return Reply.ok("合并成功", null);
    }

    /** A new code of the same bill, owner and entrusts as the given one. */
    private JSONObject copy(JSONObject txm) {
        long max = 0;
        for (JSONObject other : store.list("bizTxm")) {
            try {
                max = Math.max(max, Long.parseLong(other.getString("ic")));
            } catch (NumberFormatException ignored) {
                // codes that are not numbers do not count
            }
        }
        JSONObject copy = JSON.parseObject(txm.toJSONString());
        copy.remove("id");
        copy.put("ic", String.valueOf(max + 1));
        copy.put("lrsj", String.valueOf(System.currentTimeMillis()));
        return copy;
    }

    // ---- helpers ----

    private static JSONArray parseTxms(String text) {
        try {
            JSONArray array = JSON.parseArray(text);
            return array == null ? new JSONArray() : array;
        } catch (RuntimeException e) {
            return new JSONArray();
        }
    }

    private static JSONObject find(List<JSONObject> txms, String tdh, String ic) {
        for (JSONObject txm : txms) {
            if (String.valueOf(ic).equals(txm.getString("ic")) && (tdh == null || tdh.equals(txm.getString("tdh")))) {
                return txm;
            }
        }
        return null;
    }

    private String driverName(String idNumber) {
        JSONObject driver = store.find("user", "idNumber", idNumber);
        return driver != null && notEmpty(driver.getString("contactname")) ? driver.getString("contactname") : idNumber;
    }

    private static String memberCode(JSONObject user) {
        String info = user.getString("memberinfo");
        if (!notEmpty(info)) {
            return null;
        }
        try {
            return JSON.parseObject(info).getString("memberCode");
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "yyyy-MM-dd HH:mm" (GMT+8) → epoch ms text; "" or other text as given. */
    private static String millis(String time) {
        try {
            return notEmpty(time) ? String.valueOf(parse(time, "yyyy-MM-dd HH:mm", ZONE)) : time;
        } catch (ParseException e) {
            return time;
        }
    }

    private static long parse(String time, String pattern, TimeZone zone) throws ParseException {
        if (!notEmpty(time)) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(zone);
        return format.parse(time.trim()).getTime();
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
