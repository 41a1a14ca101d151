/*
 * Holds one comment. subject points back to the whole show, so serialising a comment also
 * serialises that show together with its own comment list.
 */
package com.norririx.walourseller.beans.comment;

import com.norririx.walourseller.beans.SellerShowBean;
import java.io.Serializable;

/**
 * A comment on a show (its subject); reply_user names the user it answers.
 */
public class Comment implements Serializable {
    private String id;
    private AuthorPoJo author;
    private String time;
    private String content;
    private String reply_user;
    private SellerShowBean subject;

    public String getId() {
        return id;
    }

    public AuthorPoJo getAuthor() {
        return author;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getReply_user() {
        return reply_user;
    }

    public SellerShowBean getSubject() {
        return subject;
    }
}
