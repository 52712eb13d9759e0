/*
 * Holds the app's fixed configuration as static final constants: HTTP endpoint URLs built by
 * joining a base host to a path, web page URL templates with %s placeholders, broadcast action
 * strings, status and key strings, and int codes that tell screens apart. Each initializer is a
 * literal or a concatenation of other constants. That makes every field a compile-time constant,
 * which javac copies into each class that reads it. Nothing here is mutable, and no call order is
 * needed. A change takes effect in another class only once that class is recompiled.
 */
package com.velvabex.constant;

/**
 * Declared final so it cannot be subclassed; every member is static and is read as Constant.NAME
 * without an instance.
 */
public final class Constant {
    /**
     * A boolean literal, so any if on it can be resolved at compile time. In this file it is read
     * only by QQCTN_ENABLE, which therefore is also true.
     */
    public static final boolean isProd=true;
    public final static String HOST_STATION_TEST = "https://www.harbor-services.example/api/container/web/export";
    /**
     * Base for every /jyApp and /v1/api endpoint below, so editing it moves all of them at once.
     * Constants written as full literal URLs on other hosts do not follow it.
     */
    public final static String HOST = "https://api.harbor-services.example";// 正式地址
    /**
     * Currently the same string as HOST, but it is a separate constant. The /eir endpoints built
     * on it can therefore point elsewhere without touching HOST.
     */
    public final static String HOST_EIR_TEST="https://api.harbor-services.example";

    /**
     * qqct
     * */
    public final static boolean QQCTN_ENABLE = isProd;//是否启用qqct流程
    /**
     * Has one %s, filled by String.format(qqct_check_box, id). Everything after '#', including
     * ?idNumber, belongs to the URL fragment: the browser page's own router reads it, and it is
     * not sent in the HTTP request.
     */
    public final static String qqct_check_box = "https://www.harbor-services.example/container/web/chkh5/index.html#/home?idNumber=%s";// 我的位置
    /**
     * Has two %s placeholders, filled in order. For example, String.format(qqct_txmwp, "A1", "M2")
     * ends in "txmHz?idNumber=A1&memberCode=M2". With only one argument, Formatter throws
     * MissingFormatArgumentException; extra arguments are ignored.
     */
    public final static String qqct_txmwp = "https://www.harbor-services.example/container/web/chkh5/index.html#/txmHz?idNumber=%s&memberCode=%s";// 电子代办

