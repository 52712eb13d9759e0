/*
 * Message record holding read_flag, title, body, counts and long timestamps. changeChecked simply
 * overwrites isChecked and notifies no one.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class JyAppMessage extends Entity {

    public static final String JY_MSG = "jy_msg";

    public String read_flag;

    public int total;

    public String title;

    public String message;

    public int num;

    public long sendTime;

    public long modifydate;

    public boolean isChecked;

    public void changeChecked(boolean checked) {
        isChecked = checked;
    }

}
