/*
 * Describes a customer by avatar image, nickname and id, plus two count fields. The three
 * constructors set no fields, the three identity fields, or all five.
 */
package com.norririx.walourseller.beans;

public class CustomerBean {
    String avatar_image;
    String nickname;
    String id;
    /**
     * The counts are held as strings, so a caller must parse them before doing arithmetic, for
     * example Integer.parseInt("3") + 1 gives 4.
     */
    String demand_count;
    String deal_count;

    /**
     * Leaves demand_count and deal_count null, so getDemand_count and getDeal_count return null
     * for objects built this way.
     */
    public CustomerBean(String avatar_image, String nickname, String id) {
        this.avatar_image = avatar_image;
        this.nickname = nickname;
        this.id = id;
    }

    public CustomerBean(String avatar_image, String nickname, String id,String demand_count,String deal_count) {
        this.avatar_image = avatar_image;
        this.nickname = nickname;
        this.id = id;
        this.demand_count=demand_count;
        this.deal_count=deal_count;
    }

    public CustomerBean() {
    }

    public String getDemand_count() {
        return demand_count;
    }

    public void setDemand_count(String demand_count) {
        this.demand_count = demand_count;
    }

    public String getDeal_count() {
        return deal_count;
    }

    public void setDeal_count(String deal_count) {
        this.deal_count = deal_count;
    }

    public String getAvatar_image() {
        return avatar_image;
    }

    public void setAvatar_image(String avatar_image) {
        this.avatar_image = avatar_image;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
