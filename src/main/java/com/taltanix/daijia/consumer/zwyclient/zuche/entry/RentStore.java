/*
 * Public-field record of one rental shop, as listed by queryStore, with its coordinates and a
 * distance from the query point.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.entry;

/**
 * 租车门店
 */
public class RentStore {
    public long id;
    public String name;
    public String city;
    public String address;
    public String phone;
    public double lat;
    public double lng;
    public double distance;// 离查询位置的距离（公里）
}
