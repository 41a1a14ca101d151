/*
 * Plain holder for one inventory product. Only some fields have setters, so tags, introduction and
 * images can be filled only by code that writes the fields directly, not through this class's
 * methods.
 */
package com.norririx.walourseller.beans;

import java.util.ArrayList;

/**
 * A product in the seller's inventory. reference_price is in cents, time in epoch seconds and
 * tags a comma list of tag ids.
 */
public class InventoryBean {
    private String id;
    private String title;
    private String material_id;
    private String tags;
    /**
     * A cents string: "12900" stands for 129.00, so it needs parsing and dividing by 100 before
     * display.
     */
    private String reference_price;
    private String introduction;
    /**
     * Epoch seconds as a string, so it must be parsed and multiplied by 1000 before use as Java
     * milliseconds.
     */
    private String time;
    /**
     * images holds the list of pictures and cover_image one picture on its own. Either one stays
     * null until something fills it.
     */
    private ArrayList<CoverImageBean> images;
    private CoverImageBean cover_image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getTags() {
        return tags;
    }

    public String getReference_price() {
        return reference_price;
    }

    public void setReference_price(String reference_price) {
        this.reference_price = reference_price;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<CoverImageBean> getImages() {
        return images;
    }

    public CoverImageBean getCover_image() {
        return cover_image;
    }

    public void setCover_image(CoverImageBean cover_image) {
        this.cover_image = cover_image;
    }
}
