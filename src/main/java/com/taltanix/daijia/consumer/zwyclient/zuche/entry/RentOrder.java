/*
 * Public-field record of a rental order; the tests read its id, totalFee, status and comment back
 * from queryRentOrderById after paying, rating or cancelling.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.entry;

/**
 * 租车订单
 */
public class RentOrder {
    public long id;
    public long passengerId;
    public String passengerName;
    public String passengerPhone;
    public long shopId;
    public String shopName;
    public long vehicle;
    public String category;
    public int rentTime;
    public long bookTime;
    public double totalFee;
    public double payed;
    public int status;// 0-待支付；1-已支付；2-已取消
    public double stars;
    public String comment;
}
