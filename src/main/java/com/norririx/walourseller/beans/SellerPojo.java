/*
 * Describes a seller for display and for embedding in orders and products, which is why it is
 * Serializable. The eight-argument constructor fills every field except chat_username, and the
 * remaining changes go through the setters. The quantity and time figures are strings, so any
 * arithmetic on them needs parsing first.
 */
package com.norririx.walourseller.beans;

import java.io.Serializable;
import java.util.List;

public class SellerPojo implements  Serializable{
	//卖家信息，实际商品的所有者

	//自定义的数据参数
	private String city;
	/**
	 * chatUserName and chat_username are distinct fields, each with its own accessors. The
	 * constructor fills only chatUserName, so getChat_username returns null unless
	 * setChat_username is called.
	 */
	private String chatUserName;
	/**
	 * The tag list is stored by reference, so the caller and the seller share it.
	 */
	private List<String> tags;

	//下面是update获取到的信息
	private String chat_username;
	private String nickname;
	private String avatar;//头像路径
	private String feed_quantity;// 60天内发货数量
	private String sale_quantity;// 60天内销售数量
	private String express_average_time;// 60天平均快递时间


	/**
	 * feed_quantity comes before sale_quantity here, while SellerBean's constructor takes sale
	 * first and feed third. Swapping these same-typed strings compiles without error.
	 */
	public SellerPojo(String city, String chatUserName, List<String> tags,
					  String nickname, String avatar, String feed_quantity, String sale_quantity,
					  String express_average_time) {
		super();
		this.city = city;
		this.chatUserName = chatUserName;
		this.tags = tags;
		this.nickname = nickname;
		this.avatar = avatar;
		this.feed_quantity = feed_quantity;
		this.sale_quantity = sale_quantity;
		this.express_average_time = express_average_time;
	}

	/**
	 * Leaves all fields null for setter-based filling.
	 */
	public SellerPojo() {
        super();
    }

    public String getChat_username() {
        return chat_username;
    }

    public void setChat_username(String chat_username) {
        this.chat_username = chat_username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSale_quantity() {
        return sale_quantity;
    }

    public void setSale_quantity(String sale_quantity) {
        this.sale_quantity = sale_quantity;
    }

	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getChatUserName() {
		return chatUserName;
	}
	public void setChatUserName(String chatUserName) {
		this.chatUserName = chatUserName;
	}
	public List<String> getTags() {
		return tags;
	}
	public void setTags(List<String> tags) {
		this.tags = tags;
	}

    public String getFeed_quantity() {
        return feed_quantity;
    }

    public void setFeed_quantity(String feed_quantity) {
        this.feed_quantity = feed_quantity;
    }

    public String getExpress_average_time() {
        return express_average_time;
    }

    public void setExpress_average_time(String express_average_time) {
        this.express_average_time = express_average_time;
    }
}
