/*
 * Holds one container's appointment record for a query list, with raw code fields and getters that
 * turn those codes into display labels. Every label getter except getStationEmergFlag maps its
 * known codes ("0"/"1", "N"/"W", or pickup codes "0" to "4") to Chinese text and returns any other
 * value, null included, unchanged. Other methods build derived values: an attachment name taken
 * from a path, an image list split from a semicolon-separated string, and a one-line summary of
 * the return driver. The isChecked flag is kept in step with a parent ValueGroupInfo through
 * java.util Observer: changeChecked pushes a change up to observers, and update takes a Boolean
 * pushed down.
 */
package com.valrara.bean;

import com.framework.core.pojos.Entity;
import com.framework.core.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

/**
 * 预约查询列表bean
 */
public class ValueChildInfo extends Entity implements Observer, Serializable {

    public static final String DETAIL = "ValueChildInfo_detail";
    public static final String RETURN_SEARCH = "return_search";
    public static final String BAD_BOX = "bad_box";

    public String id;
    public String eirNo;// eir单号
    public String printEnterprise;// 打单企业
    public String printPerson;// 打单人
    public long printTime;// 打单时间
    public String loadingPort;// 装箱港（起运港）
    public String dischargePort;// 卸货港
    public String vesselNameEn;// 船舶英文名
    public String vesselNameCn;// 船舶中文名
    public String voyageNumber; // 航次
    public String billOfLadingNo;// 提单号
    public String containerNo;// 集装箱箱号
    public String containerType;// 箱型
    public String containerSize;// 尺寸
    public long freeTime;// 免用车时间
    public String containerUser;// 用箱人（结算单位）
    public String stationConfirmFlag;// 站点是否确认计费
    public long stationConfirmTime;// 确认计费时间
    public String driverConfirmFlag;// 司机是否确认计费
    public long driverConfirmTime;// 司机是否确认计费时间
    public String contState;// 货空标志
    public long contTime;// 货空时间
    public String actualRecStation;// 实际回收站点
    public String actualRecStationCode;// 实际回收站点编码
    public String placeOfReturn;// 回箱地点
    public String placeOfReturnCode;// 回箱地点编码
    public String branchActualRecStation;// 分公司实际回收站点(分公司代码)
    public String branchActualRecStationCode;// 实际回收站点编码
    public String branchPlaceOfReturn;// 分公司回箱地点(分公司代码)
    public String branchPlaceOfReturnCode;// 回箱地点编码


    public String freeTimePeriod;// 免用车时间段
    public String printEnterpriseCode;// 打单企业代码
    public long eirUpdateTime;// 数据更新时间（tms）
    public long eirInsertTime;// 数据插入时间
    public String seizureFlag;// 是否押箱
    public long seizureTime;// 押箱时间

    public String tradeFlag;// 内外贸 N:内贸 W:外贸

    public String emf;// EMF 0:无 1:有
    public String sealNo;//封条号
    public String shippingValidateCode;//关封号
    public String contEnterpriseNo;// 签收方企业代码
    public String contEnterprise;// 签收方企业名称
    public String contPersonPhoneNo;// 签收人电话
    public String contPerson;// 签收人
    public String contCost;// 箱损费用
    public String contPrice;
    public String badContRemark;// 坏箱描述
    public String badContFlag; //是否坏箱 0:否 1:是
    public String returnSeizureFlag;// 代交押箱 0:否 1:是
    public long returnSeizureTime;
    public String returnDriverId;// 提空司机工号
    public String returnDriverName;// 提空司机姓名
    public String returnDriverPhoneNo;//提空司机电话
    public String returnCarNo;// 提空车牌
    public String extractionDriverName;// 提重司机姓名
    public String extractionCarNo;// 提重车牌
    public String extractionContNo;// 提重箱号
    public String extractionDriverPhoneNo;// 提重司机电话
    public String extractionDriverId;     // 提重司机工号
    public long extractionEndTime;// 提重结束时间:刷码
    public String emergDriverTel;
    public String badContImage;
    public String contCostEnclosure;
    public String returnSeizureStatus;// 代交押箱状态


    public String usePersonPhoneNo;// 用箱人电话
    public String usePerson;// 用箱人

    public long unseizureTime;// 退押箱时间
    public long turnToHistoryTime;// 转为历史数据时间
    public String uploadTime;//上传时间 查询 空单提交时间(状态修改为4：已收箱)，查看坏箱 上传时间
    public String tmsEmergFlag;
    public String actualRecStationEncoding;// 实际回箱站点英文标识
    public String placeOfReturnEncoding;//回箱地点英文标识
    public String stationEmergFlag;
    public String placeOfDelivery;//交货地
    public String foreignReturnContFlag;//是否可以代批外返空
    public String acceptPeople;//验收人
    public String acceptanceFlag;//调度确认是否验收返空
    public long acceptanceTime;//调度确认验收返空时间

    public String pickUpFlag; //提重箱状态
    public long emptyReturnDriverTime; //提空预约时间
    public long emptyReturnTime;
    public long arriveTime;//'到回箱闸口时间',
    public String cancelPerson;//'取消预约人工号',
    public long cancelReceivingTime;//'取消预约时间',
    public long actualReceivingTime;  //实际收箱时间

    public String remark;//备注

    public String retuenSeizureStatus;//代交押箱状态

    public String shippingEmergFlag;//船代是否有代交押箱需求

    public String useEnterprise;    //用箱人(企业)
    public String useEnterpriseNo;    //用箱人(企业) 代码

    /**
     * Selection state. changeChecked flips it and reports the change to observers, while update
     * overwrites it with the Boolean a parent group sends.
     */
    public boolean isChecked;

