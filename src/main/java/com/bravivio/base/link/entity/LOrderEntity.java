package com.bravivio.base.link.entity;

import com.bravivio.android.base.entity.BaseEntity;

/**
 * An order to pay, and the payer's account details that come with it (e.g. "balance").
 */
public class LOrderEntity extends BaseEntity {

    /**
     * This is the code of the order the payment is made for.
     */
    private String orderCode;
    private String orderTitle;
    /**
     * The amount is held as a double. It stays 0, the default of an unset double, when no amount
     * is set.
     */
    private double orderMoney;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public double getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(double orderMoney) {
        this.orderMoney = orderMoney;
    }
}
