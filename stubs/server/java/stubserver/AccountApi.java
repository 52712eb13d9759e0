/*
 * Serves the driver app's account endpoints over records kept in Store. register() binds each path
 * to a handler: open() for the login, SMS-code, version, text, validation, registration and
 * password paths, and add() for the rest. Each handler reads request parameters through Req, looks
 * up or changes JSON records by kind (users, tokens, SMS codes, audits, card and licence
 * applications, messages, feedback), and answers with a Reply. A login adds a token record holding
 * a random UUID. An SMS code is six digits, and takeCode accepts it once within ten minutes.
 * userJson strips the server-only user fields before a user is sent out.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Part of the server stand-in ({@link StubServer}): the back end's account endpoints (login,
 * SMS codes, version and texts, driver registration, profile, ID-card loss, licence, password and
 * phone changes, logout, messages, feedback, travel-code status). Each works on the records of
 * {@link Store}: kinds "user", "token", "sms", "message", "version", "notice", "auditRecord",
 * "cardApply", "driveCardApply", "feedback", "tourStatus".
 */
public class AccountApi {

    /** Wrong passwords in a row after which password login is refused (33333: SMS login). */
    static final int MAX_PASSWORD_ERRORS = 5;
    /** How long an SMS code stays valid. */
    static final long SMS_CODE_MILLIS = 10 * 60 * 1000L;
    /** User fields the server keeps to itself. */
    static final Set<String> PRIVATE_FIELDS = new HashSet<String>(Arrays.asList(
            "password", "hardwareCode", "pwdErrors", "cardApplyId", "driveCardApplyId", "registerTime"));

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    public AccountApi(Store store) {
        this.store = store;
    }

    public void register(StubServer.Routes routes) {
        routes.open("/jyApp/driverApprove/loginApp.do", this::loginApp);
        routes.open("/jyApp/driverApprove/loginyzmApp.do", this::loginyzmApp);
        routes.open("/jyApp/sms/regist.do", this::smsRegist);
        routes.open("/jyApp/appVersion/getVersionData.do", this::getVersionData);
        routes.open("/jyApp/appVersion/getProtocolData.do", this::getProtocolData);
        routes.open("/jyApp/appVersion/getProblemData.do", this::getProblemData);
        routes.open("/jyApp/driverApprove/validatePhone.do", this::validatePhone);
        routes.open("/jyApp/driverApprove/validateIdNumber.do", this::validateIdNumber);
        routes.open("/jyApp/driverApprove/registerDriver.do", this::registerDriver);
        routes.open("/jyApp/driverApprove/updatePassword.do", this::updatePassword);
        routes.add("/jyApp/driverApprove/getUserInfoById.do", this::getUserInfoById);
        routes.add("/jyApp/driverApprove/resetRegistration.do", this::resetRegistration);
        routes.add("/jyApp/driverApprove/updatePhone.do", this::updatePhone);
        routes.add("/jyApp/driverApprove/updateAddress.do", this::updateAddress);
        routes.add("/jyApp/driverApprove/updateUserInfo.do", this::updateUserInfo);
        routes.add("/jyApp/driverApprove/findLatestAuditRecord.do", this::findLatestAuditRecord);
        routes.add("/jyApp/driverApprove/getDriverLossStatus.do", this::getDriverLossStatus);
        routes.add("/jyApp/driverApprove/reportLoss.do", this::reportLoss);
        routes.add("/jyApp/driverApprove/removeReportLoss.do", this::removeReportLoss);
        routes.add("/jyApp/driverApprove/updateCard.do", this::updateCard);
        routes.add("/jyApp/driverApprove/getDriverCardStatus.do", this::getDriverCardStatus);
        routes.add("/jyApp/driverApprove/updateDriverCard.do", this::updateDriverCard);
        routes.add("/jyApp/message/listMsg.do", this::listMsg);
        routes.add("/jyApp/message/viewMsg.do", this::viewMsg);
        routes.add("/jyApp/message/removeMsgsById.do", this::removeMsgsById);
        routes.add("/jyApp/feedback/saveFeedback.do", this::saveFeedback);
        routes.add("/summary/healthCode/driver/getTourStatus", this::getTourStatus);
    }

