package com.norririx.walourseller.beans;

import java.io.Serializable;

/**
 * The buyer of an order.
 */
public class UserInfoPojo implements Serializable {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
