package com.norririx.walourseller.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A photo of a show being published: the uploaded picture's id and the tags on it. Sent as JSON.
 */
public class SendShowEntity implements Serializable {
    private String id;
    private List<Tag> tags;

    public void setId(String id) {
        this.id = id;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }
}
