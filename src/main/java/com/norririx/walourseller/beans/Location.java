package com.norririx.walourseller.beans;

import java.io.Serializable;

/**
 * Where an address lies: province (state), city and district.
 */
public class Location implements Serializable {
    private String state;
    private String city;
    private String district;

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
