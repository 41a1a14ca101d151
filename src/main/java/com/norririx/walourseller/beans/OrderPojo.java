/*
 * Holds one order as a plain mutable record: amounts, timestamps, status values and links to the
 * seller, buyer, products, address and shipment records. Two constructors each fill a different
 * subset of fields, and every other field is reached only through its getter and setter. Any field
 * not passed in stays null, or 0 for the long and int fields, until a setter runs. Because the
 * class is Serializable, Java serialization of an order also writes the nested seller, product
 * list, address, buyer and express objects, so those types must be serializable for it to succeed.
 */
package com.norririx.walourseller.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Money values such as total_money, refund and zsb_price are kept as strings, so any sum or
 * comparison needs parsing first, and a null or non-numeric value has to be handled by the caller.
 * The time field is in milliseconds, but expire_time and auto_complete_time carry no unit in this
 * code.
 */
public class OrderPojo implements Serializable{

	// 内部订单id
    private String id;
    // 订单总金额
    private String total_money;
    // 使用白币
    private String use_zsb;
    // 使用白币的兑换额
    private String zsb_price;
    // 退款的金额
    private String refund;
    // long Unix timestamp, 毫秒
    private long time;
    //	订单过期时间
    private long expire_time;
    //	自动确认收货的时间
    private long auto_complete_time;
    //    卖家留言
    private String comment;
    // 付款方式
    private String pay_type;
    //    相关的需求id
    private String demand_id;
    // 订单的状态
    private String status;
    // 退款物流
    private RefundExpress refund_express;
    // 原订单物流号
    private RefundExpress express;
    // 卖家信息
    private SellerPojo seller;
    //    订单中的商品列表
    private List<ProductPojo> products;
    // 买家地址
    private AddressPojo customer_address;
    // 订单状态
    private int type;
    // 买家信息
    private UserInfoPojo userInfoPojo;
    // 白币所用的物流
    private ZsbExpress zsb_express;


    /**
     * demandId is a separate field from demand_id, each with its own getter and setter. Writing
     * one never updates the other, so a reader must use the same name that the writer filled.
     */
    private String demandId;
    /**
     * chat_id and chat_username are filled only by the second constructor or by the setters; the
     * first constructor leaves both null.
     */
    private String chat_id;
    private String chat_username;


    /**
     * Leaves every reference field null and every number at 0, including type, so each value read
     * later must first be set through a setter.
     */
    public OrderPojo() {
    }

    /**
     * Fills the basic order fields and the original shipment record, leaving seller, buyer,
     * comment, refund_express and the demand and chat fields null and type at 0. pay_type comes
     * before expire_time and auto_complete_time, and status comes after them, so the string
     * arguments must follow that order.
     */
    public OrderPojo(String id, String total_money, String refund,
                     long time, String pay_type,long expire_time,long auto_complete_time, String status,
                     RefundExpress express, List<ProductPojo> products) {
        super();
        this.id = id;
        this.total_money = total_money;
        this.refund = refund;
        this.time = time;
        this.expire_time = expire_time;
        this.auto_complete_time = auto_complete_time;
        this.pay_type = pay_type;
        this.status = status;
        this.express = express;
        // Stores the caller's list reference itself, not a copy, so later changes to that list
        // show through getProducts.
        this.products = products;
    }

    /**
     * This constructor leaves customer_address, demand_id, use_zsb, zsb_price and zsb_express
     * unset; the second express record is the refund's. Note that it fills demandId, not demand_id.
     */
    public OrderPojo(String id, SellerPojo seller, String comment,long expire_time,long auto_complete_time,
                     String refund, String status, RefundExpress expressBean, RefundExpress otherEcpress,
                     long time, String pay_type, List<ProductPojo> products,
                     UserInfoPojo userInfoPojo, String demandId, String chat_username, String chat_id,
                     String total_money, int type) {
        super();
        this.id = id;
        this.seller = seller;
        this.comment = comment;
        this.expire_time = expire_time;
        this.auto_complete_time = auto_complete_time;
        this.refund = refund;
        this.status = status;
        this.express = expressBean;
        this.refund_express = otherEcpress;
        this.time = time;
        this.pay_type = pay_type;
        this.products = products;
        this.userInfoPojo = userInfoPojo;
        this.demandId = demandId;
        this.chat_username = chat_username;
        this.chat_id = chat_id;
        this.total_money = total_money;
        // type and status are stored side by side with no check that they agree; one is an int and
        // the other a string.
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getAuto_complete_time() {
        return auto_complete_time;
    }

    public void setAuto_complete_time(long auto_complete_time) {
        this.auto_complete_time = auto_complete_time;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getChat_username() {
        return chat_username;
    }

    public void setChat_username(String chat_username) {
        this.chat_username = chat_username;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public AddressPojo getCustomer_address() {
        return customer_address;
    }

    public void setCustomer_address(AddressPojo customer_address) {
        this.customer_address = customer_address;
    }

    /**
     * Neither constructor sets demand_id, so this returns null until setDemand_id runs, even on an
     * order built with a demandId.
     */
    public String getDemand_id() {
        return demand_id;
    }

    public void setDemand_id(String demand_id) {
        this.demand_id = demand_id;
    }

    public String getDemandId() {
        return demandId;
    }

    public void setDemandId(String demandId) {
        this.demandId = demandId;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    /**
     * Returns the original shipment record. It has the same type as refund_express, so the two are
     * told apart only by which field holds them.
     */
    public RefundExpress getExpress() {
        return express;
    }

    public void setExpress(RefundExpress express) {
        this.express = express;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public List<ProductPojo> getProducts() {
        return products;
    }

    /**
     * Keeps the given list by reference, so the order and the caller share one list.
     */
    public void setProducts(List<ProductPojo> products) {
        this.products = products;
    }

    public RefundExpress getRefund_express() {
        return refund_express;
    }

    public void setRefund_express(RefundExpress refund_express) {
        this.refund_express = refund_express;
    }

    public SellerPojo getSeller() {
        return seller;
    }

    public void setSeller(SellerPojo seller) {
        this.seller = seller;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    /**
     * Reads 0 both when the state really is 0 and when neither the second constructor nor setType
     * has set it.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserInfoPojo getUserInfoPojo() {
        return userInfoPojo;
    }

    public void setUserInfoPojo(UserInfoPojo userInfoPojo) {
        this.userInfoPojo = userInfoPojo;
    }

    /**
     * use_zsb, zsb_price and zsb_express are filled only through their setters, since no
     * constructor takes them.
     */
    public String getUse_zsb() {
        return use_zsb;
    }

    public void setUse_zsb(String use_zsb) {
        this.use_zsb = use_zsb;
    }

    public ZsbExpress getZsb_express() {
        return zsb_express;
    }

    public void setZsb_express(ZsbExpress zsb_express) {
        this.zsb_express = zsb_express;
    }

    public String getZsb_price() {
        return zsb_price;
    }

    public void setZsb_price(String zsb_price) {
        this.zsb_price = zsb_price;
    }
}
