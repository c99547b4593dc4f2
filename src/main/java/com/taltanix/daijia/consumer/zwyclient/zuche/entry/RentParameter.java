/*
 * Public-field bundle handed to createRentOrder to place a rental; any field left unset keeps
 * Java's default of zero or null, as the tests do when they fill in only rentTime, shop, vehicle,
 * passenger and two fees.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.entry;

/**
 * 下租车订单的参数
 */
public class RentParameter {
    public int takeCarWay;// 取车方式 0-到店取车；1-送车上门
    public int backCarWay;// 还车方式 0-到店还车；1-上门取车
    public int rentTime;// 租期（天）
    public long shopId;
    public String shopName;
    public String category;
    public long bookTime;
    public long passengerId;
    public String passengerName;
    public String passengerPhone;
    public String passengerPhoneUse;// 用车人电话
    public long companyId;
    public String companyName;
    public double gasFee, noDeductible, driverFee, safetySeatFee, insurance, remoteBackFee, gpsFee, peccancyFee;
    public String memo;
    public double rentFee, totalFee;
    public double startLng, startLat, endLng, endLat;
    public String startAddress, endAddress;
    public long vehicle;// 车辆 id
    public double takeCarFee, backCarFee, takeCarDis, backCarDis, counterFee;
    public String payType;
}
