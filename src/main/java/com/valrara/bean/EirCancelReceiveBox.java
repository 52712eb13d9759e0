/*
 * Serializable holder of four strings (bill of lading number, container number, stationEmergFlag
 * and upload time) with plain getters and setters and no logic. Unlike
 * ValueChildInfo.getStationEmergFlag, getStationEmergFlag here returns the stored code unchanged
 * rather than a label.
 */
package com.valrara.bean;

import java.io.Serializable;

public class EirCancelReceiveBox implements Serializable{

    private String billOfLadingNo ;

    private String containerNo;

    private String stationEmergFlag ;

    private String uploadTime ;

    public String getBillOfLadingNo() {
        return billOfLadingNo;
    }

    public void setBillOfLadingNo(String billOfLadingNo) {
        this.billOfLadingNo = billOfLadingNo;
    }

    public String getContainerNo() {
        return containerNo;
    }

    public void setContainerNo(String containerNo) {
        this.containerNo = containerNo;
    }

    public String getStationEmergFlag() {
        return stationEmergFlag;
    }

    public void setStationEmergFlag(String stationEmergFlag) {
        this.stationEmergFlag = stationEmergFlag;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

}
