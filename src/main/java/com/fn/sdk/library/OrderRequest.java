/*
 * Carries an order id and raw protobuf bytes on top of OrderRequestBase; setProtobuf keeps the
 * array reference as given.
 */
package com.fn.sdk.library;

public class OrderRequest extends OrderRequestBase {
    public String orderId;

    public byte[] protobufData;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProtobuf(byte[] paramETag) {
        this.protobufData = paramETag;
    }
}
