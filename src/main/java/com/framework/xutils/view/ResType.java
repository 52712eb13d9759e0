/*
 * Sixteen resource kinds; Integer, Boolean and String here are enum constants, not the java.lang
 * types.
 */
package com.framework.xutils.view;

/**
 * ResLoader 能加载的资源类型
 */
public enum ResType {
    Animation,
    Boolean,
    Color,
    ColorStateList,
    Dimension,
    DimensionPixelOffset,
    DimensionPixelSize,
    Drawable,
    Integer,
    IntArray,
    Movie,
    String,
    StringArray,
    Text,
    TextArray,
    Xml
}
