/*
 * Entity subclass with one int field, powerNumber, which defaults to 0.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class JyEnginePower extends Entity {
    //引擎功率
    public int powerNumber;
}
