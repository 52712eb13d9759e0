/*
 * Holds the last location in static fields, so one shared copy exists per class loader and any
 * writer overwrites it for all readers.
 */
package com.velvabex.bean;

/**
 * 定位信息保存
 */

public class LocationInfomation {

    public static  String province;//省
    public static  double longitude;//经度
    public static  double latitude;//纬度
    public static  String city;
    public static  String district;
    public static  String address;
}
