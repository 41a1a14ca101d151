/*
 * Carries one show: its text, author, price and stock, the cover and further pictures, and counts
 * for comments and favourites beside the comment list itself. comments is the only field with a
 * setter, so that list can be replaced while every other field keeps its value.
 */
package com.norririx.walourseller.beans;

import com.norririx.walourseller.beans.comment.AuthorPoJo;
import com.norririx.walourseller.beans.comment.Comment;
import com.norririx.walourseller.beans.comment.CoverImagePoJo;
import java.io.Serializable;
import java.util.List;

/**
 * A show: a seller's photo post of a product, with its comments and favourites.
 */
public class SellerShowBean implements Serializable {
    private String id;
    private String title;
    private String content;
    private String time;
    /**
     * Serializable, so a show can travel in an Intent or Bundle. That works because AuthorPoJo,
     * CoverImagePoJo and Comment are all Serializable too.
     */
    private AuthorPoJo author;
    private String price;
    private String stock_count;
    private CoverImagePoJo cover_image;
    private List<CoverImagePoJo> images;
    /**
     * The counts are strings kept apart from the list, and nothing here keeps comment_count in
     * step with comments.size().
     */
    private String comment_count;
    private List<Comment> comments;
    private String favourite_count;
    private int is_favourite;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public AuthorPoJo getAuthor() {
        return author;
    }

    public String getPrice() {
        return price;
    }

    public String getStock_count() {
        return stock_count;
    }

    public CoverImagePoJo getCover_image() {
        return cover_image;
    }

    public List<CoverImagePoJo> getImages() {
        return images;
    }

    public String getComment_count() {
        return comment_count;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public String getFavourite_count() {
        return favourite_count;
    }

    public int getIs_favourite() {
        return is_favourite;
    }
}
