/*
 * Holds an address record made of address text, mobile, postcode, receiver name and a nested
 * LocationBean. The five-argument constructor or the setters fill it, and the getters return each
 * value unchanged and unvalidated.
 */
package com.norririx.walourseller.beans;

public class AddressBean {
    String address;
    String mobile;
    String postcode;
    String receiver_name;
    /**
     * Stored by reference, so changes made through the LocationBean that getLocation returns also
     * show up in this object. After the empty constructor it stays null until setLocation runs,
     * unlike AddressPojo.getLocation, which creates one on demand.
     */
    LocationBean location;

    public AddressBean(String address, String mobile, String postcode, String receiver_name, LocationBean location) {
        this.address = address;
        this.mobile = mobile;
        this.postcode = postcode;
        this.receiver_name = receiver_name;
        this.location = location;
    }

    public AddressBean() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }
}