    /**
     * edo
     */
    public final static String EDO_URL = "https://www.harbor-services.example/container/web/impcntapp/index.html?idNumber=%s";// 提货
    /**
     * Unlike EDO_URL, whose ?idNumber comes before any '#' and so reaches the server as a real
     * query string, this id sits inside the fragment after '#/wlct'.
     */
    public final static String WLCT_URL = "https://www.harbor-services.example/web/shipviewh5/index.html#/wlct?idNumber=%s";// 拖点
    /**
     * DGYY_URL and DGCKYY_URL differ only in the page directory (dgexporth5 against bigexporth5)
     * and each takes a single idNumber argument. Choosing one selects which page loads.
     */
    public final static String DGYY_URL = "https://www.harbor-services.example/web/dgexporth5/index.html#/?idNumber=%s";// 订舱
    public final static String DGCKYY_URL = "https://www.harbor-services.example/web/bigexporth5/index.html#/?idNumber=%s";// 订舱
    /**
     * HOST plus a literal is a constant expression, so the full URL is folded at compile time.
     * Callers hold the joined string, not a reference to HOST.
     */
    public static final String IMAGEUPLOAD = HOST + "/common/upload/uploadPhoto.do"; // 图片上传接口
    public static final String LOGIN_CAPTCHA = HOST + "/jyApp/driverApprove/loginyzmApp.do"; // 获取登录验证码地址
    public static final String LOGIN_PASSWORD = HOST + "/jyApp/driverApprove/loginApp.do"; // 密码登录地址
    public static final String CHECK_VERSION = HOST + "/jyApp/appVersion/getVersionData.do"; // 检查版本更新
    public static final String REGISTER = HOST + "/jyApp/driverApprove/registerDriver.do"; // 注册
    public static final String REGISTER_CHECK_PHONE = HOST + "/jyApp/driverApprove/validatePhone.do"; // 注册时，校验手机号
    public static final String REGISTER_CHECK_IDNUMBER = HOST + "/jyApp/driverApprove/validateIdNumber.do"; // 注册时，校验身份证
    public static final String SMS_CAPTCHA = HOST + "/jyApp/sms/regist.do"; // 获取注册验证码
    public static final String LOGOFF = HOST + "/jyApp/driverApprove/resetRegistration.do"; // 注销
    public static final String VEHICLRECORD_STATUS = HOST + "/jyApp/regapprove/getCarByStatus.do"; // 获取车辆入档的状态
    public static final String VEHICLRECORD = HOST + "/jyApp/regapprove/save.do"; // 车辆入档申请
    public static final String VEHICLRECORD_BRAND = HOST + "/jyApp/regapprove/getBrand.do"; // 车辆入档申请获取品牌
    public static final String VEHICLRECORD_PASS = HOST + "/jyApp/regapprove/getActiviteCar.do"; // 获取已激活车辆
    public static final String VEHICLRECORD_INSURANCE = HOST + "/jyApp/insurance/getInsuranceCompany.do"; // 获取保险公司
    public static final String VEHICLRECORD_POWER = HOST + "/jyApp/regapprove/getEnginePower.do"; // 获取动力方式
    public static final String VEHICLRECORD_BRIDGE = HOST + "/jyApp/regapprove/getBridgeNumber.do"; // 获取车桥数
    public static final String VEHICLE_LOGOUT_STATUS = HOST + "/jyApp/outapprove/getOutcarByStatus.do"; // 获取车辆出档的状态
    public static final String VEHICLELOGOUT = HOST + "/jyApp/outapprove/saveOutCarAudit.do"; // 车辆出档申请
    public static final String VEHICLE_LOGOUT_REVOKE = HOST + "/jyApp/outapprove/removeAudit.do"; // 车辆出档撤销申请
    public static final String VEHICLE_QUERY = HOST + "/jyApp/carinfo/getCarsByType.do"; // 按类型查询车辆
    public static final String VEHICLRECORD_PREPASS = HOST + "/jyApp/regapprove/getPassCar.do"; // 获取历史车辆档案申请
    /**
     * DRIVER_IDCARD_LOST and DRIVER_IDCARD_CANCEL below are two distinct endpoints under
     * /jyApp/driverApprove, reportLoss.do and removeReportLoss.do.
     */
    public static final String DRIVER_IDCARD_LOST = HOST + "/jyApp/driverApprove/reportLoss.do"; // 身份证挂失
    public static final String ELEC_LISENCE_QUERY = HOST + "/jyApp/enocar/getEnoCarByNumber.do"; // 根据车牌号和状态去查询电子车证
    public static final String ELEC_LISENCE_BUBAN = HOST + "/jyApp/enocar/saveEnoCarAudit.do"; // 获取补办电子车证
    public static final String ELEC_LISENCE_STATUS = HOST + "/jyApp/enocar/getEnocarByStatus.do"; // 获取电子车证申请状态
    public static final String ELEC_LISENCE_REVOKE = HOST + "/jyApp/enocar/delete.do"; // 电子车证撤销申请
    public static final String GET_USER_INFO =
            HOST + "/jyApp/driverApprove/getUserInfoById.do"; // 查询用户信息
    public static final String DRIVER_IDCARD_CANCEL =
            HOST + "/jyApp/driverApprove/removeReportLoss.do"; // 取消挂失
    public static final String GET_DRIVER_LOSS_STATUS =
            HOST + "/jyApp/driverApprove/getDriverLossStatus.do"; // 获取身份证的状态
    public static final String MODIFY_PHONE =
            HOST + "/jyApp/driverApprove/updatePhone.do"; // 更改用户手机号
    public static final String MODIFY_PWD =
            HOST + "/jyApp/driverApprove/updatePassword.do"; // 更改用户密码
    public static final String MODIFY_IDCARD =
            HOST + "/jyApp/driverApprove/updateCard.do"; // 更改身份证
    public static final String MODIFY_ADDRESS =
            HOST + "/jyApp/driverApprove/updateAddress.do"; // 更改地址
    public static final String GET_LISENCE_STATUS =
            HOST + "/jyApp/driverApprove/getDriverCardStatus.do"; // 获取驾驶证审核中的状态
    public static final String MODIFY_LISENCE =
            HOST + "/jyApp/driverApprove/updateDriverCard.do"; // 驾证申请
    public static final String UPDATE_USERINF =
            HOST + "/jyApp/driverApprove/updateUserInfo.do"; // 清空用户身份信息
    public static final String GET_AUDIT_RECORD =
            HOST + "/jyApp/driverApprove/findLatestAuditRecord.do"; // 获取最新审核记录
    public static final String GET_MSG_LIST =
            HOST + "/jyApp/message/listMsg.do"; // App消息列表
    /**
     * SET_MSG_READ (readMsg.do) and CHANGE_MSG_STATUS (viewMsg.do) have similar labels but are
     * separate server paths.
     */
    public static final String SET_MSG_READ =
            HOST + "/jyApp/message/readMsg.do"; // 修改消息状态
    public static final String DELETE_MSG =
            HOST + "/jyApp/message/removeMsgsById.do"; // 删除消息
    public static final String CHANGE_MSG_STATUS =
            HOST + "/jyApp/message/viewMsg.do"; // 消息置为已读
    public static final String DELIVERY_ADDRESS_LIST =
            HOST + "/jyApp/address/getData.do"; // 送货地址列表
    public static final String INFOMAINTAIN_ADD_ADDRESS =
            HOST + "/jyApp/address/save.do"; // 新增送货地址
    public static final String INFOMAINTAIN_DEFAULT_ADDRESS =
            HOST + "/jyApp/address/setDefault.do"; // 设为默认收货地址
    public static final String INFOMAINTAIN_UPDATE_ADDRESS =
            HOST + "/jyApp/address/update.do"; // 编辑收货地址
    public static final String INFOMAINTAIN_DELETE_ADDRESS =
            HOST + "/jyApp/address/delete.do"; // 删除收货地址
    /**
     * The driver-group endpoints share the /jyApp/drivergroup prefix. The fleet ones mostly use
     * /jyApp/motorcade, and the vehicle ones use /jyApp/cargroup.
     */
    public static final String DRIVER_LIST =
            HOST + "/jyApp/drivergroup/getGroupDrivers.do"; // 司机列表
    public static final String INFOMAINTAIN_DRIVER_DELETE =
            HOST + "/jyApp/drivergroup/deleteDriver.do"; // 删除司机
    public static final String INFOMAINTAIN_DRIVER_DELETEGROUP =
            HOST + "/jyApp/drivergroup/deleteGroup.do"; // 删除司机群
    public static final String INFOMAINTAIN_DRIVER_ADD =
            HOST + "/jyApp/drivergroup/saveDriverCar.do"; // 添加司机
    public static final String INFOMAINTAIN_DRIVER_GROUP =
            HOST + "/jyApp/drivergroup/save.do"; // 创建司机群
    public static final String FLEET_LIST =
            HOST + "/jyApp/motorcade/getGroupCarriages.do"; // 车队列表
    public static final String INFOMAINTAIN_FLEET_DELETE =
            HOST + "/jyApp/motorcade/deleteCarriage.do"; // 删除车队
    /**
     * Resolves to exactly the same URL as INFOMAINTAIN_VEHICLE_DELETEGROUP, HOST +
     * "/jyApp/cargroup/deleteGroup.do". The server cannot tell the two apart, and editing one
     * constant leaves the other unchanged.
     */
    public static final String INFOMAINTAIN_FLEET_DELETEGROUP =
            HOST + "/jyApp/cargroup/deleteGroup.do"; // 删除车群
    public static final String INFOMAINTAIN_FLEET_ADD =
            HOST + "/jyApp/motorcade/saveCarriage.do"; // 添加车队
    public static final String INFOMAINTAIN_FLEET_GROUP =
            HOST + "/jyApp/motorcade/save.do"; // 创建车队
    public static final String VEHICLE_LIST =
            HOST + "/jyApp/cargroup/getGroupCars.do"; //车辆列表
    public static final String INFOMAINTAIN_VEHICLE_GROUP =
            HOST + "/jyApp/cargroup/save.do"; //创建车群
    public static final String INFOMAINTAIN_VEHICLE_ADD =
            HOST + "/jyApp/cargroup/saveDriverCar.do"; //添加车辆
    public static final String INFOMAINTAIN_VEHICLE_DELETE =
            HOST + "/jyApp/cargroup/deleteCar.do"; //删除车辆
    public static final String INFOMAINTAIN_VEHICLE_DELETEGROUP =
            HOST + "/jyApp/cargroup/deleteGroup.do"; //删除车群
    public static final String INSURANCE = HOST + "/jyApp/insurance/saveInsuranceInfo.do"; //保存保险信息
    /**
     * From here, endpoints use the /v1/api path family on the same HOST rather than /jyApp. Both
     * families change together when HOST changes.
     */
    public static final String GET_FEE = HOST + "/v1/api/getFee.do"; //获取费用详情
    public static final String ASSIGN_DRIVER = HOST + "/v1/api/customer/appointDriver.do"; //指派司机
    public static final String ENTRUST_FLEET = HOST + "/v1/api/customer/appointTruckTeam.do"; //委托车队
    public static final String CANCEL_ASSIGN_DRIVER = HOST + "/v1/api/customer/cancelAppointDriver.do"; //取消指派司机
    public static final String CANCEL_ENTRUST = HOST + "/v1/api/customer/cancelAppointTruckTeam.do"; //取消委托车队
    public static final String CHECK_APPOINT_FLEET = HOST + "/v1/api/customer/checkAppointTruckTeam.do"; //校验委托车队
    public static final String CHECK_APPOINT_DRIVER = HOST + "/v1/api/customer/checkAppointDriver.do"; //校验指派司机
    public static final String CHECK_APPOINT = HOST + "/v1/api/customer/checkAppoint.do"; //校验预约
    public static final String GET_CUSTOMS_CHECK = HOST + "/v1/api/getCustomsCheck.do"; //校验海关状态
    public static final String GET_PROVINCE = HOST + "/v1/api/getPros.do"; // 获取省
    public static final String GET_CITY = HOST + "/v1/api/getCity.do"; //  获取市
    public static final String GET_DISTRICT = HOST + "/v1/api/getRegion.do"; // 获取区
    public static final String GET_TXMS = HOST + "/v1/api/customer/getTxms.do"; //获取货柜集合
    /**
     * The customer variants here have truckTeam counterparts further down (FLEET_GET_TXMS,
     * FLEET_GET_TXMSOFASSIGN and so on) that differ only in the customer/truckTeam path segment.
     */
    public static final String GET_TXMSOFASSIGN = HOST + "/v1/api/customer/getTxmsOfZP.do"; //获取个位数前缀相同的货柜编号集合
    public static final String TXM_BESPEAK = HOST + "/v1/api/truckTeam/orderTxm.do"; //货柜预约
    public static final String CANCEL_BESPEAK = HOST + "/v1/api/truckTeam/cancleOrder.do"; //取消货柜预约
    public static final String ACTIVE = HOST + "/v1/api/txm/activeOrder.do"; // 货柜激活
    public static final String CANCEL_ACTIVE = HOST + "/v1/api/txm/cancelActiveOrder.do"; // 货柜取消激活
    public static final String DESTINATION = HOST + "/v1/api/txm/toDestination.do"; // 货柜送达
    /**
     * GOBACK_NEW and GOBACK carry the same label but point at different paths. GOBACK_CHECK shares
     * the sbjjGoBack stem with GOBACK_NEW, not with GOBACK.
     */
    public static final String GOBACK_NEW = HOST + "/v1/api/txm/sbjjGoBack.do"; // 放空
    public static final String GOBACK = HOST + "/v1/api/txm/goBack.do"; // 放空
    public static final String GOBACK_CHECK = HOST + "/v1/api/txm/sbjjGoBackConfim.do"; // 放空校验
    public static final String UPDATE_SHDZ = HOST + "/v1/api/txm/updateShdz.do"; //更新送货地址

