package com.norririx.walourseller.beans;

import java.util.ArrayList;

/**
 * An order in the seller's order list: status and refund are the numeric states that ContentUtils names; money in cents.
 */
public class OrderBean {
    private String id;
    private String status;
    private String refund;
    private String total_money;
    private ArrayList<OrderProductBean> products;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getRefund() {
        return refund;
    }

    public String getTotal_money() {
        return total_money;
    }

    public ArrayList<OrderProductBean> getProducts() {
        return products;
    }
}
