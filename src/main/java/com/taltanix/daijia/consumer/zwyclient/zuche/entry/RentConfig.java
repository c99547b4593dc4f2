/*
 * Public-field set of rental fees read back by getRentSetting, with the two per-kilometre prices
 * next to flat fees such as driverFee.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.entry;

/**
 * 租车的设置（各项费用）
 */
public class RentConfig {
    public double gasFee;
    public double noDeductible;
    public double driverFee;
    public double safetySeatFee;
    public double insurance;
    public double remoteBackFee;
    public double gpsFee;
    public double peccancyFee;
    public double takeCarPrice;// 送车上门每公里
    public double backCarPrice;// 上门取车每公里
    public double counterFee;
}
