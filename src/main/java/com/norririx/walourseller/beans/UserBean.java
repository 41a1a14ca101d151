/*
 * Holds the logged-in seller, which BaseApp keeps in currentUser; its token and id go into
 * requests such as OrderFragment's order list. It is Serializable so it can be passed in an
 * Intent, which requires AccountBean in subAccounts to be Serializable as well.
 */
package com.norririx.walourseller.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The logged-in seller, as seller/login and seller/register_info answer it. parent_id "0" marks
 * a main account; a sub-account carries its main account's id.
 */
public class UserBean implements Serializable {
    private String id;
    private String token;
    private String parent_id;
    private String nickname;
    private String mobile;
    private String avatar_image;
    private ArrayList<AccountBean> subAccounts;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    /**
     * Replaces the token in place, so every reader of BaseApp.currentUser uses the new token on
     * its next request.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar_image() {
        return avatar_image;
    }

    public void setAvatar_image(String avatar_image) {
        this.avatar_image = avatar_image;
    }

    public ArrayList<AccountBean> getSubAccounts() {
        return subAccounts;
    }

    public void setSubAccounts(ArrayList<AccountBean> subAccounts) {
        this.subAccounts = subAccounts;
    }
}
