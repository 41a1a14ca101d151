package com.norririx.walourseller.beans;

/**
 * A product in a flash sale session; price in cents.
 */
public class FlashProductBean {
    private String id;
    private String title;
    private String price;
    private CoverImageBean cover_image;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public CoverImageBean getCover_image() {
        return cover_image;
    }
}