    // ---- login and SMS codes ----

    /** phone, password, hardwareCode, ... → user in data, token at the top. */
    Reply loginApp(Req req) {
        String phone = req.s("phone").trim();
        String password = req.s("password");
        if (phone.isEmpty() || password.isEmpty()) {
            return Reply.fail("用户名或密码不能为空");
        }
        JSONObject user = store.find("user", "phone", phone);
        if (user == null) {
            return Reply.fail("该手机号未注册");
        }
        int errors = user.getIntValue("pwdErrors");
        if (errors >= MAX_PASSWORD_ERRORS) {
            return Reply.json("33333", "密码错误次数过多，请使用短信验证码登录", null);
        }
        if (!password.equals(user.getString("password"))) {
            errors++;
            user.put("pwdErrors", errors);
            if (errors >= MAX_PASSWORD_ERRORS) {
                return Reply.json("33333", "密码错误次数过多，请使用短信验证码登录", null);
            }
            return Reply.fail("用户名或密码错误，还可尝试" + (MAX_PASSWORD_ERRORS - errors) + "次");
        }
        // an account bound to a device logs in elsewhere only with an SMS code
        String device = user.getString("hardwareCode");
        if (notEmpty(device) && !device.equals(req.s("hardwareCode"))) {
            return Reply.json("22222", "检测到您在新设备上登录，请使用短信验证码登录", null);
        }
        user.put("pwdErrors", 0);
        return loggedIn(req, user);
    }

    /** phone, yzm (the code regist.do sent with status 51), hardwareCode, ... */
    Reply loginyzmApp(Req req) {
        String phone = req.s("phone").trim();
        String code = req.s("yzm").trim();
        if (phone.isEmpty() || code.isEmpty()) {
            return Reply.fail("用户名或短信验证码不能为空");
        }
        JSONObject user = store.find("user", "phone", phone);
        if (user == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!takeCode(phone, "51", code)) {
            return Reply.fail("短信验证码错误或已失效");
        }
        user.put("pwdErrors", 0);
        if (notEmpty(user.getString("hardwareCode")) && notEmpty(req.s("hardwareCode"))) {
            user.put("hardwareCode", req.s("hardwareCode"));
        }
        return loggedIn(req, user);
    }

    private Reply loggedIn(Req req, JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JSONObject session = new JSONObject(true);
        session.put("token", token);
        session.put("userId", user.getString("id"));
        session.put("loginTime", now());
        session.put("fromSource", req.s("fromSource"));
        session.put("loginip", req.s("loginip"));
        session.put("hardwareCode", req.s("hardwareCode"));
        session.put("registrationId", req.s("registrationId"));
        store.add("token", session);
        JSONObject data = userJson(user);
        data.put("token", token);
        boolean locked = "1".equals(user.getString("locked"));
        String notice = user.getString("msgInfo");
        return Reply.ok("登录成功", data).with("token", token)
                .with("msgType", notEmpty(notice) ? 1 : 0).with("msgInfo", notEmpty(notice) ? notice : null)
                .with("msgLockType", locked ? 1 : 0)
                .with("msgLockInfo", locked ? "您的账号已被锁定，如有疑问请联系客服" : null);
    }

