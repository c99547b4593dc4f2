/*
 * Public-field record of one filter property, as listed by queryAllProperty.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.entry;

/**
 * 筛选的属性（车型、品牌等）
 */
public class RentProperty {
    public long id;
    public String name;
    public String field;// 查询车辆时用的参数名
}
