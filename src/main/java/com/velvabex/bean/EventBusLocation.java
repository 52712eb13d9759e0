/*
 * Location event payload: address parts as strings, and coordinates as doubles that default to
 * 0.0.
 */
package com.velvabex.bean;

public class EventBusLocation {

    public String  address;
    public String  district;
    public String  city;
    public String  province;//省
    public double longitude;//经度
    public double latitude;//纬度
}