    /**
     * Ends in a slash, not a .do path, so a caller must append a resource name. HISTORY below
     * equals ACTIVED_TASK + "history.do".
     */
    public static final String ACTIVED_TASK = HOST + "/v1/api/txmList/";//激活任务列表
    public static final String FINISHTASK = HOST + "/v1/api/endTask.do";//完成任务
    public static final String HISTORY = HOST + "/v1/api/txmList/history.do";//历史数据
    public static final String TRACK = HOST + "/v1/api/getTruckLine.do";//运货轨迹
    public static final String SUBMIT_FEEDBACK = HOST + "/jyApp/feedback/saveFeedback.do";//意见反馈
    public static final String GET_ALL_STATION = HOST + "/v1/api/customer/getAllStations.do";//获取所有送达地址
    public static final String MERGE = HOST + "/v1/api/customer/mergeTxms.do";//合箱
    public static final String SPLIT = HOST + "/v1/api/customer/separateTxms.do";//拆箱
    public static final String MERGE_QUERY = HOST + "/v1/api/customer/getTxms2merge.do";//合箱查询
    public static final String SPLIT_QUERY = HOST + "/v1/api/customer/getTxms2separate.do";//拆箱查询
    public static final String QUERY_BESPEAK = HOST + "/v1/api/truckTeam/getMySyPage.do";
    public static final String GET_PLAN_LIST = HOST + "/v1/api/truckTeam/getOrderPlanData.do";//获取计划列表
    public static final String FLEET_GET_TXMS = HOST + "/v1/api/truckTeam/getTxms.do";//车队获取货柜信息
    public static final String FLEET_GET_TXMSOFASSIGN = HOST + "/v1/api/truckTeam/getTxmsOfZP.do";//车队获取个位数前缀相同的货柜编号集合
    public static final String FLEET_MERGE = HOST + "/v1/api/truckTeam/mergeTxms.do";//车队合箱
    public static final String FLEET_SPLIT = HOST + "/v1/api/truckTeam/separateTxms.do";//车队拆箱
    public static final String FLEET_MERGE_QUERY = HOST + "/v1/api/truckTeam/getTxms2merge.do";//车队合箱查询
    public static final String FLEET_SPLIT_QUERY = HOST + "/v1/api/truckTeam/getTxms2separate.do";//车队拆箱查询
    public static final String FLEET_ASSIGN_DRIVER = HOST + "/v1/api/truckTeam/appointDriver.do";//车队指派司机
    public static final String FLEET_ENTRUST_FLEET = HOST + "/v1/api/truckTeam/appointTruckTeam.do";//车队委托车队
    public static final String FLEET_CANCEL_ASSIGN = HOST + "/v1/api/truckTeam/cancelAppointDriver.do";//取消指派司机
    public static final String FLEET_CANCEL_ENTRUST = HOST + "/v1/api/truckTeam/cancelAppointTruckTeam.do";//取消委托车队
    public static final String FLEET_CHECK_APPOINT_FLEET = HOST + "/v1/api/truckTeam/checkAppointTruckTeam.do";//车队校验委托车队
    public static final String FLEET_CHECK_APPOINT_DRIVER = HOST + "/v1/api/truckTeam/checkAppointDriver.do";//车队校验指派司机
    public static final String GET_BESPEAKED_LIST = HOST + "/v1/api/truckTeam/motorcade/getOrderList.do";//获取已预约列表
    public static final String GET_UN_BESPEAK_LIST = HOST + "/v1/api/truckTeam/motorcade/getUnOrderList.do";//获取未预约列表
    public static final String GET_UNCHECK_LIST = HOST + "/v1/api/getNopassList.do";//获取待完善数据列表
    public static final String COMMEN_QUESTION = HOST + "/jyApp/appVersion/getProblemData.do";//获取常见问题
    public static final String AGREEMENT = HOST + "/jyApp/appVersion/getProtocolData.do";//获取协议信息
    public static final String VEIClE_VEEATION_QUERY = HOST + "/v1/api/getBreakinfo.do";//违章查询

