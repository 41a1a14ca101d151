/*
 * Read-only holder of the shop's figures: six strings with getters and no setters. Any arithmetic
 * on them, such as turning a cents income of "5000" into 50.00, needs parsing first.
 */
package com.norririx.walourseller.beans;

/**
 * The shop's (or one account's) figures: incomes and order sums in cents, order counts.
 */
public class StatisticBean {
    private String total_income;
    private String withdraw_income;
    private String order_week;
    private String order_month;
    private String order_yesterday;
    private String order_all;

    public String getTotal_income() {
        return total_income;
    }

    public String getWithdraw_income() {
        return withdraw_income;
    }

    public String getOrder_week() {
        return order_week;
    }

    public String getOrder_month() {
        return order_month;
    }

    public String getOrder_yesterday() {
        return order_yesterday;
    }

    public String getOrder_all() {
        return order_all;
    }
}
