/*
 * Serializable pair of a description and a time string. With no constructor declared, instances
 * start with both fields null and are filled by the setters.
 */
package com.norririx.walourseller.beans;

import java.io.Serializable;

public class ExpressInfoPojo implements Serializable {
    private String description;
    private String time;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
