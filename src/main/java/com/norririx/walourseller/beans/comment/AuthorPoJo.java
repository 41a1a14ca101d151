package com.norririx.walourseller.beans.comment;

import java.io.Serializable;

/**
 * Who wrote a show or a comment; type 1 is a seller.
 */
public class AuthorPoJo implements Serializable {
    private String nickname;
    private String avatar;
    private int type;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getType() {
        return type;
    }
}
