/*
 * Carries four string values for an account: avatar image, id, mobile number and nickname. Each
 * value goes in through the four-argument constructor or a setter and comes back out through its
 * getter without checks, so null or empty values are stored and returned as given.
 */
package com.norririx.walourseller.beans;

public class AccountBean {
    /**
     * These fields have no access modifier, so classes in the same package can read and write them
     * directly without the accessors.
     */
    String avatar_image;
    String id;
    String mobile;
    String nickname;

    public AccountBean(String avatar_image, String id, String mobile, String nickname) {
        this.avatar_image = avatar_image;
        this.id = id;
        this.mobile = mobile;
        this.nickname = nickname;
    }

    public AccountBean() {
    }

    public String getAvatar_image() {
        return avatar_image;
    }

    public void setAvatar_image(String avatar_image) {
        this.avatar_image = avatar_image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
