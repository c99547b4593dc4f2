/*
 * Public-field record of one rentable car with no behavior, returned inside the pages that
 * queryRentCar emits in the tests.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.entry;

/**
 * 可租的车
 */
public class RentCar {
    public long id;
    public String name;
    public long typeId;
    public long brandId;
    public long displacementId;
    public long transmissionId;
    public double price;// 日租金
    public int seat;
    public long shopId;
    public double distance;// 所在门店离查询位置的距离（公里）
}
