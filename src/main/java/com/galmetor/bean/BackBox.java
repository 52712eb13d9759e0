/*
 * Holds one container-return record parsed from the JSON rows of the history query, with public
 * fields set by the parser and small getters that turn raw strings into display text; most getters
 * return an empty string when their source field is empty.
 */
package com.galmetor.bean;

import com.framework.core.pojos.Entity;
import com.framework.core.utils.StringUtils;

/**
 * 还箱集装箱
 */
public class BackBox extends Entity{
	public static final String Info = "back_box";

	/**
	 * Semicolon-separated text; getTip here returns the part after the first semicolon, while
	 * Bespeaked.getTip returns the part before it.
	 */
	public String tips;
	public String box_no;//"集装箱",
	public String resvId;//还箱申请号	
	public String user_name;//"申请人"	
	public String create_date;//"申请日期",
	public long rev_date;//预约日期"
	public String modify_date;//"提箱日期",
	public String note;//"箱区",
	public String company_name;//"箱主",
	public String user_dd;//"点到",
	public String xx;//内部调度箱型",
	public String size;//"尺寸",
	public String pm;//"品名",
	public String js;//"件数",
	public String unit;//"计量单位",
	public String weight;//"重量",
	public String volume;//"体积",
	public String sfwz;//是否危险品",
	public String qfh;//铅封号",
	public String slh;//"司机联系电话",
	public String hwxz;//"货物限重",
	public String hwxzlow;
	public String en_ship_name;//"船舶名",
	public String cn_ship_name;//"船名",
	public String voyage;//"航次",
	public String cgs;//"航运公司",
	public String contact;//点到人
	public String company_id;
	public String is_cz_edit;
	public String is_hz_edit;
	public String jgmt;
	public long pick_emptbox_date;
	public long pick_weightbox_date;
	public String tf;
	
	public String new_weight;//一图重量
	public String new_volume;//一图体积
	public String new_js;//一图计算的件数
	public String new_pm;//一图计算的品名
	public String temp;
	public String humidity;
	public String tdh;
	public String hxdd;//核销点到
	
	
	public String getTip(){
		if(StringUtils.isEmpty(tips)){
			return "";
		} else {
			// With no semicolon indexOf gives -1, so the +1 makes substring start at 0 and the
			// whole text is returned; for "a;b;c" the result is "b;c".
			String tip = tips.substring(tips.indexOf(";") + 1);
			return tip;
		}
	}

	public String Js() {
		if(StringUtils.isEmpty(js)){
			return "";
		} else {
			return js+"件";
		}
	}

	public String Zl() {
		if(StringUtils.isEmpty(weight)){
			return "";
		} else {
			// Weight and unit are joined with no separator, e.g. weight "12" and unit "kg" give
			// "12kg".
			return weight+unit;
		}
	}

	public String Tj() {
		if(StringUtils.isEmpty(volume)){
			return "";
		} else {
			return volume+"m³";
		}
	}
	
	/**
	 * 获取货物限重，为空时默认200
	 */
	public String getHwxzxx() {
		// Unlike the other getters here, the empty case yields a fixed default instead of an empty
		// string.
		if(StringUtils.isEmpty(hwxzlow)) {
			return "200";
		} else {
			return StringUtils.valueOf(hwxzlow);
		}
	}

	/**
	 * 获取带单位的货物限重
	 */
	public String getHwxzWithUnit() {
		if(StringUtils.isEmpty(hwxz)) {
			return "";
		} else {
			return StringUtils.valueOf(hwxz) + "千克";
		}
	}
}
