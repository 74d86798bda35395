/*
 * Reads back the four status flags and the customer name of one order; these names match the keys
 * that ListitemsboughtAR writes.
 */
package com.vallafen.all;

/**
 * An order as stored under Orders/<store>/<customer>/<orderid> in Firebase.
 */
public class Orders {

    private boolean orderReady, orderShipped, orderDelivered, orderRejected;
    private String customername;

    /**
     * Firebase's getValue(Class) mapping needs this no-argument constructor.
     */
    public Orders() {
    }

    public boolean isOrderReady() {
        return orderReady;
    }

    public boolean isOrderShipped() {
        return orderShipped;
    }

    public boolean isOrderDelivered() {
        return orderDelivered;
    }

    public boolean isOrderRejected() {
        return orderRejected;
    }

    public String getCustomername() {
        return customername;
    }
}
