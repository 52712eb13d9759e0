/*
 * Groups a list of ValueChildInfo records under header fields such as bill of lading, vessel and
 * voyage, with summary counts kept as strings and a group-level selection flag. setChildren
 * registers the group and each child as observers of one another. After that, changeChecked on the
 * group pushes its new state to every child, and a child's changeChecked makes the group recompute
 * its flag, which is checked when at least one child is checked.
 */
package com.valrara.bean;

import com.framework.core.pojos.Entity;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 预约查询列表bean
 */
public class ValueGroupInfo extends Entity implements Observer {

    public String billOfLadingNo;// 提单号
    public String vesselNameCn;// 船舶中文名
    public String vesselNameEn;// 船舶英文名
    public String voyageNumber;// 航次
    public String contTime;// 货空时间
    public String containerUser;// 用箱人（结算单位）
    public String confirmNum;  //今日应完成数量
    public String total;   //总数量
    public String seizureNum;//押箱数量
    public String returnSeizureNum;//退押箱数量
    public String returnSeizureAll;//全部退押箱

    public List<ValueChildInfo> children;// 子项

    public boolean isChecked;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getReturnSeizureNum() {
        return returnSeizureNum;
    }

    public void setReturnSeizureNum(String retuenSeizureNum) {
        this.returnSeizureNum = retuenSeizureNum;
    }

    public String getVesselNameEn() {
        return vesselNameEn;
    }

    public void setVesselNameEn(String vesselNameEn) {
        this.vesselNameEn = vesselNameEn;
    }

    public String getBillOfLadingNo() {
        return billOfLadingNo;
    }

    public void setBillOfLadingNo(String billOfLadingNo) {
        this.billOfLadingNo = billOfLadingNo;
    }

    public String getReturnSeizureAll() {
        return returnSeizureAll;
    }

    public void setReturnSeizureAll(String returnSeizureAll) {
        this.returnSeizureAll = returnSeizureAll;
    }

    public String getVoyageNumber() {
        return voyageNumber;
    }

    public void setVoyageNumber(String voyageNumber) {
        this.voyageNumber = voyageNumber;
    }

    public String getContainerUser() {
        return containerUser;
    }

    public void setContainerUser(String containerUser) {
        this.containerUser = containerUser;
    }

    public String getVesselNameCn() {
        return vesselNameCn;
    }

    public void setVesselNameCn(String vesselNameCn) {
        this.vesselNameCn = vesselNameCn;
    }

    public String getContTime() {
        return contTime;
    }

    public void setContTime(String contTime) {
        this.contTime = contTime;
    }

    public String getConfirmNum() {
        return confirmNum;
    }

    public void setConfirmNum(String confirmNum) {
        this.confirmNum = confirmNum;
    }

    public List<ValueChildInfo> getChildren() {
        return children;
    }

    public void setChildren(List<ValueChildInfo> children) {
        this.children = children;
        // Each child is registered in both directions, and this must happen before any selection
        // can sync. A later setChildren call adds the new children but does not unregister the old
        // ones.
        for (ValueChildInfo eirInfo : children) {
            eirInfo.addObserver(this);
            this.addObserver(eirInfo);
        }
    }

    /*
     * 切换选中状态并同步到所有子项
     */
    public void changeChecked() {
        isChecked = !isChecked;
        setChanged();
        // isChecked is autoboxed to a Boolean, the only data ValueChildInfo.update acts on.
        // setChanged just above is required, or no child is notified.
        notifyObservers(isChecked);
    }

    @Override
    public void update(Observable observable, Object data) {
        // The flag is recomputed from every child, not just the one that notified, and is true
        // when any child is checked, so unchecking one of two checked children leaves the group
        // checked. No notification is sent back, which avoids a loop through the two-way links.
        boolean isCheck = false;
        for (ValueChildInfo rootObj : children) {
            if (rootObj.isChecked)
                isCheck = true;
        }

        isChecked = isCheck;
    }
}
