/*
 * Carries booking data for a vehicle: a count, one Rows record with vehicle, voyage and cargo
 * details plus its list of SizeType entries, and several string lists of box types and sizes.
 * getXxccSl and getKzdxhSl each flatten one of those lists into a single semicolon-joined string.
 */
package com.galmetor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约信息
 */
public class Bespeak implements Serializable {

    public static final String INFO = "bespeak";

    public String count;//预约未提重箱数量
    public Rows rows;

    public List<String> rows_size = new ArrayList<>();

    public List<String> rows_xx = new ArrayList<>();//车对应的箱型集合

    public List<String> rows_xxsize = new ArrayList<>();//返回选项的箱型尺寸

    public List<String> rows_canxxsize = new ArrayList<>();//可改单的箱型尺寸

    //返回选项的箱型尺寸
    public String getXxccSl() {
        String sl = "";
        for (int i = 0; i < rows_xxsize.size(); i++) {
            String rows = rows_xxsize.get(i);
            // Quotes and braces are stripped and each colon becomes x, so an entry {"40":"2"}
            // becomes 40x2.
            rows = rows.replaceAll("\"|\\{|\\}", "");
            rows = rows.replaceAll(":", "x");
            sl = sl + ";" + rows;
        }
        // Every entry is prefixed with a semicolon, so the leading one is dropped; entries A and B
        // give "A;B", and an empty list gives "".
        if (sl.length() > 0)
            sl = sl.substring(1);
        return sl;
    }
    
    public String getKzdxhSl() {
    	// Same transformation as getXxccSl, applied to rows_canxxsize.
    	String sl = "";
        for (int i = 0; i < rows_canxxsize.size(); i++) {
        	String rows = rows_canxxsize.get(i);
            rows = rows.replaceAll("\"|\\{|\\}", "");
            rows = rows.replaceAll(":", "x");
            sl = sl + ";" + rows;
        }
        if (sl.length() > 0)
            sl = sl.substring(1);
        return sl;
    }
    
    public static class Rows {

        public String user_id;
        public String user_name;
        public String modify_date;
        public String create_date;
        public String car_num;//车牌号
        public String car_name;//车辆名称
        public String id;
        public String slh;//司机联系电话
        public List<SizeType> rows = new ArrayList<>();
        public String bx_addr;//备箱地址
        public String weight;//限重
        public String cgs;//航运公司
        public String cn_ship_name;//船舶名称
        public String en_ship_name;//英文船名
        public String voyage;//航次
        public String mdg;//目的港
        public String idCard;//身份证号
        public String phone;//移动电话
        public String wp_flag;//是否提危险品（0：否 1：是）
        public String lg_flag;//是否关封（0：否 1：是）
        public String tdh;//提单号
        public String js;//件数
        public String station_id;//用户箱区
        public String station;//用户箱区
        public String volume;//体积
        public String wcsj;//完成时间
    }

}
