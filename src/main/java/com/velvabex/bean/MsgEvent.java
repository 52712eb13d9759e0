/*
 * Event carrying an unread message count. msgNum is public and also has accessors.
 */
package com.velvabex.bean;

/**
 * 未读消息数
 */

public class MsgEvent {
    public int msgNum;

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }
}
