package com.framework.core.pojos;

/**
 * Fields match user_info columns by name, except otherMap, memberinfo, expired and photoPath,
 * which have no column.
 */
public class User extends Entity {

public String userId;
public String memberId;
public String otherMap;
public String username;
public String password;
public String memberinfo;
public String abbreviation;
/** 联系人姓名 */
public String contactname;
/**联系人电话*/
public String phone;
/** 证件类型 1 身份证 2 其他 */
public String type;

/**是否挂失 0正常 1挂失*/
public String isLoss;
/** 证件号码 */
public String idNumber;
/**生日*/
public String birthdate;
/** 有效时间开始 */
public String idValidityStartdate;
/** 有效时间结束 */
public String idValidityEnddate;
/**性别*/
public String gender;
public String idFacePhoto;
/** 背面证件照片 */
public String idBackPhoto;
/**地址*/
public String address;   
/** 身份证上的地址 */
public String idAddress;
/**签发日期*/
public String licenceDate;
/**是否激活0是1否*/
public String isActivite;
/**是否上锁0否1是*/
public String locked;
/** 驾驶证照片*/
public String drivePhoto;
/**驾照类型*/
public String driveType;
/**驾照日期start*/
public String driveStartdate;
/**驾照日期end*/
public String driveEnddate;
/**手持身份证*/
public String handIdPhoto;
/**付款密码是否设置 0：密码，1：未设置*/
public String expired;
/**卡状态（1 正常，2 冻结，3 挂失）*/
public int status;
/**
 * status and login_status are ints to match the integer columns; the other flags are strings such
 * as "0" or "1".
 */
public int login_status;
public String token;
public String memberCode;
public String memberName;
public String glysSystemAndRole;
public String photoPath;

/**卡号*/
public String txmwt;
/**卡chipno*/
public String txmch;

public static final String USER_DETAIL ="user_detail";
}
