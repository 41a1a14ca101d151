/*
 * Pairs a cover image string with a title: the two-argument constructor sets both, and the empty
 * one leaves them null for the setters to fill.
 */
package com.norririx.walourseller.beans;

public class DemandInfoProduct {
    String cover_image;
    String title;

    public DemandInfoProduct(String cover_image, String title) {
        this.cover_image = cover_image;
        this.title = title;
    }

    public DemandInfoProduct() {
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