    public String stationApply;//是否来自hifi

    public  long contExitTime ;//返空预约时间 查询 空单提交时间(状态修改为4：已收箱)，查看文件 提交时间

    /*
     * 内外贸标识
     */
    public String getTradeFlag() {
        // The literal is compared first, so a null tradeFlag fails both tests without throwing and
        // is returned as null.
        if ("N".equals(tradeFlag))
            return "内贸";
        else if ("W".equals(tradeFlag))
            return "外贸";
        else
            return tradeFlag;
    }

    /*
     * 切换选中状态并通知观察者
     */
    public void changeChecked() {
        isChecked = !isChecked;
        // Observable only delivers notifications after setChanged, so without this line the parent
        // group would never recompute its flag.
        setChanged();
        // No data is sent, so a ValueChildInfo observer ignores the call because update accepts
        // only a Boolean, while a ValueGroupInfo observer recomputes its flag from all of its
        // children.
        notifyObservers();
    }

    /*
     * 同步父项传来的选中状态
     */
    @Override
    public void update(Observable observable, Object data) {
        // Only a Boolean is acted on. This method notifies no one, which keeps the two-way
        // parent/child observer link from looping.
        if (data instanceof Boolean) {
            isChecked = (boolean) data;
        }
    }

    /*
     * 押箱标识
     */
    public String getSeizureFlag() {
        // This getter and the bad-box, confirm and return-seizure getters below use the same
        // pattern: "0" and "1" map to fixed labels and every other value passes through.
        if ("0".equals(seizureFlag))
            return "否";
        else if ("1".equals(seizureFlag))
            return "是";
        else return seizureFlag;
    }

    /*
     * 是否破损
     */
    public String getBadContFlag() {
        if ("0".equals(badContFlag))
            return "好箱";
        else if ("1".equals(badContFlag))
            return "坏箱";
        else return badContFlag;
    }

    /*
     * 提重箱状态
     */
    public String getPickUpFlag() {
        // Like the other getters, a null pickUpFlag is returned raw (a switch on null would
        // throw). Unknown codes fall through and are returned raw.
        switch (pickUpFlag == null ? "" : pickUpFlag) {
            case "0":
                return "码头未提重箱";
            case "1":
                return "提重箱出闸";
            case "2":
                return "待返空";
            case "3":
                return "返空中";
            case "4":
                return "场站已收箱";
        }

        return pickUpFlag;
    }

    /*
     * 交箱站点确认状态
     */
    public String getStationConfirmFlag() {
        if ("0".equals(stationConfirmFlag))
            return "未确认";
        else if ("1".equals(stationConfirmFlag))
            return "已确认";
        else return stationConfirmFlag;
    }

    /*
     * 司机确认状态
     */
    public String getDriverConfirmFlag() {
        if ("0".equals(driverConfirmFlag))
            return "未确认";
        else if ("1".equals(driverConfirmFlag))
            return "已确认";
        else return driverConfirmFlag;
    }

    /*
     * 是否代交押箱
     */
    public String getReturnSeizureFlag() {
        if ("0".equals(returnSeizureFlag))
            return "否";
        else if ("1".equals(returnSeizureFlag))
            return "是";
        else return returnSeizureFlag;
    }

    public String getEmf() {
        if ("0".equals(emf)) {
            return "无";
        } else if ("1".equals(emf)) {
            return "有";
        }
        return emf;
    }

    public String getReturnSeizureStatus() {
        if ("0".equals(returnSeizureStatus))
            return "未退押";
        else if ("1".equals(returnSeizureStatus))
            return "已退押";
        else
            return returnSeizureStatus;
    }

    public String getStationEmergFlag() {
        // Unlike the other label getters, any value other than "1", null included, is shown as
        // "否", so the raw code is never exposed here.
        return "1".equals(stationEmergFlag)?"是":"否";
    }

    public String getContCostDetail(){
        // Starts from the full stored value, which is returned unchanged when it holds neither a
        // slash nor an underscore.
        String result = contCostEnclosure;
        // Keeps only what follows the last slash, so "files/2/88_cost.pdf" becomes "88_cost.pdf".
        if(StringUtils.isNotEmpty(contCostEnclosure) && contCostEnclosure.contains("/")){
            result = contCostEnclosure.substring(contCostEnclosure.lastIndexOf("/")+1);
        }

        // Then drops everything up to and including the first underscore, so "88_cost.pdf" becomes
        // "cost.pdf", and "88_a_b.pdf" keeps "a_b.pdf".
        if(StringUtils.isNotEmpty(result) && result.contains("_")){
            result = result.substring(result.indexOf("_")+1);
        }

        return result;
    }

    public ArrayList<String> getBadImgList() {
        // A new list is built on every call, so callers may modify it freely. It is empty when
        // badContImage is empty.
        ArrayList<String> imgList = new ArrayList<>();

        if(StringUtils.isNotEmpty(badContImage)){
            // String.split drops trailing empty pieces, so "a.jpg;b.jpg;" yields two entries, but
            // an empty piece between two separators is kept.
            String[] strings = badContImage.split(";");
            imgList.addAll(Arrays.asList(strings));
        }

        return imgList;
    }

    public String splitJointReturnInfo(){
        String info = StringUtils.valueOf(returnDriverName);
        // Phone and car number are each added after a space only when non-empty, so name "X", no
        // phone and car "A1" give "X A1".
        if(StringUtils.isNotEmpty(returnDriverPhoneNo))
            info += " "+returnDriverPhoneNo;
        if(StringUtils.isNotEmpty(returnCarNo))
            info += " "+returnCarNo;
        // trim removes the leading space left when the name part is empty but a later part is
        // present.
        info = info.trim();

        return info;
    }
}