    /**
     * The driver_ endpoints are built on HOST_EIR_TEST under /eir, except those under /export
     * (driver_edit_back_box, driver_is_bespeak), which use HOST_STATION_TEST. The base follows the
     * path family, not the name prefix.
     */
    public final static String driver_history= HOST_EIR_TEST+"/eir/DriverApp/hislist.do";//历史预约
    public final static String driver_current_return= HOST_EIR_TEST+"/eir/DriverApp/selectReturn.do";//当前还箱
    public final static String driver_dynamic_detail= HOST_EIR_TEST+"/eir/DriverApp/selectEirById.do";//动态详情
    /**
     * Built on HOST_STATION_TEST, so it is unaffected by changes to HOST or HOST_EIR_TEST even
     * though its neighbours are.
     */
    public final static String driver_edit_back_box=HOST_STATION_TEST+"/export/BackBoxInfo/getAppBackBoxInfo.do";//获取还箱信息
    public final static String driver_return=HOST_EIR_TEST+"/eir/DriverApp/selectByContainerNo.do";//按箱号查询还箱
    public final static String driver_shouxiang=HOST_EIR_TEST+"/eir/DriverApp/driverConfirm.do";//司机收箱
    public final static String driver_beikongxiang=HOST_EIR_TEST+"/eir/DriverApp/returnTask.do";//备空箱任务
    public final static String ship_history_list=HOST_EIR_TEST+"/eir/Shipping/app/historylist.do";//船公司历史列表
    public final static String ship_list=HOST_EIR_TEST+"/eir/Shipping/app/list.do";//船公司列表
    public final static String ship_station=HOST_EIR_TEST+"/eir/Shipping/app/searchReturnPlace.do";
    public final static String ship_history_detail=HOST_EIR_TEST+"/eir/Shipping/app/historydetail.do";//船公司历史详情
    public final static String ship_detail=HOST_EIR_TEST+"/eir/Shipping/app/detail.do";//船公司详情
    public final static String driver_is_bespeak=HOST_STATION_TEST+"/export/DriverReservation/isReservation.do";//是否已预约
    public final static String current_history_bespeak=HOST_STATION_TEST+"/export/DriverReservation/queryhisDriver.do";//预约历史
    public final static String driver_upload=HOST_EIR_TEST +  "/eir/StationApp/uploadfile.do";//文件上传
    public final static String driver_end=HOST_EIR_TEST + "/eir/DriverApp/driverCancelBackBox.do";//司机取消还箱

