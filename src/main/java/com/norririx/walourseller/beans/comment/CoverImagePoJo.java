package com.norririx.walourseller.beans.comment;

import java.io.Serializable;

/**
 * An uploaded picture: its id and URL.
 */
public class CoverImagePoJo implements Serializable {
    private String id;
    private String image;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
