/*
 * Holds one demand record: text and identity fields, counts and price as strings, int flags, a
 * CustomerBean, a list of DemandInfoProduct entries and a group of ref_ fields. Six overloaded
 * constructors each fill a different subset of fields. Anything a constructor leaves out keeps its
 * default, null for strings and objects and 0 for ints, until a setter runs. Getters return the
 * stored values and references unchanged, and no field is derived from another.
 */
package com.norririx.walourseller.beans;

import java.util.ArrayList;

public class DemandBean {

    private String id;
    private String title;
    private String time;
    /**
     * Counts and price are strings, so arithmetic needs parsing first: adding one favourite to "5"
     * gives 6 only after Integer.parseInt.
     */
    private String favourite_count;
    private String price;
    /**
     * Unlike the int flags below, this flag is a String, so it must be checked with equals rather
     * than ==, which compares string identity.
     */
    private String is_close;
    private int is_feed;
    private int is_favourite;
    private int is_check;
    private CustomerBean customer;
    /**
     * Stored by reference: the list passed in and the one getProducts returns are the same object,
     * so adding or removing entries through either changes this demand. It is null when built by
     * the empty constructor or by the one that takes spec.
     */
    private ArrayList<DemandInfoProduct> products;
    private String comment;
    /**
     * Set only by the constructors that take it or by setProgress_type; otherwise it stays 0.
     */
    private int progress_type;
    private int is_dealed;
    private String feed_count;
    private String type;
    private String ref_title;
    private String ref_cover_image;
    private String ref_product_id;
    /**
     * Only the constructor that takes customer and spec first, or setSpec, sets this field; every
     * other constructor leaves it null.
     */
    private String spec;

