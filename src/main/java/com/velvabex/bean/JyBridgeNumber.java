/*
 * Entity subclass holding one int field, number, which defaults to 0.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class JyBridgeNumber extends Entity {
    //轴数
    public int number;
}
