/*
 * Serializable order holding ids, amount, settlement flag and type; type is the only field this
 * class gives a setter.
 */
package com.taltanix.daijia.consumer.zwyclient.data;

import java.io.Serializable;

/**
 * 服务端返回的订单
 */
public class ShenBuOrder implements Serializable {
    private long orderId;
    private long passengerId;
    private double realCash;
    private boolean settled;
    private int type;// 订单类型 0-代驾；1-专车；2-货运；3-跑腿；4-专线

    public void setType(int type) {
        this.type = type;
    }
}