    /**
     * Sets the basic fields plus comment, three flags, customer and products. feed_count, type,
     * the ref_ fields and spec stay null, and progress_type and is_dealed stay 0.
     */
    public DemandBean(String id, String title, String time,
                      String favourite_count, String price, String is_close,
                      String comment, int is_feed, int is_favourite,
                      int is_check, CustomerBean customer,
                      ArrayList<DemandInfoProduct> products) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.favourite_count = favourite_count;
        this.price = price;
        this.is_close = is_close;
        this.comment = comment;
        this.is_feed = is_feed;
        this.is_favourite = is_favourite;
        this.is_check = is_check;
        this.customer = customer;
        this.products = products;
    }


    /**
     * The only constructor that sets spec, and its parameter order differs from the others.
     * customer comes first, and progress_type comes before the three is_ flags instead of after
     * is_check. It leaves comment, products, type and the ref_ fields null and is_dealed at 0.
     * Many parameters are adjacent Strings or ints, so a swapped argument still compiles; match
     * each argument by position.
     */
    public DemandBean(CustomerBean customer, String spec,String id, String title,
                      String time,String favourite_count,String price,String is_close,
                      String feed_count,int progress_type, int is_feed, int is_favourite,int is_check) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.favourite_count = favourite_count;
        this.is_close = is_close;
        this.is_feed = is_feed;
        this.is_favourite = is_favourite;
        this.customer = customer;
        this.is_check = is_check;
        this.price=price;
        this.spec = spec;
        this.feed_count = feed_count;
        this.progress_type = progress_type;
    }

    /**
     * Extends the twelve-argument form with feed_count, progress_type and is_dealed, while type,
     * the ref_ fields and spec stay null. comment and feed_count are adjacent Strings, and five
     * ints run from is_feed to is_dealed, so their order must match exactly.
     */
    public DemandBean(String id, String title, String time,
                      String favourite_count, String price, String is_close,
                      String comment, String feed_count, int is_feed,
                      int is_favourite, int is_check, int progress_type,
                      int is_dealed, CustomerBean customer,
                      ArrayList<DemandInfoProduct> products) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.favourite_count = favourite_count;
        this.price = price;
        this.is_close = is_close;
        this.comment = comment;
        this.feed_count = feed_count;
        this.is_feed = is_feed;
        this.is_favourite = is_favourite;
        this.is_check = is_check;
        this.progress_type = progress_type;
        this.is_dealed = is_dealed;
        this.customer = customer;
        this.products = products;
    }

    /**
     * Same as the previous constructor with type inserted after feed_count. Overloads are told
     * apart only by parameter count and types, so adding a String shifts every later argument.
     */
    public DemandBean(String id, String title, String time,
                      String favourite_count, String price, String is_close,
                      String comment, String feed_count, String type, int is_feed,
                      int is_favourite, int is_check, int progress_type,
                      int is_dealed, CustomerBean customer,
                      ArrayList<DemandInfoProduct> products) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.favourite_count = favourite_count;
        this.price = price;
        this.is_close = is_close;
        this.comment = comment;
        this.feed_count = feed_count;
        this.type = type;
        this.is_feed = is_feed;
        this.is_favourite = is_favourite;
        this.is_check = is_check;
        this.progress_type = progress_type;
        this.is_dealed = is_dealed;
        this.customer = customer;
        this.products = products;
    }

    /**
     * Adds ref_title and ref_cover_image after type; ref_product_id and spec stay null.
     */
    public DemandBean(String id, String title, String time,
                      String favourite_count, String price,
                      String is_close, String comment, String feed_count,
                      String type, String ref_title, String ref_cover_image, int is_feed,
                      int is_favourite, int is_check, int progress_type,
                      int is_dealed, CustomerBean customer,
                      ArrayList<DemandInfoProduct> products) {

        this.id = id;
        this.title = title;
        this.time = time;
        this.favourite_count = favourite_count;
        this.price = price;
        this.is_close = is_close;
        this.comment = comment;
        this.feed_count = feed_count;
        this.type = type;
        this.ref_title = ref_title;
        this.ref_cover_image = ref_cover_image;
        this.is_feed = is_feed;
        this.is_favourite = is_favourite;
        this.is_check = is_check;
        this.progress_type = progress_type;
        this.is_dealed = is_dealed;
        this.customer = customer;
        this.products = products;
    }

    /**
     * Sets every field except spec, so after building a full record, spec still needs setSpec.
     */
    public DemandBean(String id, String title, String time,
                      String favourite_count, String price,
                      String is_close, String comment, String feed_count,
                      String type, String ref_title, String ref_cover_image,
                      String ref_product_id, int is_feed, int is_favourite,
                      int is_check, int progress_type, int is_dealed,
                      CustomerBean customer, ArrayList<DemandInfoProduct> products) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.favourite_count = favourite_count;
        this.price = price;
        this.is_close = is_close;
        this.comment = comment;
        this.feed_count = feed_count;
        this.type = type;
        this.ref_title = ref_title;
        this.ref_cover_image = ref_cover_image;
        this.ref_product_id = ref_product_id;
        this.is_feed = is_feed;
        this.is_favourite = is_favourite;
        this.is_check = is_check;
        this.progress_type = progress_type;
        this.is_dealed = is_dealed;
        this.customer = customer;
        this.products = products;
    }

    /**
     * Leaves every field at its default, for code that fills the object entirely through setters.
     */
    public DemandBean() {
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getRef_product_id() {
        return ref_product_id;
    }

    public void setRef_product_id(String ref_product_id) {
        this.ref_product_id = ref_product_id;
    }

    public String getRef_title() {
        return ref_title;
    }

    public void setRef_title(String ref_title) {
        this.ref_title = ref_title;
    }

    public String getRef_cover_image() {
        return ref_cover_image;
    }

    public void setRef_cover_image(String ref_cover_image) {
        this.ref_cover_image = ref_cover_image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFeed_count() {
        return feed_count;
    }

    public void setFeed_count(String feed_count) {
        this.feed_count = feed_count;
    }

    public int getProgress_type() {
        return progress_type;
    }

    public void setProgress_type(int progress_type) {
        this.progress_type = progress_type;
    }

    public int getIs_dealed() {
        return is_dealed;
    }

    public void setIs_dealed(int is_dealed) {
        this.is_dealed = is_dealed;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns the stored list itself, not a copy, and the result may be null, so callers should
     * check before iterating.
     */
    public ArrayList<DemandInfoProduct> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<DemandInfoProduct> products) {
        this.products = products;
    }

    public int getIs_check() {
        return is_check;
    }

    public void setIs_check(int is_check) {
        this.is_check = is_check;
    }

    public CustomerBean getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerBean customer) {
        this.customer = customer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFavourite_count() {
        return favourite_count;
    }

    public void setFavourite_count(String favourite_count) {
        this.favourite_count = favourite_count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIs_close() {
        return is_close;
    }

    public void setIs_close(String is_close) {
        this.is_close = is_close;
    }


    public int getIs_feed() {
        return is_feed;
    }

    public void setIs_feed(int is_feed) {
        this.is_feed = is_feed;
    }

    public int getIs_favourite() {
        return is_favourite;
    }

    public void setIs_favourite(int is_favourite) {
        this.is_favourite = is_favourite;
    }
}
