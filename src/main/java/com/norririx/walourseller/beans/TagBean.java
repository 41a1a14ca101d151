package com.norririx.walourseller.beans;

import java.io.Serializable;

/**
 * One of the seller's tags; status 1 means the tag is shown.
 */
public class TagBean implements Serializable {
    private String tag;
    private int status;

    public String getTag() {
        return tag;
    }

    public int getStatus() {
        return status;
    }
}