    /**
     * These shipping endpoints sit under /eir/Shipping/app on HOST_EIR_TEST, like ship_list above.
     */
    public final static String ship_cancel_yx=HOST_EIR_TEST + "/eir/Shipping/app/exitContState.do";
    public final static String ship_update=HOST_EIR_TEST + "/eir/Shipping/app/modifyReturnPlace.do";


    public final static String select_confirm=HOST_EIR_TEST + "/eir/DriverApp/selectConfirm.do";//查询确认信息

    /**
     * Each station_ endpoint shares the /eir/StationApp prefix on HOST_EIR_TEST.
     */
    public final static String station_history_list=HOST_EIR_TEST + "/eir/StationApp/hislist.do";
    public final static String station_dynamic_list=HOST_EIR_TEST + "/eir/StationApp/dynamiclist.do";//站点动态列表
    public final static String station_only=HOST_EIR_TEST + "/eir/StationApp/selectBranchPlaceOfReturn.do";
    public final static String station_update=HOST_EIR_TEST + "/eir/StationApp/BranchPlaceOfReturn.do";
    public final static String station_apply_cancel=HOST_EIR_TEST + "/eir/StationApp/updateStationApply.do";
    public final static String station_deduction=HOST_EIR_TEST + "/eir/StationApp/seizureOnce.do";//扣押
    public final static String station_Confirmation=HOST_EIR_TEST + "/eir/StationApp/Confirmation.do";//站点确认
    public final static String station_stationlist=HOST_EIR_TEST + "/eir/StationApp/stationlist.do";//站点列表
    public final static String station_cancel_box=HOST_EIR_TEST + "/eir/StationApp/cancelReceivingApp.do";//站点取消收箱
    public final static String station_bad_save=HOST_EIR_TEST + "/eir/StationApp/insert.do";//不良箱保存
    public final static String station_get_station=HOST_EIR_TEST + "/eir/StationApp/getBranchStationList.do";//获取分站列表
    public final static String station_checkSeizure=HOST_EIR_TEST + "/eir/StationApp/checkSeizure.do";//校验扣押
    public final static String station_history_detail=HOST_EIR_TEST + "/eir/StationApp/hisdetails.do";//站点历史详情
    public final static String station_dynamic_detail=HOST_EIR_TEST + "/eir/StationApp/dynamicdetails.do";//站点动态详情
    public final static String cancel_confirm=HOST_EIR_TEST + "/eir/DriverApp/Confirm.do";//当日放箱信息-取消按钮
    public final static String public_query=HOST_EIR_TEST + "/eir/DriverApp/dynamicQuery.do";//公用查询
    public final static String good_history_list=HOST_EIR_TEST+"/eir/Goods/app/historylist.do";//货物历史列表
    public final static String good_list=HOST_EIR_TEST+"/eir/Goods/app/list.do";//货物列表
    public final static String good_detail=HOST_EIR_TEST+"/eir/Goods/app/detail.do";//货物详情
    public final static String good_history_detail=HOST_EIR_TEST+"/eir/Goods/app/historydetail.do";//历史 详情
    /**
     * The reservation and car-info endpoints from here to get_vehicle_list hang off
     * HOST_STATION_TEST under /export.
     */
    public final static String get_station_list=HOST_STATION_TEST+"/export/DriverReservation/stationInfo.do";//获取站点信息
    public final static String get_bespeak_info=HOST_STATION_TEST+"/export/DriverReservation/getBoxTypeInfo.do";//获取预约箱型信息


