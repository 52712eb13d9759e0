/*
 * Insurance option with name, code and abbreviation strings, all public.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class JyInsurance extends Entity {

    //保险名字
    public String insuranceName;

    public String code;

    //简写
    public String abbreviation;

}
