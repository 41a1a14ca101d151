/*
 * Describes one product across several uses: listing, purchase timing, order link, customisation
 * text, favourites, image size and zsb pricing. Five constructors each fill a different subset of
 * fields, and the rest come only from setters; any string left unset stays null and any number 0.
 * Some data has two entry points: is_favourite has two getter and setter pairs, while demandId and
 * demand_id are separate fields that never sync. Being Serializable, it also serializes the
 * SellerPojo it references.
 */
package com.norririx.walourseller.beans;

import java.io.Serializable;

public class ProductPojo implements Serializable {

    /**
     * No constructor sets seller, so it stays null until setSeller is called.
     */
    private SellerPojo seller;
    private String id;
    private String price;
    private String title;
    /**
     * cover_image is a plain string here, unlike the CoverImageBean used by ProductBean and
     * OrderProductBean, so moving data between them needs an explicit conversion.
     */
    private String cover_image;
    //填写到了第几个
    private int state;
    //买家下次能购买的时间
    private long next_available_time;
    // 限制买家多长时间之内才能重新购买
    private long amount;
    //	预购属性，猜的时间
    private long first_available_time;
    private String subtitle;
    /**
     * type is a string, while state and status are ints, so each needs its own kind of comparison.
     */
    private String type;
    //购买多久内可以生产完成
    private  String time;

    //买家在订单列表中点击order_id查看订单详情。
    private String order_id;
    //没填写前订单失效时间
    private long order_deadline;

    /**
     * favourite_count is a string that only the ten-argument constructor and setFavourite_count
     * fill.
     */
    private String favourite_count;
    private String materialId;//"materialId":"B"
    private String tags;//商品属性标签"tags":""
    private String introduction;//具体订制要求，以文本形式表示，针对外观尺寸参数等要求。"introduction":""
    private String comment;//"comment":""
    /**
     * is_favourite backs both getIs_favourite/setIs_favourite and getIsFavourite/setIsFavourite.
     */
    private int is_favourite;
    /**
     * height and width are 0 until their setters run, since no constructor takes them.
     */
    private int height;
    private int width;
    /**
     * lock_id is set only through setLock_id.
     */
    private String lock_id;

    /**
     * demandId and demand_id are independent fields; neither constructor fills them, and writing
     * one leaves the other unchanged.
     */
    private String demandId;
    private String demand_id;//相关的需求id"demand_id":""
    private String chat_id;
    private String share_url;
    //商品的时间状态（1已经报名但未入选；2已支付；3补录或修改相关信息；4 进行排期或修改排期；5商品排期成功，下次生产时间为；6 流拍）
    private int status;
    //是否支持白币
    private int support_zsb;
    //退货截止时间
    private String return_deadline;

    //衍生品
    private String flash_product_id;

    /**
     * zsb_description, showId and zsb_price are reached only through their setters.
     */
    private String zsb_description;

    private String showId;

    private String zsb_price;

    /**
     * No constructor sets support_zsb, so it reads 0 until setSupport_zsb is called.
     */
    public int getSupport_zsb() {
        return support_zsb;
    }

    public String getReturn_deadline() {
        return return_deadline;
    }

    public void setReturn_deadline(String return_deadline) {
        this.return_deadline = return_deadline;
    }

    public void setSupport_zsb(int support_zsb) {
        this.support_zsb = support_zsb;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getDemand_id() {
        return demand_id;
    }

    public void setDemand_id(String demand_id) {
        this.demand_id = demand_id;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * status is never set by a constructor, so it reads 0, outside the listed values 1 to 6, until
     * setStatus runs.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setNext_available_time(long next_available_time) {
        this.next_available_time = next_available_time;
    }

    public long getNext_available_time() {
        return next_available_time;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getIs_favourite() {
        return is_favourite;
    }

    public void setIs_favourite(int is_favourite) {
        this.is_favourite = is_favourite;
    }

    /**
     * This time is a string, not a long like the other time fields, so it cannot be compared with
     * them without parsing.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDemandId() {
        return demandId;
    }

    public void setDemandId(String demandId) {
        this.demandId = demandId;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * This is the second accessor pair for is_favourite. Reading or writing through either name
     * reaches the same field.
     */
    public int getIsFavourite() {

        return is_favourite;
    }

    public void setIsFavourite(int isFavourite) {
        this.is_favourite = isFavourite;
    }

    public SellerPojo getSeller() {
        return seller;
    }

    public void setSeller(SellerPojo seller) {
        this.seller = seller;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public long getFirst_available_time() {
        return first_available_time;
    }

    public void setFirst_available_time(long first_available_time) {
        this.first_available_time = first_available_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ProductPojo() {
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Sets only id and title; every other field keeps its default.
     */
    public ProductPojo(String id, String title) {

        this.id = id;
        this.title = title;
    }

    /**
     * This is the only constructor that sets amount, subtitle and favourite_count. The argument
     * order runs id, amount, subtitle, firstAvailableTime, favouriteCount, price, title,
     * cover_image, nextAvailableTime, state.
     */
    public ProductPojo(String id, long amount, String subtitle, long firstAvailableTime, String favouriteCount, String price, String title, String cover_image, long nextAvailableTime, int state) {
        this.id = id;
        this.amount = amount;
        this.subtitle = subtitle;
        this.first_available_time = firstAvailableTime;
        this.favourite_count = favouriteCount;
        this.price = price;
        this.title = title;
        this.cover_image = cover_image;
        this.next_available_time = nextAvailableTime;
        this.state = state;
    }

    /**
     * This is the five-argument form, with cover_image fourth and type last; order_id stays null.
     */
    public ProductPojo(String productId, String title, String price, String cover_image, String type) {
        this.id = productId;
        this.title = title;
        this.price = price;
        this.cover_image = cover_image;
        this.type = type;
    }

    //搭配商品
    public ProductPojo(String productId, String title, String price, String order_id, String type, String cover_image) {
        // In this six-argument form, order_id comes fourth and cover_image last, the reverse of
        // the five-argument form. Passing them in the wrong order still compiles but stores each
        // value in the other field.
        this.id = productId;
        this.title = title;
        this.price = price;
        this.order_id = order_id;
        this.cover_image = cover_image;
        this.type = type;
    }

    public long getOrder_deadline() {
        return order_deadline;
    }

    public void setOrder_deadline(long order_deadline) {
        this.order_deadline = order_deadline;
    }

    public String getLock_id() {
        return lock_id;
    }

    public void setLock_id(String lock_id) {
        this.lock_id = lock_id;
    }

    public String getFlash_product_id() {
        return flash_product_id;
    }

    public void setFlash_product_id(String flash_product_id) {
        this.flash_product_id = flash_product_id;
    }

    /**
     * Sets the same fields as the ten-argument constructor except amount, subtitle and
     * favourite_count, and keeps the same relative order of arguments.
     */
    public ProductPojo(String id, long firstAvailableTime, String price, String title, String coverimage, long nextAcailableTime, int state) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.cover_image = coverimage;
        this.next_available_time = nextAcailableTime;
        this.state = state;
        this.first_available_time = firstAvailableTime;
    }

    public String getFavourite_count() {
        return favourite_count;
    }

    /**
     * The parameter is spelled favorite_count, but it writes the favourite_count field.
     */
    public void setFavourite_count(String favorite_count) {
        this.favourite_count = favorite_count;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getZsb_description() {
        return zsb_description;
    }

    public void setZsb_description(String zsb_description) {
        this.zsb_description = zsb_description;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getZsb_price() {
        return zsb_price;
    }

    public void setZsb_price(String zsb_price) {
        this.zsb_price = zsb_price;
    }
}
