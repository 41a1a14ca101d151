/*
 * Holds an id, title, date and status along with a list of image strings, filled by the
 * five-argument constructor or by setters.
 */
package com.norririx.walourseller.beans;

import java.util.ArrayList;

public class FlashBean {
    private String id;
    private String title;
    private String date;
    private String status;
    /**
     * Kept by reference, so the list passed in or returned by getImages is this object's own list,
     * and edits through it change this FlashBean. It is null after the empty constructor, so
     * callers should check before iterating.
     */
    private ArrayList<String> images;

    public FlashBean(String id, String title, String date, String status, ArrayList<String> images) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.status = status;
        this.images = images;
    }

    public FlashBean() {
    }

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
