/*
 * Public-field record of one option, as listed by queryRentScreen.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.entry;

/**
 * 属性下的选项
 */
public class RentScreen {
    public long id;
    public long pid;
    public String name;
}
