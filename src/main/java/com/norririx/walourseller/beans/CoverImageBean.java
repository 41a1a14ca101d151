/*
 * Pairs an id with an image string: the two-argument constructor sets both, and the empty one
 * leaves both null until the setters run.
 */
package com.norririx.walourseller.beans;

public class CoverImageBean {
    private String id;
    private String image;

    public CoverImageBean(String id, String image) {
        this.id = id;
        this.image = image;
    }

    public CoverImageBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
