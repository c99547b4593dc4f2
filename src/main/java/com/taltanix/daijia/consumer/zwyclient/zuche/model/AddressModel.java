/*
 * Implements AddressContract.CSCModel but adds no fields or methods of its own.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.model;

import com.taltanix.daijia.consumer.zwyclient.zuche.contract.AddressContract;

public class AddressModel implements AddressContract.CSCModel {
}
