/*
 * Groups a chat id with a demand id, a product id, a product type and a nested CustomerBean. The
 * values are set through the five-argument constructor or setters, without checks.
 */
package com.norririx.walourseller.beans;

public class ChatBean {

    String chat_id;
    String demand_id;
    String product_id;
    String product_type;
    /**
     * Stored by reference and left null by the empty constructor, so callers that reach customer
     * details through getCustomer must check for null first.
     */
    CustomerBean customer;

    public ChatBean(String chat_id, String demand_id, String product_id, String product_type, CustomerBean customer) {
        this.chat_id = chat_id;
        this.demand_id = demand_id;
        this.product_id = product_id;
        this.product_type = product_type;
        this.customer = customer;
    }

    public ChatBean() {
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getDemand_id() {
        return demand_id;
    }

    public void setDemand_id(String demand_id) {
        this.demand_id = demand_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public CustomerBean getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerBean customer) {
        this.customer = customer;
    }
}
