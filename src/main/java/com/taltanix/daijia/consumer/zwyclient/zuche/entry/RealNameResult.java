/*
 * Plain public-field record of a phone's real-name check, as queryRealName returns it in the
 * tests.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.entry;

/**
 * 实名认证的状态
 */
public class RealNameResult {
    public String phone;
    public int status;// 0-未认证；1-已提交
    public String name;
    public String idcard;
    public String drivernumber;
}
