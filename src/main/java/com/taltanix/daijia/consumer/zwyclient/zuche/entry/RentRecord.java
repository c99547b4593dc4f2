/*
 * Public-field record of one violation, listed per passenger by queryRentRecords, with its fine
 * and points.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.entry;

/**
 * 违章记录
 */
public class RentRecord {
    public long id;
    public long passengerId;
    public long orderId;
    public String time;
    public String address;
    public String content;
    public double fine;
    public int points;
}
