package com.norririx.walourseller.beans;

import java.io.Serializable;

/**
 * A tag written on a show's photo: its text and where it sits, as fractions of the photo's width (x) and height (y).
 */
public class Tag implements Serializable {
    private String x;
    private String y;
    private String text;

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }

    public void setText(String text) {
        this.text = text;
    }
}
