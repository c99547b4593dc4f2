/*
 * Declares the nested CSCModel interface, which has no methods.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.contract;

public interface AddressContract {
    interface CSCModel {
    }
}
