package com.norririx.walourseller.beans;

/**
 * A product of an order, as its detail screen lists it; price in cents.
 */
public class OrderDetailProductBean {
    private String name;
    private String price;
    private CoverImageBean cover_image;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public CoverImageBean getCover_image() {
        return cover_image;
    }
}
