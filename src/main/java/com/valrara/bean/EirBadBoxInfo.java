/*
 * Serializable carrier for a bad-box report keyed by eirNo, holding a remark, price, cost
 * attachment and image reference behind plain getters and setters, with no logic of its own.
 * ValueChildInfo has fields with the same names, and it parses the attachment path and image
 * string for display.
 */
package com.valrara.bean;

import java.io.Serializable;

public class EirBadBoxInfo implements Serializable{

    /**
     * Boxed Integer, so an id that was never set stays null rather than 0.
     */
    private Integer id;

    private String eirNo;

    private String badContRemark;

    private String contPrice;

    private String contCostEnclosure;

    private String badContImage;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEirNo() {
        return eirNo;
    }

    public void setEirNo(String eirNo) {
        this.eirNo = eirNo;
    }

    public String getBadContRemark() {
        return badContRemark;
    }

    public void setBadContRemark(String badContRemark) {
        this.badContRemark = badContRemark;
    }

    public String getContPrice() {
        return contPrice;
    }

    public void setContPrice(String contPrice) {
        this.contPrice = contPrice;
    }

    public String getContCostEnclosure() {
        return contCostEnclosure;
    }

    public void setContCostEnclosure(String contCostEnclosure) {
        this.contCostEnclosure = contCostEnclosure;
    }

    public String getBadContImage() {
        return badContImage;
    }

    public void setBadContImage(String badContImage) {
        this.badContImage = badContImage;
    }
}
