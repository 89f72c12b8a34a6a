// Stand-in for com.huawei.hms.iap.entity.OrderStatusCode (HMS In-App Purchases): the codes the
// stand-ins and their callers use.
package com.huawei.hms.iap.entity;

public final class OrderStatusCode {

    public static final int ORDER_STATE_SUCCESS = 0;

    public static final int ORDER_STATE_CANCEL = 60000;

    public static final int ORDER_PRODUCT_NOT_OWNED = 60051;

    private OrderStatusCode() {
    }
}
