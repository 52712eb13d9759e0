package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Part of the server stand-in ({@link StubServer}): the back end's endpoints for equipment interchange receipts, announcements and the public query.
 * Each works on the records of {@link Store}; its seed records are in stubs/server/seed-eir.json.
 * Kinds: "announcement"; "eir" (one record per bill and container: return state {@code pickUpFlag}
 * 0..4, confirmations, seizure, bad-box data, the return driver, {@code goodsUserId} and
 * {@code shippingUserId} naming the forwarder and shipping agent users, {@code history} "1" once
 * archived); "eirStation" (return yards: {@code userId} the station user, {@code parentCode} set on
 * a branch yard); "eirApply" (the stations' requests to the driver side to cancel).
 */
public class EirApi {

    private final Store store;

    public EirApi(Store store) {
        this.store = store;
    }

    public void register(StubServer.Routes routes) {
        routes.add("/v1/api/getAnnouncementList.do", this::announcements);
        // driver
        routes.add("/eir/DriverApp/selectReturn.do", this::selectReturn);
        routes.add("/eir/DriverApp/selectByContainerNo.do", this::selectByContainerNo);
        routes.add("/eir/DriverApp/returnTask.do", this::returnTask);
        routes.add("/eir/DriverApp/getReturnQrCode.do", this::getReturnQrCode);
        routes.add("/eir/DriverApp/selectEirById.do", this::selectEirById);
        routes.add("/eir/DriverApp/driverConfirm.do", this::driverConfirm);
        routes.add("/eir/DriverApp/driverCancelBackBox.do", this::driverCancelBackBox);
        routes.add("/eir/DriverApp/hislist.do", this::driverHistory);
        routes.add("/eir/DriverApp/selectConfirm.do", this::selectConfirm);
        routes.add("/eir/DriverApp/Confirm.do", this::cancelConfirm);
        routes.add("/eir/DriverApp/dynamicQuery.do", this::dynamicQuery);
        // forwarder
        routes.add("/eir/Goods/app/list.do", req -> groupList(req, "goodsUserId", false));
        routes.add("/eir/Goods/app/historylist.do", req -> groupList(req, "goodsUserId", true));
        routes.add("/eir/Goods/app/detail.do", req -> detail(req, "goodsUserId", false));
        routes.add("/eir/Goods/app/historydetail.do", req -> detail(req, "goodsUserId", true));
        // shipping agent
        routes.add("/eir/Shipping/app/list.do", req -> groupList(req, "shippingUserId", false));
        routes.add("/eir/Shipping/app/historylist.do", req -> groupList(req, "shippingUserId", true));
        routes.add("/eir/Shipping/app/detail.do", req -> detail(req, "shippingUserId", false));
        routes.add("/eir/Shipping/app/historydetail.do", req -> detail(req, "shippingUserId", true));
        routes.add("/eir/Shipping/app/searchReturnPlace.do", this::searchReturnPlace);
        routes.add("/eir/Shipping/app/modifyReturnPlace.do", this::modifyReturnPlace);
        routes.add("/eir/Shipping/app/exitContState.do", this::exitContState);
        // station
        routes.add("/eir/StationApp/dynamiclist.do", req -> groupList(req, null, false));
        routes.add("/eir/StationApp/hislist.do", req -> groupList(req, null, true));
        routes.add("/eir/StationApp/dynamicdetails.do", req -> detail(req, null, false));
        routes.add("/eir/StationApp/hisdetails.do", req -> detail(req, null, true));
        routes.add("/eir/StationApp/checkSeizure.do", this::checkSeizure);
        routes.add("/eir/StationApp/seizureOnce.do", this::seizureOnce);
        routes.add("/eir/StationApp/cancelReceivingApp.do", this::cancelReceiving);
        routes.add("/eir/StationApp/updateStationApply.do", this::updateStationApply);
        routes.add("/eir/StationApp/getBranchStationList.do", this::branchStations);
        routes.add("/eir/StationApp/BranchPlaceOfReturn.do", this::branchPlaceOfReturn);
        routes.add("/eir/StationApp/insert.do", this::saveBadBox);
        routes.add("/eir/StationApp/uploadfile.do", this::uploadFile);
    }

    // ---- announcements ----

    /** userId, page (1-based), rows → data {total, rows[]} newest first. */
    Reply announcements(Req req) {
        List<JSONObject> all = new ArrayList<JSONObject>(store.list("announcement"));
        Collections.sort(all, newest("addTime"));
        JSONObject data = new JSONObject(true);
        data.put("total", all.size());
        data.put("rows", page(req, all));
        return Reply.ok("", data);
    }

    // ---- driver ----

    /** userId → data: the driver's taken boxes not yet confirmed as returned. */
    Reply selectReturn(Req req) {
        final JSONObject driver = caller(req, "userId");
        if (driver == null) {
            return Reply.fail("用户不存在");
        }
        return Reply.ok("", new JSONArray(new ArrayList<Object>(store.findAll("eir", r -> live(r)
                && eq(driver.getString("idNumber"), r.getString("returnDriverId"))
                && !"1".equals(r.getString("driverConfirmFlag"))))));
    }

    /** containerNo (its last seven or more characters) → data: the live EIRs of that box that no driver has taken. */
    Reply selectByContainerNo(Req req) {
        final String no = req.s("containerNo").trim().toUpperCase();
        if (no.length() < 7) {
            return Reply.fail("请输入箱号后七位数字");
        }
        return Reply.ok("", new JSONArray(new ArrayList<Object>(store.findAll("eir", r -> live(r)
                && s(r, "containerNo").toUpperCase().endsWith(no) && empty(r.getString("returnDriverId"))))));
    }

    /** id, returnDriverName/Id/PhoneNo, containerSize, billOfLadingNo, containerNo → the driver takes the box. */
    Reply returnTask(Req req) {
        JSONObject eir = eirOf(req);
        if (eir == null) {
            return Reply.fail("未找到该设备交接单");
        }
        if (empty(req.s("returnDriverId"))) {
            return Reply.fail("司机身份证号不能为空");
        }
        if (!empty(eir.getString("returnDriverId"))) {
            return Reply.fail("该箱已被司机" + s(eir, "returnDriverName") + "背箱");
        }
        if (!"1".equals(eir.getString("pickUpFlag")) && !"2".equals(eir.getString("pickUpFlag"))) {
            return Reply.fail("该箱当前状态不能背箱");
        }
        eir.put("returnDriverName", req.s("returnDriverName"));
        eir.put("returnDriverId", req.s("returnDriverId"));
        eir.put("returnDriverPhoneNo", req.s("returnDriverPhoneNo"));
        eir.put("emptyReturnDriverTime", System.currentTimeMillis());
        eir.put("pickUpFlag", "3");
        return Reply.ok("背箱成功", null);
    }

    /** id → data {billOfLadingNo, containerNo, src}: src serves a QR code PNG of the EIR, made now. */
    Reply getReturnQrCode(Req req) throws Exception {
        JSONObject eir = eirOf(req);
        if (eir == null || empty(eir.getString("returnDriverId"))) {
            return Reply.fail("未找到该箱的返空任务");
        }
        String text = s(eir, "eirNo") + ";" + s(eir, "billOfLadingNo") + ";" + s(eir, "containerNo") + ";"
                + s(eir, "returnDriverId");
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String path = "/eir/qrcode/" + eir.getString("id") + ".png";
        store.putFile(path, png.toByteArray(), "image/png");
        JSONObject data = new JSONObject(true);
        data.put("billOfLadingNo", eir.getString("billOfLadingNo"));
        data.put("containerNo", eir.getString("containerNo"));
        data.put("src", "https://" + req.host + path);
        data.put("content", text);
        return Reply.ok("", data);
    }

    /** id → data: the record (one object). */
    Reply selectEirById(Req req) {
        JSONObject eir = eirOf(req);
        return eir == null ? Reply.fail("未找到该设备交接单") : Reply.ok("", eir);
    }

    /** id, billOfLadingNo, containerNo → the driver confirms the box returned (station has received it). */
    Reply driverConfirm(Req req) {
        JSONObject eir = eirOf(req);
        if (eir == null || !same(eir, req)) {
            return Reply.fail("未找到该设备交接单");
        }
        if (!"4".equals(eir.getString("pickUpFlag")) && !"1".equals(eir.getString("stationConfirmFlag"))) {
            return Reply.fail("场站尚未收箱，不能还箱确认");
        }
        eir.put("driverConfirmFlag", "1");
        eir.put("driverConfirmTime", System.currentTimeMillis());
        return Reply.ok("还箱确认成功", null);
    }

    /** id, billOfLadingNo, containerNo → the driver gives the box back (not once the station has it). */
    Reply driverCancelBackBox(Req req) {
        JSONObject eir = eirOf(req);
        if (eir == null || !same(eir, req)) {
            return Reply.fail("未找到该设备交接单");
        }
        if ("4".equals(eir.getString("pickUpFlag"))) {
            return Reply.fail("场站已收箱，不能取消背箱");
        }
        for (String field : Arrays.asList("returnDriverName", "returnDriverId", "returnDriverPhoneNo", "returnCarNo")) {
            eir.remove(field);
        }
        eir.put("emptyReturnDriverTime", 0);
        eir.put("pickUpFlag", "2");
        return Reply.ok("取消背箱成功", null);
    }

    /** ?userId=, searchMap[containerNo|billOfLadingNo|returnCarNo|placeOfReturn|driverConfirmTimeS|driverConfirmTimeE], page → data {total, rows}: boxes the driver confirmed. */
    Reply driverHistory(Req req) {
        final JSONObject driver = caller(req, "userId");
        if (driver == null) {
            return Reply.fail("用户不存在");
        }
        final Long from = time(req.s("searchMap[driverConfirmTimeS]"));
        final Long to = time(req.s("searchMap[driverConfirmTimeE]"));
        List<JSONObject> found = store.findAll("eir", r -> eq(driver.getString("idNumber"), r.getString("returnDriverId"))
                && "1".equals(r.getString("driverConfirmFlag"))
                && contains(r, "containerNo", req.s("searchMap[containerNo]"))
                && contains(r, "billOfLadingNo", req.s("searchMap[billOfLadingNo]"))
                && contains(r, "returnCarNo", req.s("searchMap[returnCarNo]"))
                && contains(r, "placeOfReturn", req.s("searchMap[placeOfReturn]"))
                && within(r.getLongValue("driverConfirmTime"), from, to));
        Collections.sort(found, newest("driverConfirmTime"));
        return rows(req, found);
    }

    /** ?userId=&amp;page= → data {total, rows}: confirmed boxes not yet archived (the confirmation can still be cancelled). */
    Reply selectConfirm(Req req) {
        final JSONObject driver = caller(req, "userId");
        if (driver == null) {
            return Reply.fail("用户不存在");
        }
        List<JSONObject> found = store.findAll("eir", r -> live(r)
                && eq(driver.getString("idNumber"), r.getString("returnDriverId"))
                && "1".equals(r.getString("driverConfirmFlag")));
        Collections.sort(found, newest("driverConfirmTime"));
        return rows(req, found);
    }

    /** id, billOfLadingNo, containerNo → the driver's confirmation is withdrawn. */
    Reply cancelConfirm(Req req) {
        JSONObject eir = eirOf(req);
        if (eir == null || !same(eir, req) || !live(eir)) {
            return Reply.fail("未找到该设备交接单");
        }
        if (!"1".equals(eir.getString("driverConfirmFlag"))) {
            return Reply.fail("该箱尚未还箱确认");
        }
        eir.put("driverConfirmFlag", "0");
        eir.put("driverConfirmTime", 0);
        return Reply.ok("取消还箱确认成功", null);
    }

    /** searchMap[billOfLadingNo|containerNo|returnDriverName|returnDriverPhoneNo|returnCarNo|receivingTimeS|receivingTimeE] → data: groups by bill. */
    Reply dynamicQuery(Req req) {
        String bill = req.s("searchMap[billOfLadingNo]").trim();
        String box = req.s("searchMap[containerNo]").trim();
        if (bill.isEmpty() && box.isEmpty()) {
            return Reply.fail("请输入提单号或箱号");
        }
        final Long from = time(req.s("searchMap[receivingTimeS]"));
        final Long to = time(req.s("searchMap[receivingTimeE]"));
        List<JSONObject> found = store.findAll("eir", r -> live(r)
                && (bill.isEmpty() || bill.equalsIgnoreCase(s(r, "billOfLadingNo")))
                && (box.isEmpty() || box.equalsIgnoreCase(s(r, "containerNo")))
                && contains(r, "returnDriverName", req.s("searchMap[returnDriverName]"))
                && contains(r, "returnDriverPhoneNo", req.s("searchMap[returnDriverPhoneNo]"))
                && contains(r, "returnCarNo", req.s("searchMap[returnCarNo]"))
                && within(r.getLongValue("emptyReturnTime"), from, to));
        return Reply.ok("", groups(found));
    }

    // ---- forwarder, shipping agent and station lists and details ----

    /**
     * userId, searchMap[billOfLadingNo|containerNo|emptyReturnTime_s|emptyReturnTime_e], page,
     * pageSize → data: one page of bill groups of the caller's EIRs (owner field, or for a station
     * user the yards it runs), live or archived.
     */
    Reply groupList(final Req req, final String owner, final boolean history) {
        final JSONObject user = caller(req, "userId");
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        final Long from = time(req.s("searchMap[emptyReturnTime_s]"));
        final Long to = time(req.s("searchMap[emptyReturnTime_e]"));
        List<JSONObject> found = store.findAll("eir", r -> live(r) != history && sees(user, owner, r)
                && contains(r, "billOfLadingNo", req.s("searchMap[billOfLadingNo]"))
                && contains(r, "containerNo", req.s("searchMap[containerNo]"))
                && within(r.getLongValue("emptyReturnTime"), from, to));
        return Reply.ok("", page(req, groups(found)));
    }

    /** ?id= → data: [the record] when the caller may see it, else []. */
    Reply detail(Req req, String owner, boolean history) {
        JSONObject eir = eirOf(req);
        JSONArray data = new JSONArray();
        if (eir != null && live(eir) != history && req.user != null && sees(req.user, owner, eir)) {
            data.add(eir);
        }
        return Reply.ok("", data);
    }

    /** ?stationName= → data [{branchStation, branchStationCode}]: the return yards (not branches) whose name holds the text. */
    Reply searchReturnPlace(Req req) {
        final String name = req.s("stationName").trim();
        JSONArray data = new JSONArray();
        for (JSONObject station : store.findAll("eirStation", r -> empty(r.getString("parentCode"))
                && s(r, "stationName").contains(name))) {
            JSONObject option = new JSONObject(true);
            option.put("branchStation", station.getString("stationName"));
            option.put("branchStationCode", station.getString("stationCode"));
            data.add(option);
        }
        return Reply.ok("", data);
    }

    /** id (joined), stationName, stationCode, placeOfReturn(Code), billOfLadingNo, containerNo, userId → the boxes go to another yard. */
    Reply modifyReturnPlace(Req req) {
        JSONObject station = store.find("eirStation", "stationCode", req.s("stationCode"));
        if (station == null || !empty(station.getString("parentCode"))) {
            return Reply.fail("请选择要修改的现返空场站");
        }
        List<JSONObject> eirs = eirsOf(req, "id", "shippingUserId");
        if (eirs == null) {
            return Reply.fail("未找到所选的设备交接单");
        }
        for (JSONObject eir : eirs) {
            if ("4".equals(eir.getString("pickUpFlag"))) {
                return Reply.fail("箱号" + s(eir, "containerNo") + "场站已收箱，不能修改返空场站");
            }
        }
        for (JSONObject eir : eirs) {
            eir.put("placeOfReturn", station.getString("stationName"));
            eir.put("placeOfReturnCode", station.getString("stationCode"));
            eir.remove("branchPlaceOfReturn");
            eir.remove("branchPlaceOfReturnCode");
        }
        return Reply.ok("修改成功", null);
    }

    /** ids (joined), userId, billOfLadingNo, containerNo → the deposit of every box of the bill is returned. */
    Reply exitContState(Req req) {
        List<JSONObject> eirs = eirsOf(req, "ids", "shippingUserId");
        if (eirs == null) {
            return Reply.fail("未找到所选的设备交接单");
        }
        final String bill = req.s("billOfLadingNo");
        for (JSONObject eir : eirs) {
            if (!bill.equals(eir.getString("billOfLadingNo"))) {
                return Reply.fail("只能选择一票");
            }
        }
        final JSONObject user = req.user;
        if (store.findAll("eir", r -> live(r) && bill.equals(r.getString("billOfLadingNo")) && sees(user, "shippingUserId", r))
                .size() != eirs.size()) {
            return Reply.fail("请选择整票取消押箱");
        }
        for (JSONObject eir : eirs) {
            eir.put("returnSeizureStatus", "1");
            eir.put("returnSeizureTime", System.currentTimeMillis());
            eir.put("unseizureTime", System.currentTimeMillis());
        }
        return Reply.ok("取消押箱成功", null);
    }

    // ---- station actions ----

    /** id → message "1" when the box is seized, else "0". */
    Reply checkSeizure(Req req) {
        JSONObject eir = stationEir(req);
        if (eir == null) {
            return Reply.fail("未找到该设备交接单");
        }
        return Reply.ok("1".equals(eir.getString("seizureFlag")) ? "1" : "0", null);
    }

    /** id, seizureFlag 1 seize | 0 release, billOfLadingNo, containerNo. */
    Reply seizureOnce(Req req) {
        JSONObject eir = stationEir(req);
        String flag = req.s("seizureFlag");
        if (eir == null || !same(eir, req)) {
            return Reply.fail("未找到该设备交接单");
        }
        if (!"0".equals(flag) && !"1".equals(flag)) {
            return Reply.fail("扣单标识不正确");
        }
        if (flag.equals(eir.getString("seizureFlag"))) {
            return Reply.fail("1".equals(flag) ? "该箱已扣单" : "该箱未扣单");
        }
        eir.put("seizureFlag", flag);
        eir.put("seizureTime", "1".equals(flag) ? System.currentTimeMillis() : 0);
        return Reply.ok("1".equals(flag) ? "扣单成功" : "解扣成功", null);
    }

    /** data = [{billOfLadingNo, containerNo, stationEmergFlag, uploadTime}] → receipt withdrawn; 22222 when the driver has confirmed. */
    Reply cancelReceiving(Req req) {
        JSONArray boxes = JSON.parseArray(req.s("data").isEmpty() ? "[]" : req.s("data"));
        if (boxes.isEmpty()) {
            return Reply.fail("请选择要取消收箱的数据");
        }
        List<JSONObject> eirs = new ArrayList<JSONObject>();
        for (int i = 0; i < boxes.size(); i++) {
            final JSONObject box = boxes.getJSONObject(i);
            List<JSONObject> found = store.findAll("eir", r -> live(r) && sees(req.user, null, r)
                    && eq(box.getString("billOfLadingNo"), r.getString("billOfLadingNo"))
                    && eq(box.getString("containerNo"), r.getString("containerNo")));
            if (found.isEmpty()) {
                return Reply.fail("未找到箱号" + box.getString("containerNo") + "的设备交接单");
            }
            JSONObject eir = found.get(0);
            if (!"4".equals(eir.getString("pickUpFlag"))) {
                return Reply.fail("箱号" + s(eir, "containerNo") + "尚未收箱，不能取消收箱");
            }
            if ("1".equals(eir.getString("driverConfirmFlag"))) {
                return Reply.json("22222", "箱号" + s(eir, "containerNo")
                        + "司机已还箱确认，需司机取消还箱确认后才能取消收箱，是否向司机发送申请？", null);
            }
            eirs.add(eir);
        }
        for (JSONObject eir : eirs) {
            eir.put("pickUpFlag", "3");
            eir.put("stationConfirmFlag", "0");
            eir.put("stationConfirmTime", 0);
            eir.put("emptyReturnTime", 0);
            eir.put("cancelReceivingTime", System.currentTimeMillis());
            eir.remove("branchActualRecStation");
            eir.remove("branchActualRecStationCode");
        }
        return Reply.ok("取消收箱成功", null);
    }

    /** id, billOfLadingNo, containerNo → a request to the driver to withdraw the return confirmation. */
    Reply updateStationApply(Req req) {
        JSONObject eir = stationEir(req);
        if (eir == null || !same(eir, req)) {
            return Reply.fail("未找到该设备交接单");
        }
        if (!"1".equals(eir.getString("driverConfirmFlag"))) {
            return Reply.fail("司机尚未还箱确认，无需发送申请");
        }
        if ("1".equals(eir.getString("stationApply"))) {
            return Reply.fail("申请已发送，请等待司机处理");
        }
        eir.put("stationApply", "1");
        JSONObject apply = new JSONObject(true);
        apply.put("eirId", eir.getString("id"));
        apply.put("billOfLadingNo", eir.getString("billOfLadingNo"));
        apply.put("containerNo", eir.getString("containerNo"));
        apply.put("returnDriverPhoneNo", eir.getString("returnDriverPhoneNo"));
        apply.put("stationUserId", req.user == null ? null : req.user.getString("id"));
        apply.put("applyTime", System.currentTimeMillis());
        store.add("eirApply", apply);
        return Reply.ok("申请已发送", null);
    }

    /** ?userId= → data [{label, value}]: the branch yards of the yards the station user runs. */
    Reply branchStations(Req req) {
        final JSONObject user = caller(req, "userId");
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        final List<String> own = ownYards(user);
        JSONArray data = new JSONArray();
        for (JSONObject branch : store.findAll("eirStation", r -> own.contains(r.getString("parentCode")))) {
            JSONObject option = new JSONObject(true);
            option.put("label", branch.getString("stationName"));
            option.put("value", branch.getString("stationCode"));
            data.add(option);
        }
        return Reply.ok("", data);
    }

    /** id (joined), stationId (the branch's name), placeOfReturn(Code), billOfLadingNo, containerNo → the boxes go to that branch. */
    Reply branchPlaceOfReturn(Req req) {
        final String placeCode = req.s("placeOfReturnCode");
        List<JSONObject> branches = store.findAll("eirStation", r -> eq(placeCode, r.getString("parentCode"))
                && (eq(req.s("stationId"), r.getString("stationName")) || eq(req.s("stationId"), r.getString("stationCode"))));
        if (branches.isEmpty()) {
            return Reply.fail("请选择您要修改的返空分站");
        }
        List<JSONObject> eirs = eirsOf(req, "id", null);
        if (eirs == null) {
            return Reply.fail("未找到所选的设备交接单");
        }
        for (JSONObject eir : eirs) {
            if (!placeCode.equals(eir.getString("placeOfReturnCode"))) {
                return Reply.fail("请选择返空场站一致的数据");
            }
        }
        for (JSONObject eir : eirs) {
            eir.put("branchPlaceOfReturn", branches.get(0).getString("stationName"));
            eir.put("branchPlaceOfReturnCode", branches.get(0).getString("stationCode"));
        }
        return Reply.ok("分站修改成功", null);
    }

    /** id, flag (0 good | 1 bad), data = {eirNo, badContImage, contPrice, contCostEnclosure, badContRemark}, billOfLadingNo, containerNo. */
    Reply saveBadBox(Req req) {
        JSONObject eir = stationEir(req);
        if (eir == null || !same(eir, req)) {
            return Reply.fail("未找到该设备交接单");
        }
        String flag = req.s("flag");
        if (!"0".equals(flag) && !"1".equals(flag)) {
            return Reply.fail("请选择箱况");
        }
        if (!"4".equals(eir.getString("pickUpFlag"))) {
            return Reply.fail("尚未收箱，不能进行坏箱处理");
        }
        JSONObject data = JSON.parseObject(req.s("data").isEmpty() ? "{}" : req.s("data"));
        String price = s(data, "contPrice").replace("¥", "").trim();
        if (!price.isEmpty() && !price.matches("\\d+(\\.\\d{1,2})?")) {
            return Reply.fail("箱损费用格式不正确");
        }
        eir.put("badContFlag", flag);
        eir.put("contPrice", price);
        eir.put("badContImage", s(data, "badContImage"));
        eir.put("contCostEnclosure", s(data, "contCostEnclosure"));
        eir.put("badContRemark", s(data, "badContRemark"));
        eir.put("uploadTime", String.valueOf(System.currentTimeMillis()));
        return Reply.ok("保存成功", null);
    }

    /** multipart file, type 0 photo | 1 fee file → data: the URL that now serves it (name after the first "_" is the original). */
    Reply uploadFile(Req req) throws java.io.UnsupportedEncodingException {
        Req.Upload file = req.files.get("file");
        if (file == null || file.bytes.length == 0) {
            return Reply.fail("请选择要上传的文件");
        }
        String type = req.s("type");
        if (!"0".equals(type) && !"1".equals(type)) {
            return Reply.fail("文件类型不正确");
        }
        JSONObject record = new JSONObject(true);
        record.put("type", type);
        record.put("fileName", file.fileName);
        store.add("eirUpload", record);
        String name = file.fileName == null ? "file" : file.fileName.replaceAll(".*[/\\\\]", "");
        String path = "/eir/upload/" + ("0".equals(type) ? "img/" : "fee/") + record.getString("id") + "_";
        store.putFile(path + name, file.bytes, file.contentType == null ? "application/octet-stream" : file.contentType);
        record.put("path", path + name);
        // the name percent-encoded, so that the URL is valid as it stands (a GET's path is decoded again)
        return Reply.ok("上传成功", "https://" + req.host + path + java.net.URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
    }

    // ---- helpers ----

    /** The user the request names by a parameter, else the logged-in one. */
    private JSONObject caller(Req req, String param) {
        JSONObject user = empty(req.s(param)) ? null : store.byId("user", req.s(param));
        return user != null ? user : req.user;
    }

    private JSONObject eirOf(Req req) {
        return store.byId("eir", req.s("id").trim());
    }

    /** The record of the id, when the (station) caller runs its yard. */
    private JSONObject stationEir(Req req) {
        JSONObject eir = eirOf(req);
        return eir != null && live(eir) && (req.user == null || sees(req.user, null, eir)) ? eir : null;
    }

    /** The live records of a joined id list that the caller may change, or null if one is missing. */
    private List<JSONObject> eirsOf(Req req, String param, String owner) {
        List<JSONObject> eirs = new ArrayList<JSONObject>();
        for (String id : req.s(param).split(",")) {
            JSONObject eir = store.byId("eir", id.trim());
            if (eir == null || !live(eir) || (req.user != null && !sees(req.user, owner, eir))) {
                return null;
            }
            eirs.add(eir);
        }
        return eirs;
    }

    /** Whether the user sees the record: by the owner field, or (owner null) as the user running its yard. */
    private boolean sees(JSONObject user, String owner, JSONObject eir) {
        if (owner != null) {
            return eq(user.getString("id"), eir.getString(owner));
        }
        return ownYards(user).contains(eir.getString("placeOfReturnCode"));
    }

    private List<String> ownYards(JSONObject user) {
        List<String> codes = new ArrayList<String>();
        for (JSONObject station : store.findAll("eirStation", r -> eq(user.getString("id"), r.getString("userId")))) {
            codes.add(station.getString("stationCode"));
        }
        return codes;
    }

    /** The records grouped by bill, in the shape of ValueGroupInfo with its children. */
    private static JSONArray groups(List<JSONObject> eirs) {
        Map<String, List<JSONObject>> byBill = new LinkedHashMap<String, List<JSONObject>>();
        List<JSONObject> sorted = new ArrayList<JSONObject>(eirs);
        Collections.sort(sorted, Comparator.comparing((JSONObject r) -> s(r, "billOfLadingNo"))
                .thenComparing(r -> s(r, "containerNo")));
        for (JSONObject eir : sorted) {
            String bill = s(eir, "billOfLadingNo");
            if (!byBill.containsKey(bill)) {
                byBill.put(bill, new ArrayList<JSONObject>());
            }
            byBill.get(bill).add(eir);
        }
        JSONArray groups = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> bill : byBill.entrySet()) {
            List<JSONObject> children = bill.getValue();
            JSONObject first = children.get(0);
            int returned = 0;
            int seized = 0;
            int due = 0;
            for (JSONObject child : children) {
                returned += "1".equals(child.getString("returnSeizureStatus")) ? 1 : 0;
                seized += "1".equals(child.getString("seizureFlag")) ? 1 : 0;
                due += "2".equals(child.getString("pickUpFlag")) || "3".equals(child.getString("pickUpFlag")) ? 1 : 0;
            }
            JSONObject group = new JSONObject(true);
            group.put("billOfLadingNo", bill.getKey());
            group.put("vesselNameCn", first.getString("vesselNameCn"));
            group.put("vesselNameEn", first.getString("vesselNameEn"));
            group.put("voyageNumber", first.getString("voyageNumber"));
            group.put("containerUser", first.getString("containerUser"));
            group.put("total", String.valueOf(children.size()));
            group.put("returnSeizureNum", String.valueOf(returned));
            group.put("returnSeizureAll", returned == children.size() ? "1" : "0");
            group.put("seizureNum", String.valueOf(seized));
            group.put("confirmNum", String.valueOf(due));
            group.put("children", new JSONArray(new ArrayList<Object>(children)));
            groups.add(group);
        }
        return groups;
    }

    /** One page (page 1-based; pageSize or rows, default 10) of the list. */
    private static JSONArray page(Req req, List<?> all) {
        long size = req.n("pageSize", req.n("rows", 10));
        long page = Math.max(1, req.n("page", 1));
        JSONArray rows = new JSONArray();
        for (long i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            rows.add(all.get((int) i));
        }
        return rows;
    }

    private static Reply rows(Req req, List<JSONObject> all) {
        JSONObject data = new JSONObject(true);
        data.put("total", all.size());
        data.put("rows", page(req, all));
        return Reply.ok("", data);
    }

    private static Comparator<JSONObject> newest(final String field) {
        return (a, b) -> Long.compare(b.getLongValue(field), a.getLongValue(field));
    }

    private static boolean live(JSONObject eir) {
        return !"1".equals(eir.getString("history"));
    }

    /** The request names the record's own bill and box (when it names them). */
    private static boolean same(JSONObject eir, Req req) {
        return (empty(req.s("billOfLadingNo")) || req.s("billOfLadingNo").equals(eir.getString("billOfLadingNo")))
                && (empty(req.s("containerNo")) || req.s("containerNo").equals(eir.getString("containerNo")));
    }

    private static boolean contains(JSONObject r, String field, String text) {
        return text == null || text.trim().isEmpty() || s(r, field).toUpperCase().contains(text.trim().toUpperCase());
    }

    private static boolean within(long time, Long from, Long to) {
        return (from == null || (time > 0 && time >= from)) && (to == null || (time > 0 && time <= to));
    }

    /** "yyyy-MM-dd HH:mm[:ss]" or "yyyy-MM-dd" (China time) → epoch ms; null when empty or not a date. */
    private static Long time(String text) {
        text = text == null ? "" : text.trim();
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            format.setLenient(false);
            try {
                if (text.length() == pattern.length()) {
                    return format.parse(text).getTime();
                }
            } catch (ParseException ignored) {
                // not this pattern
            }
        }
        return null;
    }

    private static boolean eq(String a, String b) {
        return a != null && !a.isEmpty() && a.equals(b);
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String s(JSONObject r, String field) {
        String value = r.getString(field);
        return value == null ? "" : value;
    }
}