    public final static String confirm_bespeak=HOST_STATION_TEST+"/export/DriverReservation/reservationInfo.do";//确认预约
    public final static String cancel_bespeak=HOST_STATION_TEST+"/export/DriverReservation/driverCancel.do";//取消预约
    public final static String add_vehicle=HOST_STATION_TEST+"/export/carinfo/creatCarInfo.do";//添加车辆
    public final static String modify_vehicle=HOST_STATION_TEST+"/export/carinfo/editCarInfo.do";//修改车辆
    public final static String get_vehicle_list=HOST_STATION_TEST+"/export/carinfo/getList.do";//车辆列表

    /**
     * Broadcast action names, not URLs, so they do not depend on any host. A receiver matches an
     * action by exact string equality, so each value must stay unique and identical on the sending
     * and receiving sides.
     */
    public static final String BROADCAST_ASSIGN_SUCCESS = "com.velvabex_port.assign_success";//指派司机(放箱)优化
    public static final String BROADCAST_ENTRUST_SUCCESS = "com.velvabex_port.entrust_success";//委托车队(放箱)优化
    public static final String BROADCAST_CANCEL_SUCCESS = "com.velvabex_port.cancel_success";//取消放箱优化
    public static final String BROADCAST_ACTIVE = "com.velvabex_port.active";//激活状态变更广播
    public static final String BROADCAST_FINISH = "com.velvabex_port.finish";//完成任务广播
    public static final String BROADCAST_MODIFY_RECORD = "com.velvabex_port.modify_record";
    public static final String BROADCAST_DELETE_DRIVER = "com.velvabex_port.delete_driver";
    public static final String BROADCAST_DELETE_VEHICLE = "com.velvabex_port.delete_vehicle";
    public static final String BROADCAST_DELETE_FLEET = "com.velvabex_port.delete_fleet";

    /**
     * Kept as five-character strings. A value parsed out of a response is a separate String
     * object, so comparing it with == against these constants is unreliable; equals compares the
     * characters.
     */
    public static final String FAILEDCODE = "11111";
    public static final String SUCCESSCODE = "00000";
    public static final String TOKEN_expired = "99999";
    /**
     * A plain key string, "token", not a URL or a format template.
     */
    public static final String TOKEN = "token";
    /**
     * Request codes 10 through 19, one per input screen. A switch that lists two of these
     * constants with the same value will not compile, so a new code needs a value not already used
     * in the same switch.
     */
    public static final int PeccancyQeuryEditRequestCode = 10;// 违章查询输入界面request code
    public static final int UsingVehicleEditRequestCode = 11;// 使用车辆输入界面request code
    public static final int LogoutVehicleEditRequestCode = 12;// 出档车辆输入界面request code
    public static final int ElecLisenceApplyEditRequestCode = 13;// 电子车证申请输入界面request code
    public static final int InsuranceMaintainRequestCode = 14;// 保险维护界面request code
    public static final int VehicleLogoutApplyRequestCode = 15;// 车辆出档申请界面request code
    public static final int VehicleRecordApplyRequestCode = 16;// 车辆入档申请界面request code
    public static final int VehicleRecordApplyPlateRequestCode = 17;// 车辆入档申请车牌request code
    public static final int TrackEditTextRequestCode = 18;// 运货轨迹输入界面request code
    public static final int HistoryEditTextRequestCode = 19;// 历史数据输入界面request code
    /**
     * The 200-range values are not in declaration order: 207 comes before 206, and 208 after 209.
     * Check every existing value before choosing a new one.
     */
    public static final int LoginAtyRequestCode = 200;// 登陆界面result code
    public static final int IDCardLosedAtyRequestCode = 201;// 身份证挂失界面result code
    public static final int DeliveryAddressAtyRequestCode = 202;// 收货地址界面result
    // code
    public static final int PesonalManageAtyRequestCode = 203;// 个人管理界面result code
    public static final int AssignVehicleRequestCode = 207;// 指派车辆界面result code
    public static final int EntrustFleetRequestCode = 206;// 委托车队界面result code
    public static final int BADBOXREQUESTCODE = 209;//不良箱上报界面result code
    public static final int FILESELECTREQUESTCODE = 208;//文件选择界面result code
    /**
     * Result codes in the 300 range, kept apart from the 200-range codes, so a check against one
     * group cannot match a value from the other.
     */
    public static final int RegisterAtyResultCode = 300;// 注册界面result code
    public static final int CancelLosedAtyResultCode = 301;// 取消挂失界面result code
    public static final int DeliveryDetailAtyResultCode = 302;// 送货详情界面result code
    public static final int RetrievePwdResultCode = 304;// 找回密码界面result code
    public static final int MessageDetailResultCode = 305;// 消息详情界面result code
    public static final int EntrustFleetResultCode = 306;// 委托车队界面result code
    public static final int AssignVehicleResultCode = 307;// 指派车辆界面result code
    public static final int ReceiptResultCode = 308;// 开发票界面result code
    public static final int AddressSelectResultCode = 309;// 地址选择界面result code
    public static final int BespeakSuccessResultCode = 310;// 预约成功界面result code
    public static final int BADBOXRESULTCODE = 311;//不良箱上报界面result code
    /**
     * Although it sits among the codes, this is an endpoint built on HOST, so it moves with HOST
     * like the /v1/api group.
     */
    public static final String DRIVER_CHECK_HANDLE = HOST + "/v1/api/sjtrohandle.do";//检查司机是否已处理
    /**
     * One %s for idNumber, inside the query string before any '#'.
     */
    public static final String danger_tx = "https://www.harbor-services.example/container/web/dgch5/index.html?idNumber=%s";

