package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the server stand-in ({@link StubServer}): the back end's endpoints for homepages, menus, notices and the customs/fee/missed-appointment queries.
 * Each works on the records of {@link Store}; its seed records are in stubs/server/seed-*.json.
 * Kinds: "homeInspect" (inspection-platform rights of an ID number per system: cust, coldchain,
 * allocate), "homeInspectArea" (where 协检 may be done: centre and radius in metres),
 * "homeCustoms" (customs / inspection release of a bill), "homeFee" (pickup fees of a bill for a
 * customer code), "homeBreakBespeak" (missed appointments, by the user who booked them).
 * The notices (/v1/api/getAnnouncementList.do) and the plan booking are served by EirApi and
 * BusinessApi.
 */
public class HomeApi {

    private final Store store;

    public HomeApi(Store store) {
        this.store = store;
    }

    public void register(StubServer.Routes routes) {
        routes.add("/container/cust/app/inspect/authNew", req -> authNew(req, "cust"));
        routes.add("/container/coldchain/app/inspect/authNew", req -> authNew(req, "coldchain"));
        routes.add("/container/allocate/app/inspect/authNew", req -> authNew(req, "allocate"));
        routes.add("/container/cust/app/inspect/checkPosition", this::checkPosition);
        routes.add("/v1/api/getCustomsCheck.do", this::customsCheck);
        routes.add("/v1/api/getFee.do", this::fee);
        routes.add("/v1/api/truckTeam/getMySyPage.do", this::missedAppointments);
    }

    // ---- inspection platform (raw JSON, not a ResponseObj) ----

    /** ?sfzh= → {"value": {"inspect", "noninductive"}}: the rights that ID number has in that system. */
    Reply authNew(Req req, String system) {
        JSONObject rights = rights(req.s("sfzh"), system);
        JSONObject value = new JSONObject(true);
        value.put("inspect", rights != null && rights.getBooleanValue("inspect"));
        value.put("noninductive", rights != null && rights.getBooleanValue("noninductive"));
        JSONObject body = new JSONObject(true);
        body.put("value", value);
        return raw(body);
    }

    /**
     * ?sfzh=&amp;latitude=&amp;longitude= → {"value": true} when the ID number may do 协检 (in any
     * system) and the position lies within an inspection area; else {"value": false, "errMsg"}.
     */
    Reply checkPosition(Req req) {
        JSONObject body = new JSONObject(true);
        body.put("value", false);
        String sfzh = req.s("sfzh").trim();
        if (!mayInspect(sfzh)) {
            body.put("errMsg", "您没有协检权限");
            return raw(body);
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(req.s("latitude"));
            longitude = Double.parseDouble(req.s("longitude"));
        } catch (NumberFormatException e) {
            latitude = 0;
            longitude = 0;
        }
        if (latitude == 0 && longitude == 0) {
            body.put("errMsg", "未获取到当前位置，请稍后重试");
            return raw(body);
        }
        double nearest = Double.MAX_VALUE;
        for (JSONObject area : store.list("homeInspectArea")) {
            double distance = metres(latitude, longitude, area.getDoubleValue("latitude"), area.getDoubleValue("longitude"));
            if (distance <= area.getDoubleValue("radius")) {
                body.put("value", true);
                body.put("area", area.getString("name"));
                return raw(body);
            }
            nearest = Math.min(nearest, distance);
        }
        body.put("errMsg", nearest == Double.MAX_VALUE ? "不在划定范围内，无法进行操作"
                : "不在划定范围内，无法进行操作（距查验场地" + Math.round(nearest) + "米）");
        return raw(body);
    }

    private JSONObject rights(String sfzh, String system) {
        String wanted = sfzh.trim().toUpperCase();
        if (wanted.isEmpty()) {
            return null;
        }
        for (JSONObject rights : store.list("homeInspect")) {
            if (wanted.equals(rights.getString("sfzh").toUpperCase()) && system.equals(rights.getString("system"))) {
                return rights;
            }
        }
        return null;
    }

    private boolean mayInspect(String sfzh) {
        for (String system : new String[] {"cust", "coldchain", "allocate"}) {
            JSONObject rights = rights(sfzh, system);
            if (rights != null && rights.getBooleanValue("inspect")) {
                return true;
            }
        }
        return false;
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Reply raw(JSONObject body) {
        return Reply.file(new Store.StoredFile(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8),
                "application/json;charset=UTF-8"));
    }

