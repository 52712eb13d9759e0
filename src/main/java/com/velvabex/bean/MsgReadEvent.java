/*
 * Event whose type code is fixed at construction and exposed only through a getter.
 */
package com.velvabex.bean;

public class MsgReadEvent {

    private int type;//0-提单未读消息  1-计划未读消息

    public MsgReadEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