    /** ?status=51 login | 52 registration | 53 phone change | 54 password reset &amp;phone= → the code in data. */
    Reply smsRegist(Req req) {
        String phone = req.s("phone").trim();
        String status = req.s("status").trim();
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("手机号格式不正确");
        }
        boolean registered = store.find("user", "phone", phone) != null;
        if (("51".equals(status) || "54".equals(status)) && !registered) {
            return Reply.fail("该手机号未注册");
        } else if ("52".equals(status) && registered) {
            return Reply.fail("该手机号已被注册");
        } else if (!status.matches("5[1-4]")) {
            return Reply.fail("短信类型不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject sms = new JSONObject(true);
        sms.put("phone", phone);
        sms.put("status", status);
        sms.put("code", code);
        sms.put("time", now());
        sms.put("used", false);
        store.add("sms", sms);
        return Reply.ok("验证码已发送", code);
    }

    /** True (and the code is used up) when the code is the phone's latest unused, unexpired one for that purpose. */
    private boolean takeCode(String phone, String status, String code) {
        List<JSONObject> sent = store.list("sms");
        for (int i = sent.size() - 1; i >= 0; i--) {
            JSONObject sms = sent.get(i);
            if (phone.equals(sms.getString("phone")) && status.equals(sms.getString("status"))) {
                if (sms.getBooleanValue("used") || now() - sms.getLongValue("time") > SMS_CODE_MILLIS
                        || !code.equals(sms.getString("code"))) {
                    return false;
                }
                sms.put("used", true);
                return true;
            }
        }
        return false;
    }

    // ---- version and texts ----

    /** data: the newest version {versionCode, versionName, downloadUrl, updateLog, updateTime, status}. */
    Reply getVersionData(Req req) {
        JSONObject newest = null;
        for (JSONObject version : store.list("version")) {
            if (newest == null || version.getIntValue("versionCode") > newest.getIntValue("versionCode")) {
                newest = version;
            }
        }
        if (newest == null) {
            return Reply.fail("暂无版本信息");
        }
        JSONObject data = new JSONObject(true);
        data.put("id", newest.getString("id"));
        data.put("versionCode", newest.getString("versionCode"));
        data.put("versionName", newest.getString("versionName"));
        String path = newest.getString("downloadPath");
        data.put("downloadUrl", path == null ? newest.getString("downloadUrl") : "https://" + req.host + path);
        data.put("updateLog", newest.getString("updateLog"));
        data.put("updateTime", newest.get("updateTime"));
        data.put("status", newest.getIntValue("status"));
        return Reply.ok("", data);
    }

    /** data: the user agreement {title, content (HTML)}. */
    Reply getProtocolData(Req req) {
        return notice("protocol");
    }

    /** ?type=sj (drivers) | qy (companies) → data: {title, content (HTML)}. */
    Reply getProblemData(Req req) {
        return notice(req.s("type"));
    }

    private Reply notice(String type) {
        JSONObject notice = store.find("notice", "type", type);
        if (notice == null) {
            return Reply.fail("暂无数据");
        }
        return Reply.ok("", copy(notice));
    }

    // ---- registration ----

    /** ?phone= → data "true" when an account has the phone, else "false". */
    Reply validatePhone(Req req) {
        boolean taken = store.find("user", "phone", req.s("phone").trim()) != null;
        return Reply.ok(taken ? "该手机号已被注册" : "该手机号可以使用", taken ? "true" : "false");
    }

    /** ?idNumber= → data "true" when an account has the ID number, else "false". */
    Reply validateIdNumber(Req req) {
        boolean taken = userByIdNumber(req.s("idNumber")) != null;
        return Reply.ok(taken ? "该身份证号已被注册" : "该身份证号可以使用", taken ? "true" : "false");
    }

    /** A new driver (type "1"), not yet activated: isActivite "0" until the audit passes. */
    Reply registerDriver(Req req) {
        String phone = req.s("phone").trim();
        String idNumber = req.s("idNumber").trim().toUpperCase();
        if (phone.isEmpty() || req.s("password").isEmpty() || req.s("contactname").trim().isEmpty() || idNumber.isEmpty()) {
            return Reply.fail("注册信息不完整");
        }
        if (store.find("user", "phone", phone) != null) {
            return Reply.fail("该手机号已被注册");
        }
        if (userByIdNumber(idNumber) != null) {
            return Reply.fail("该身份证号已被注册");
        }
        JSONObject user = new JSONObject(true);
        user.put("phone", phone);
        user.put("username", phone);
        user.put("password", req.s("password"));
        user.put("contactname", req.s("contactname").trim());
        user.put("type", "1");
        user.put("glysSystemAndRole", "");
        user.put("isActivite", "0");
        user.put("locked", "0");
        user.put("isLoss", "0");
        user.put("status", 1);
        user.put("idNumber", idNumber);
        fromIdNumber(user, idNumber);
        user.put("idAddress", "");
        user.put("address", req.s("address"));
        for (String photo : new String[] {"idFacePhoto", "idBackPhoto", "drivePhoto", "handIdPhoto"}) {
            user.put(photo, req.s(photo));
        }
        user.put("driveType", req.s("driveType"));
        putDate(user, req, "licenceDate");
        putDate(user, req, "driveStartdate");
        putDate(user, req, "driveEnddate");
        user.put("applyWhPort", req.s("applyWhPort"));
        user.put("registerFrom", req.s("registerFrom"));
        user.put("memberId", "");
        user.put("memberName", "");
        user.put("memberinfo", "");
        user.put("otherMap", "");
        user.put("registerTime", now());
        store.add("user", user);
        addAudit(user.getString("id"));
        return Reply.ok("注册成功", userJson(user));
    }

    // ---- profile ----

    /** ?id= → data: the user. */
    Reply getUserInfoById(Req req) {
        JSONObject user = store.byId("user", req.s("id"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        return Reply.ok("", userJson(user));
    }

    /** id, address → the current address changes; data: the user. */
    Reply updateAddress(Req req) {
        JSONObject user = store.byId("user", req.s("id"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (req.s("address").trim().isEmpty()) {
            return Reply.fail("现住址不能为空");
        }
        user.put("address", req.s("address").trim());
        return Reply.ok("修改成功", userJson(user));
    }

    /** A not yet activated driver edits the profile: the fields sent change, and it goes to audit again. */
    Reply updateUserInfo(Req req) {
        JSONObject user = store.byId("user", req.s("id"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String idNumber = req.s("idNumber").trim().toUpperCase();
        if (!idNumber.isEmpty()) {
            JSONObject holder = userByIdNumber(idNumber);
            if (holder != null && holder != user) {
                return Reply.fail("该身份证号已被注册");
            }
            user.put("idNumber", idNumber);
            fromIdNumber(user, idNumber);
        }
        for (String field : new String[] {"contactname", "address", "driveType",
                "idFacePhoto", "idBackPhoto", "drivePhoto", "handIdPhoto"}) {
            if (notEmpty(req.p(field))) {
                user.put(field, req.s(field).trim());
            }
        }
        putDate(user, req, "licenceDate");
        putDate(user, req, "driveStartdate");
        putDate(user, req, "driveEnddate");
        addAudit(user.getString("id"));
        return Reply.ok("修改成功", userJson(user));
    }

    /** userId → message: the latest audit's feedback ("" when none); data: the audit record. */
    Reply findLatestAuditRecord(Req req) {
        JSONObject latest = latest("auditRecord", "userId", req.s("userId"));
        if (latest == null) {
            return Reply.ok("", null);
        }
        return Reply.ok(latest.getString("message"), copy(latest));
    }

    private void addAudit(String userId) {
        JSONObject audit = new JSONObject(true);
        audit.put("userId", userId);
        audit.put("status", "1");
        audit.put("message", "");
        audit.put("createTime", now());
        store.add("auditRecord", audit);
    }

    // ---- password, phone, logout ----

    /** phone, password → the password changes (reset without login, or change from the profile). */
    Reply updatePassword(Req req) {
        JSONObject user = store.find("user", "phone", req.s("phone").trim());
        if (user == null) {
            return Reply.fail("该手机号未注册");
        }
        if (req.s("password").isEmpty()) {
            return Reply.fail("新密码不能为空");
        }
        user.put("password", req.s("password"));
        user.put("pwdErrors", 0);
        return Reply.ok("密码修改成功", null);
    }

    /** id, oldCode, newCode (status 53 codes of the old and the new phone), newPhone. */
    Reply updatePhone(Req req) {
        JSONObject user = store.byId("user", req.s("id"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        String newPhone = req.s("newPhone").trim();
        if (!newPhone.matches("1\\d{10}")) {
            return Reply.fail("新手机号格式不正确");
        }
        if (store.find("user", "phone", newPhone) != null) {
            return Reply.fail("新手机号已被注册，请重新填写");
        }
        if (!takeCode(user.getString("phone"), "53", req.s("oldCode").trim())) {
            return Reply.fail("旧手机号验证码错误或已失效");
        }
        if (!takeCode(newPhone, "53", req.s("newCode").trim())) {
            return Reply.fail("新手机号验证码错误或已失效");
        }
        user.put("phone", newPhone);
        user.put("username", newPhone);
        return Reply.ok("手机号修改成功，请重新登录", null);
    }

    /** id → the user's tokens end (logout). */
    Reply resetRegistration(Req req) {
        final JSONObject user = store.byId("user", req.s("id"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        store.removeAll("token", new Store.Match() {
            @Override
            public boolean test(JSONObject token) {
                return user.getString("id").equals(token.getString("userId"));
            }
        });
        return Reply.ok("注销成功", null);
    }

    // ---- ID card loss and replacement ----

    /**
     * ?id= → data {lossStatus, noPassReason, card}: lossStatus "0" not lost, "1" an application
     * under review, "2" lost, "3" the application was refused (noPassReason); card: the card
     * details of the open application, else the user's own.
     */
    Reply getDriverLossStatus(Req req) {
        JSONObject user = store.byId("user", req.s("id"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JSONObject apply = store.byId("cardApply", user.getString("cardApplyId"));
        String status = "1".equals(user.getString("isLoss")) ? "2" : "0";
        String reason = "";
        JSONObject card = cardOf(user);
        if (apply != null && ("1".equals(apply.getString("status")) || "3".equals(apply.getString("status")))) {
            status = apply.getString("status");
            reason = apply.getString("noPassReason");
            card = cardOf(apply);
        }
        JSONObject data = new JSONObject(true);
        data.put("lossStatus", status);
        data.put("noPassReason", reason == null ? "" : reason);
        data.put("card", card);
        return Reply.ok("", data);
    }

    /** id, driverName → the ID card is reported lost; data: the user. */
    Reply reportLoss(Req req) {
        JSONObject user = store.byId("user", req.s("id"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if ("1".equals(user.getString("isLoss"))) {
            return Reply.fail("身份证已挂失，请勿重复提交");
        }
        user.put("isLoss", "1");
        user.remove("cardApplyId");
        return Reply.ok("挂失成功", userJson(user));
    }

    /**
     * applyId, applyMan, flag: "1" the original card was found (unlocked at once; data: the user),
     * "2" a new card (idAddress, validity dates, photos) goes to review.
     */
    Reply removeReportLoss(Req req) {
        JSONObject user = store.byId("user", req.s("applyId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (!"1".equals(user.getString("isLoss"))) {
            return Reply.fail("身份证未挂失");
        }
        String flag = req.s("flag");
        if ("1".equals(flag)) {
            user.put("isLoss", "0");
            user.remove("cardApplyId");
            return Reply.ok("解挂成功", userJson(user));
        } else if ("2".equals(flag)) {
            if (pending(user, "cardApplyId", "cardApply")) {
                return Reply.fail("解挂申请审核中，请勿重复提交");
            }
            addCardApply(user, req, "unlock");
            return Reply.ok("解挂申请已提交，请等待审核", null);
        }
        return Reply.fail("解挂类型不正确");
    }

    /** applyId, applyMan, idAddress, validity dates, photos → a card replacement goes to review. */
    Reply updateCard(Req req) {
        JSONObject user = store.byId("user", req.s("applyId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (pending(user, "cardApplyId", "cardApply")) {
            return Reply.fail("换证申请审核中，请勿重复提交");
        }
        addCardApply(user, req, "replace");
        return Reply.ok("换证申请已提交，请等待审核", null);
    }

    private void addCardApply(JSONObject user, Req req, String kind) {
        JSONObject apply = new JSONObject(true);
        apply.put("userId", user.getString("id"));
        apply.put("applyMan", req.s("applyMan"));
        apply.put("kind", kind);
        apply.put("status", "1");
        apply.put("noPassReason", "");
        apply.put("idAddress", req.s("idAddress"));
        putDate(apply, req, "idValidityStartdate");
        putDate(apply, req, "idValidityEnddate");
        apply.put("idFacePhoto", req.s("idFacePhoto"));
        apply.put("idBackPhoto", req.s("idBackPhoto"));
        apply.put("handIdPhoto", req.s("handIdPhoto"));
        apply.put("createTime", now());
        store.add("cardApply", apply);
        user.put("cardApplyId", apply.getString("id"));
    }

    private static JSONObject cardOf(JSONObject from) {
        JSONObject card = new JSONObject(true);
        for (String field : new String[] {"idAddress", "idValidityStartdate", "idValidityEnddate",
                "idFacePhoto", "idBackPhoto", "handIdPhoto"}) {
            card.put(field, from.get(field));
        }
        return card;
    }

    // ---- driving licence ----

    /** ?id= → data {approveStatus: "0" none | "1" under review | "2" passed | "3" refused, noPassReason}. */
    Reply getDriverCardStatus(Req req) {
        JSONObject user = store.byId("user", req.s("id"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JSONObject apply = store.byId("driveCardApply", user.getString("driveCardApplyId"));
        JSONObject data = new JSONObject(true);
        data.put("approveStatus", apply == null ? "0" : apply.getString("status"));
        data.put("noPassReason", apply == null ? "" : apply.getString("noPassReason"));
        return Reply.ok("", data);
    }

    /** id, driveStartdate, driveEnddate, driveType, drivePhoto → a new licence goes to review. */
    Reply updateDriverCard(Req req) {
        JSONObject user = store.byId("user", req.s("id"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (pending(user, "driveCardApplyId", "driveCardApply")) {
            return Reply.fail("已提交申请，请等待审核！");
        }
        JSONObject apply = new JSONObject(true);
        apply.put("userId", user.getString("id"));
        apply.put("status", "1");
        apply.put("noPassReason", "");
        putDate(apply, req, "driveStartdate");
        putDate(apply, req, "driveEnddate");
        apply.put("driveType", req.s("driveType"));
        apply.put("drivePhoto", req.s("drivePhoto"));
        apply.put("createTime", now());
        store.add("driveCardApply", apply);
        user.put("driveCardApplyId", apply.getString("id"));
        return Reply.ok("提交成功，请等待审核", null);
    }

    private boolean pending(JSONObject user, String idField, String kind) {
        JSONObject apply = store.byId(kind, user.getString(idField));
        return apply != null && "1".equals(apply.getString("status"));
    }

    // ---- messages ----

    /**
     * ?userId=&amp;readFlag= (0 unread, 1 read, absent all)&amp;rows=&amp;page= → data {total, rows (newest
     * first), num (the user's unread count), locked}.
     */
    Reply listMsg(Req req) {
        final String userId = req.s("userId").isEmpty() && req.user != null ? req.user.getString("id") : req.s("userId");
        JSONObject user = store.byId("user", userId);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        final String flag = "0".equals(req.s("readFlag")) ? "未读" : "1".equals(req.s("readFlag")) ? "已读" : null;
        List<JSONObject> mine = store.findAll("message", new Store.Match() {
            @Override
            public boolean test(JSONObject message) {
                return userId.equals(message.getString("userId"))
                        && (flag == null || flag.equals(message.getString("read_flag")));
            }
        });
        Collections.sort(mine, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("sendTime"), a.getLongValue("sendTime"));
            }
        });
        long rows = req.n("rows", 10);
        long page = req.n("page", 1);
        if (rows <= 0) {
            rows = 10;
        }
        if (page <= 0) {
            page = 1;
        }
        JSONArray pageRows = new JSONArray();
        long from = (page - 1) * rows;
        for (long i = from; i < mine.size() && i < from + rows; i++) {
            pageRows.add(messageJson(mine.get((int) i)));
        }
        int unread = store.findAll("message", new Store.Match() {
            @Override
            public boolean test(JSONObject message) {
                return userId.equals(message.getString("userId")) && "未读".equals(message.getString("read_flag"));
            }
        }).size();
        JSONObject data = new JSONObject(true);
        data.put("total", mine.size());
        data.put("rows", pageRows);
        data.put("num", unread);
        data.put("locked", user.getString("locked"));
        return Reply.ok("", data);
    }

    /** ?userId=&amp;id=&amp;readFlag=0&amp;modifydate= → the message is read; data: the message. */
    Reply viewMsg(Req req) {
        JSONObject message = store.byId("message", req.s("id"));
        if (message == null || !req.s("userId").equals(message.getString("userId"))) {
            return Reply.fail("消息不存在");
        }
        if (!"已读".equals(message.getString("read_flag"))) {
            message.put("read_flag", "已读");
            message.put("modifydate", now());
        }
        return Reply.ok("", messageJson(message));
    }

    /** userId, msgIds ("id1,id2") → the user's messages with those ids are deleted. */
    Reply removeMsgsById(Req req) {
        final String userId = req.s("userId");
        final Set<String> ids = new HashSet<String>();
        for (String id : req.s("msgIds").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        int removed = store.removeAll("message", new Store.Match() {
            @Override
            public boolean test(JSONObject message) {
                return userId.equals(message.getString("userId")) && ids.contains(message.getString("id"));
            }
        });
        if (removed == 0) {
            return Reply.fail("请选择要删除的消息");
        }
        return Reply.ok("删除成功", null);
    }

    private static JSONObject messageJson(JSONObject message) {
        JSONObject json = copy(message);
        json.remove("userId");
        return json;
    }

    // ---- feedback and travel code ----

    /** id, content, contactName → the feedback is kept. */
    Reply saveFeedback(Req req) {
        JSONObject user = store.byId("user", req.s("id"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (req.s("content").trim().isEmpty()) {
            return Reply.fail("请输入意见内容");
        }
        JSONObject feedback = new JSONObject(true);
        feedback.put("userId", user.getString("id"));
        feedback.put("content", req.s("content").trim());
        feedback.put("contactName", req.s("contactName"));
        feedback.put("createTime", now());
        store.add("feedback", feedback);
        return Reply.ok("提交成功，感谢您的反馈", null);
    }

    /** driverId (ID number), businessType → success "1", data: "-1" not uploaded | "0" under review | "1" normal | "2" abnormal. */
    Reply getTourStatus(Req req) {
        String driverId = req.s("driverId").trim().toUpperCase();
        if (driverId.isEmpty()) {
            return Reply.fail("身份证号不能为空").with("success", "0");
        }
        JSONObject tour = store.find("tourStatus", "driverId", driverId);
        return Reply.ok("", tour == null ? "-1" : tour.getString("status")).with("success", "1");
    }

    // ---- helpers ----

    /** The user as the app reads it: every field but the server's own. */
    static JSONObject userJson(JSONObject user) {
        JSONObject json = copy(user);
        for (String field : PRIVATE_FIELDS) {
            json.remove(field);
        }
        return json;
    }

    private static JSONObject copy(JSONObject record) {
        return new JSONObject(new java.util.LinkedHashMap<String, Object>(record));
    }

    private JSONObject userByIdNumber(String idNumber) {
        String wanted = idNumber.trim().toUpperCase();
        if (wanted.isEmpty()) {
            return null;
        }
        for (JSONObject user : store.list("user")) {
            if (wanted.equals(String.valueOf(user.getString("idNumber")).toUpperCase())) {
                return user;
            }
        }
        return null;
    }

    private JSONObject latest(String kind, final String field, final String value) {
        List<JSONObject> found = store.findAll(kind, new Store.Match() {
            @Override
            public boolean test(JSONObject record) {
                return value.equals(record.getString(field));
            }
        });
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** Birth date and gender ("m"/"f") from an 18-digit ID number. */
    private static void fromIdNumber(JSONObject user, String idNumber) {
        if (idNumber.length() != 18) {
            return;
        }
        Long birth = parseDate(idNumber.substring(6, 14), "yyyyMMdd");
        if (birth != null) {
            user.put("birthdate", birth);
        }
        char sex = idNumber.charAt(16);
        if (Character.isDigit(sex)) {
            user.put("gender", (sex - '0') % 2 == 1 ? "m" : "f");
        }
    }

    /** A date the app sends as yyyy-MM-dd is kept as epoch milliseconds, as the server sends dates. */
    private static void putDate(JSONObject record, Req req, String field) {
        Long millis = parseDate(req.s(field).trim(), "yyyy-MM-dd");
        if (millis != null) {
            record.put(field, millis);
        }
    }

    private static Long parseDate(String text, String pattern) {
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

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /** Real time (new Date reads the clock in JDK code, which Robolectric's sandbox leaves alone). */
    static long now() {
        return new Date().getTime();
    }
}