    /**
     * Three %s placeholders, filled in order: driverIdCard, driverName, driverTel. businessType is
     * fixed at 1 in the literal. String.format inserts values verbatim with no percent-encoding,
     * so an '&' or '#' in a value changes the URL's structure.
     */
    public static final String FYXX = "https://www.harbor-services.example/web/travelCode/index.html#/?driverIdCard=%s&driverName=%s&driverTel=%s&businessType=1";

    /**
     * XIE_JIAN and XIE_JIAN_PH differ only in whether "index.html" comes before '#'. Both load the
     * fragment route pages/assistCheck/list with one idNumber.
     */
    public static final String XIE_JIAN = "https://www.harbor-services.example/container/web/examine/#/pages/assistCheck/list?idNumber=%s";//协检
    public static final String XIE_JIAN_LL = "https://www.harbor-services.example/container/web/examine/index.html#/pages/assistCheck/coldChain/list?idNumber=%s";
    public static final String XIE_JIAN_JILU = "https://www.harbor-services.example/container/web/examine/#/pages/assistCheckHistory/assistCheckHistory?idNumber=%s";
    public static final String CHECK_ACTIVE = "https://www.harbor-services.example/container/web/carBox/#/sjjh?idNumber=%s";
    public static final String CHECK_WTLS = "https://www.harbor-services.example/container/web/carBox/#/wtls?idNumber=%s";
    public static final String CHECK_WTZP = "https://www.harbor-services.example/container/web/carBox/#/wtzp?idNumber=%s";
    public static final String XIE_JIAN_PH = "https://www.harbor-services.example/container/web/examine/index.html#/pages/assistCheck/list?idNumber=%s";
    public static final String BGH_HSJC = "https://www.harbor-services.example/container/web/wharf/index.html#/nucleicAcidTest?idNumber=%s";
    /**
     * Takes two arguments, idNumber then coldChain. The value given as coldChain is inserted as-is
     * after "&coldChain=".
     */
    public static final String BGH_HSJH = "https://www.harbor-services.example/container/web/examine/#/pages/coldchain/nucleicAcidPlan/nucleicAcidPlan?idNumber=%s&coldChain=%s";
    /**
     * BGH_ORDER, BGH_PC and BGH_JYJYJF use a different host from the rest of the file, so renaming
     * the harbor-services domain does not reach them.
     */
    public static final String BGH_ORDER = "https://www.wharf-logistics.example/web/wharf/index.html#/order?idNumber=%s";
    public static final String BGH_PC = "https://www.wharf-logistics.example/web/wharf/#/dispatchCar?idNumber=%s&coldChain=%s";//pc
    public static final String BGH_JYJYJF = "https://www.wharf-logistics.example/web/wharf/index.html#/cyxj?idNumber=%s";
    public static final String WHPORT_URL = "https://www.harbor-services.example/web/whgh5/index.html?idNumber=%s";
    public static final String CRXSH = "https://www.harbor-services.example/web/crstationh5/index.html#/home?idNumber=%s";
    public static final String BGH_CYLS = "https://www.harbor-services.example/container/web/examine/#/pages/history/history?idNumber=%s";
    public static final String CKWGZT_URL = "https://www.harbor-services.example/container/web/examine/#/pages/noInductiveDirect/noInductiveDirect?idNumber=%s";

