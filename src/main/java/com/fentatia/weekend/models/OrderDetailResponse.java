/*
 * Only result is read; it stays null when the parsed answer has no order.
 */
package com.fentatia.weekend.models;

/**
 * Answer of the order detail request, the order in result.
 */
public class OrderDetailResponse extends BaseBean {

    private OrderDetail result;

    public OrderDetail getResult() {
        return result;
    }
}
