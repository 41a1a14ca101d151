/*
 * Serializable pair of a time string and a UserBean. Serializing it with a non-null user also
 * requires UserBean to be serializable.
 */
package com.norririx.walourseller.beans;

import java.io.Serializable;

public class FavouriteBean implements Serializable{
    private String time;
    private UserBean user;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
