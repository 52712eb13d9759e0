/*
 * Booking history record filled from the rows of the history query; its getters map status codes
 * and flags to display text. Pairs of fields ending in 1 and 2, such as box_no1 and box_no2, hold
 * parallel values.
 */
package com.galmetor.bean;

import com.framework.core.pojos.Entity;
import com.framework.core.utils.StringUtils;

/**
 * 预约历史、查询
 */
public class Bespeaked extends Entity {

	/**
	 * Key under which BespeakHistoryFragment puts a record into the Intent for the detail screen.
	 */
	public static final String INFO = "bespeaked";

	public String bx_addr;//备箱地址
	public String car_num;//车牌号
	public String car_name;//车名称
	public String cn_ship_name;//船名
	public long modify_date;//提重箱日期
	public String voyage;//航次
	public String tips;//提示信息
	public long pick_weightbox_date;//提重箱时间 1  (时间戳）
	public long pick_emptbox_date;//提空箱时间 1
	public String create_date;//创建时间
	public String xx;//箱型 1
	public String pick_weightbox_state;//提重箱状态  0未提   1提箱成功,2提箱失败 1
	public String pick_emptbox_state;//提空箱状态  0未提   1提箱成功,2提箱失败
	public String box_no1;
	public String is_userbox1;//是否是用户箱 1
	public String id_card;
	public String phone;
	public String en_ship_name;
	public String slh;
	public String tdh;
	public String reserve_count;
	public String resstation;
	public String station_id;
	public String user_name;
	public String is_empytbox_return2;  //是否可还箱
	public String is_empytbox_return;
	public String box_size2;
	public String xx2;
	public String box_count;
	public String user_id;
	public String box_size;//冗余
	public String rev_state;//预约状态	
	public String cancel_resv_reason;//取消预约原因
	public String pick_weightbox_state2;
	public String is_userbox2;
	public long rev_date;//预约日期
	public String box_no2;
	public long pick_weightbox_date2;
	public String jgmt;
	public String getBespeakStatus() {
		// Codes "0" to "3" map to fixed labels; any other value is passed through
		// StringUtils.valueOf instead.
		if("0".equals(rev_state)) {
			return "未预约";
		} else if ("1".equals(rev_state)) {
			return "预约成功";
		} else if ("2".equals(rev_state)) {
			return "预约失败";
		} else if ("3".equals(rev_state)) {
			return "取消预约"; 
		} else {
			return StringUtils.valueOf(rev_state);
		}
	}
	/**
	 * 预约状态提示语
	 */
	public String getTip() {
		String tip;
		try {
			if(StringUtils.isEmpty(tips)) {
				return "";
			} else {
				// Takes the text before the first semicolon, so "a;b" gives "a"; with no semicolon
				// indexOf gives -1 and substring throws, and the catch returns the whole tips text
				// instead.
				tip = tips.substring(0,tips.indexOf(";"));
				return tip;
			}
		} catch (Exception e) {
			tip = StringUtils.valueOf(tips);
			return tip;
		}
	}
	
	/**
	 * "0" maps to 否 and "1" to 是; any other value returns early through StringUtils.valueOf, so
	 * the initial value is never returned by itself.
	 */
	public String sfkxfc1(){
		String kxfc = "否";
		if("0".equals(is_empytbox_return)) {
			kxfc = "否";
		} else if ("1".equals(is_empytbox_return)) {
			kxfc = "是";
		} else {
			return StringUtils.valueOf(is_empytbox_return);
		}
		return kxfc;
		
	}
	/**
	 * Same mapping as sfkxfc1, applied to is_empytbox_return2.
	 */
	public String sfkxfc2(){
		String kxfc2 = "否";
		if("0".equals(is_empytbox_return2)) {
			kxfc2 = "否";
		} else if ("1".equals(is_empytbox_return2)) {
			kxfc2 = "是";
		} else {
			return StringUtils.valueOf(is_empytbox_return2);
		}
		return kxfc2;
		
	}

}
