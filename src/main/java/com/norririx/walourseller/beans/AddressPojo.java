/*
 * Serializable address record that carries two overlapping sets of fields. The six-argument
 * constructor fills the camelCase ones, addressId and receiverName, while only setters fill the
 * snake_case id and receiver_name and the state, city and district fields. Each pair is two
 * independent fields, so writing one never updates the other, and a reader must use the same
 * accessor the writer used. getLocation differs from the plain getters because it creates and
 * stores a Location the first time it finds none.
 */
package com.norririx.walourseller.beans;

import java.io.Serializable;

public class AddressPojo implements Serializable {

    private String addressId;
    private String receiverName;
    private String mobile;
    private String postcode;
    private String address;
    /**
     * This field is serialized with the object when Java serialization is used, so a non-null
     * Location must itself be serializable or writing fails with NotSerializableException.
     */
    private Location location;
    private String id;
    /**
     * Separate from receiverName above: setReceiver_name leaves receiverName unchanged, and
     * setReceiverName leaves this field unchanged.
     */
    private String receiver_name;
    private String state;
    private String city;
    private String district;

    public AddressPojo() {

    }

    /**
     * Sets only addressId, receiverName, mobile, postcode, address and location, so id,
     * receiver_name, state, city and district stay null until their setters run.
     */
    public AddressPojo(String addressId,
                       String receiverName, String mobile, String postcode,
                       String address, Location location) {
        this.addressId = addressId;
        this.receiverName = receiverName;
        this.mobile = mobile;
        this.postcode = postcode;
        this.address = address;
        this.location = location;
    }

    public Location getLocation() {
        // Lazily creates an empty Location and keeps it, so this getter never returns null and
        // repeated calls return the same instance that a caller can fill in place. After
        // setLocation(null), the next call creates a fresh one.
        if (location == null) {
            location = new Location();
        }
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
