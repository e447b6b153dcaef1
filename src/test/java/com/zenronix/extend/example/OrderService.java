package com.zenronix.extend.example;

import com.zenronix.extend.field.utils.Sequence;

import org.springframework.stereotype.Service;

/**
 * The example's service: the configured pointcut matches its methods, so the advice handles the
 * extension fields of their requests and responses.
 */
@Service
public class OrderService {

    /**
     * Saves an order under a new id; the advice then inserts its extension fields and its items'.
     *
     * @param order 订单
     * @return the saved order's new id
     */
    public OrderBo save(OrderBo order) {
        // A fresh bean holding only the new id; the insert takes this orderId over the request's.
        OrderBo saved = new OrderBo();
        saved.setOrderId(String.valueOf(Sequence.nextId()));
        return saved;
    }

    /**
     * Looks an order up; the advice then fills the extension fields of the order, its items and
     * their parts. This example keeps no orders: the request is its own answer, none without an id.
     *
     * @param order 订单
     * @return the order, or null when it has no id
     */
    public OrderBo query(OrderBo order) {
        // Returning null for a missing id gives the advice an empty response.
        return order.getOrderId() == null ? null : order;
    }
}
