/*
 * Entity subclass with a single public brandName string.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class JyBrand extends Entity {
    //品牌
    public String brandName;
}