    public static final String FB_CYGL = "https://www.harbor-services.example/container/web/examine/index.html#/pages/allocate/booked/booked?idNumber=%s";//预约管理
    /**
     * The templates from here through bgh_yygl_ll mostly come in pairs, a plain path and a
     * coldchain path. Every one of them needs two arguments, idNumber and coldChain, except
     * BGH_WSQ, which takes only idNumber.
     */
    public static final String BGH_CYCC="https://www.harbor-services.example/container/web/examine/#/pages/done/done?idNumber=%s&coldChain=%s";
    public static final String BGH_CYCC_LL="https://www.harbor-services.example/container/web/examine/#/pages/coldchain/done/done?idNumber=%s&coldChain=%s";//cy,冷链协检
    public static final String bgh_cygl="https://www.harbor-services.example/container/web/examine/#/pages/booked/booked?idNumber=%s&coldChain=%s";;//cy,普货协检
    public static final String bgh_cywc="https://www.harbor-services.example/container/web/examine/#/pages/inspection/inspection?idNumber=%s&coldChain=%s";//cy,普货协检
    public static final String bgh_cygl_ll="https://www.harbor-services.example/container/web/examine/#/pages/coldchain/booked/booked?idNumber=%s&coldChain=%s";//cy,冷链协检
    public static final String bgh_cywc_ll="https://www.harbor-services.example/container/web/examine/#/pages/coldchain/inspection/inspection?idNumber=%s&coldChain=%s";//cy,冷链协检
    public static final String BGH_WSQ = "https://www.harbor-services.example/container/web/examine/#/pages/unconfirmedManagement/unconfirmedManagement?idNumber=%s";;//cy,WSQ
    public static final String bgh_yygl = "https://www.harbor-services.example/container/web/examine/#/pages/confirmManagement/confirmManagement?idNumber=%s&coldChain=%s";//cy,yyq
    public static final String bgh_yygl_ll = "https://www.harbor-services.example/container/web/examine/#/pages/coldchain/confirmManagement/confirmManagement?idNumber=%s&coldChain=%s";//cy,冷链协检
    /**
     * BGH_XZSQ, FB_SQGL and FB_XJ each take only idNumber.
     */
    public static final String BGH_XZSQ="https://www.harbor-services.example/container/web/examine/index.html#/pages/fumigation/fumigation?idNumber=%s";
    public static final String FB_SQGL = "https://www.harbor-services.example/container/web/examine/index.html#/pages/allocate/confirmManagement/confirmManagement?idNumber=%s";//申请管理
    public static final String FB_XJ = "https://www.harbor-services.example/container/web/examine/index.html#/pages/allocate/check/checkList?idNumber=%s";//协检
    /**
     * Full API endpoints with no placeholder and no .do suffix, and not built from HOST. The three
     * authNew URLs differ only in the segment cust, allocate or coldchain.
     */
    public static final String XJ_API_URL = "https://www.harbor-services.example/container/cust/app/inspect/authNew";//协检
    public static final String XJ_API_URL_FB = "https://www.harbor-services.example/container/allocate/app/inspect/authNew";//协检
    public static final String XJ_API_URL_LL = "https://www.harbor-services.example/container/coldchain/app/inspect/authNew";//协检
    public static final String XJ_POS_API_URL = "https://www.harbor-services.example/container/cust/app/inspect/checkPosition";//协检位置校验
    /**
     * PLATE_NO and TDH hold short literal keys ("cph" and "tdh"), not URLs.
     */
    public static final String PLATE_NO = "cph";
    public static final String TDH = "tdh";
    /**
     * Holds the five-character HTML entity for an ampersand. For example,
     * "a&amp;b".replace(REPLACE_IMAGE_URL, "&") yields "a&b".
     */
    public static final String REPLACE_IMAGE_URL = "&amp;";
    /**
     * TimeZone.getTimeZone("GMT+8") gives a fixed offset eight hours ahead of GMT with no daylight
     * saving. An ID it cannot parse falls back to GMT, so the spelling matters.
     */
    public static final String TIME_ZONE_8 = "GMT+8";

    /**
     * The back_box endpoints all hang off HOST_STATION_TEST under /export/BackBoxInfo.
     */
    public static final String back_box_history = HOST_STATION_TEST + "/export/BackBoxInfo/getHisData.do";
    public static final String look_back_box = HOST_STATION_TEST + "/export/BackBoxInfo/getAppBackResv.do";
    public static final String query_back_box = HOST_STATION_TEST + "/export/BackBoxInfo/getAppData.do";
    public static final String save_back_box= HOST_STATION_TEST + "/export/BackBoxInfo/appupdateBackBoxInfo.do";

    /**
     * Lives on a separate gateway host, with one %s filling the userid query parameter before any
     * '#'.
     */
    public static final String port_vehicle_check = "https://gateway.harbor-services.example/veh/detect/H5page/driver_appoint.do?userid=%s";

    /**
     * Built on HOST_EIR_TEST, while get_announcement below uses HOST. They move independently when
     * the two bases diverge.
     */
    public static final String getEirQRcode=HOST_EIR_TEST + "/eir/DriverApp/getReturnQrCode.do";
    public static final String get_announcement=HOST + "/v1/api/getAnnouncementList.do";//获取通知公告列表
}