    // ---- queries by bill of lading ----

    /** ?tdh= → data {result, Object {xh, tdh, hgfxbz, hgfxzt, gjfxzt, hgfxsj, gjfxsj, gjfxbz, gjfxdd}, message}. */
    Reply customsCheck(Req req) {
        String tdh = req.s("tdh").trim().toUpperCase();
        if (tdh.isEmpty()) {
            return Reply.fail("请输入提单号");
        }
        JSONObject release = byBill("homeCustoms", tdh, null);
        JSONObject data = new JSONObject(true);
        if (release == null) {
            data.put("result", false);
            data.put("message", "未查询到提单" + tdh + "的放行信息");
            return Reply.ok("", data);
        }
        JSONObject object = copy(release);
        object.remove("id");
        data.put("result", true);
        data.put("Object", object);
        boolean released = "已放行".equals(release.getString("hgfxzt")) && "已放行".equals(release.getString("gjfxzt"));
        data.put("message", released ? "海关、国检均已放行" : "该提单尚未全部放行");
        return Reply.ok("", data);
    }

    /** ?tdh=&amp;khdm= → data {result, Object {tdh, num_gjf, num_gkssbaf, num_gwf, num_dcbgf, num_zybgf}, message}. */
    Reply fee(Req req) {
        String tdh = req.s("tdh").trim().toUpperCase();
        String khdm = req.s("khdm").trim();
        if (tdh.isEmpty()) {
            return Reply.fail("请输入提单号");
        }
        if (khdm.isEmpty() || "null".equals(khdm)) {
            return Reply.fail("客户代码不能为空");
        }
        JSONObject fee = byBill("homeFee", tdh, khdm);
        JSONObject data = new JSONObject(true);
        if (fee == null) {
            data.put("result", false);
            data.put("message", "未查询到提单" + tdh + "的费用信息");
            return Reply.ok("", data);
        }
        JSONObject object = new JSONObject(true);
        object.put("tdh", fee.getString("tdh"));
        for (String field : new String[] {"num_gjf", "num_gkssbaf", "num_gwf", "num_dcbgf", "num_zybgf"}) {
            object.put(field, fee.getDoubleValue(field));
        }
        data.put("result", true);
        data.put("Object", object);
        data.put("message", "查询成功");
        return Reply.ok("", data);
    }

    /** The record of a bill (and of a customer code, when given), or null. */
    private JSONObject byBill(String kind, String tdh, String khdm) {
        for (JSONObject record : store.list(kind)) {
            if (tdh.equals(record.getString("tdh").toUpperCase())
                    && (khdm == null || khdm.equals(record.getString("khdm")))) {
                return record;
            }
        }
        return null;
    }

    // ---- missed appointments ----

    /**
     * userid, [cllx "0" 未处理 | "1" 处理中 | "2" 已处理], [txm: part of the pickup code], page /
     * pageSize → data: that user's missed appointments, newest first, one page.
     */
    Reply missedAppointments(Req req) {
        final String userId = req.s("userid").trim();
        if (userId.isEmpty() || store.byId("user", userId) == null) {
            return Reply.fail("用户不存在");
        }
        final String cllx = req.s("cllx").trim();
        final String txm = req.s("txm").trim().toUpperCase();
        List<JSONObject> mine = store.findAll("homeBreakBespeak", new Store.Match() {
            @Override
            public boolean test(JSONObject record) {
                return userId.equals(record.getString("userId"))
                        && (cllx.isEmpty() || cllx.equals(record.getString("cllx")))
                        && (txm.isEmpty() || String.valueOf(record.getString("txmh")).toUpperCase().contains(txm));
            }
        });
        Collections.sort(mine, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("yykssj"), a.getLongValue("yykssj"));
            }
        });
        long size = req.n("pageSize", 10);
        long page = req.n("page", 1);
        if (size <= 0) {
            size = 10;
        }
        if (page <= 0) {
            page = 1;
        }
        JSONArray rows = new JSONArray();
        for (long i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
            JSONObject row = copy(mine.get((int) i));
            row.remove("userId");
            row.put("idh", row.remove("id"));
            rows.add(row);
        }
        return Reply.ok("查询成功", rows);
    }

    private static JSONObject copy(JSONObject record) {
        return new JSONObject(new java.util.LinkedHashMap<String, Object>(record));
    }
}
