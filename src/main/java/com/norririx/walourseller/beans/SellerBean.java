/*
 * Holds a seller's sales figures and tag list. The counts and average time are strings, so
 * comparisons need parsing first. Its tags are TagBean objects, whereas SellerPojo keeps tags as
 * plain strings.
 */
package com.norririx.walourseller.beans;

import java.util.ArrayList;

public class SellerBean  {
	/**
	 * The fields have package access, so same-package code can change them without the setters.
	 */
	ArrayList<TagBean> tags;
	String sale_quantity;
	String express_average_time;
	String feed_quantity;
	/**
	 * The argument order is sale, express time, feed, then tags, unlike the SellerPojo
	 * constructor.
	 */
	public SellerBean(String sale_quantity,
			String express_average_time, String feed_quantity,ArrayList<TagBean> tags) {
		super();
		this.sale_quantity = sale_quantity;
		this.express_average_time = express_average_time;
		this.feed_quantity = feed_quantity;
		this.tags = tags;
	}
	public SellerBean() {
		super();
	}
	public ArrayList<TagBean> getTags() {
		return tags;
	}
	public void setTags(ArrayList<TagBean> tags) {
		this.tags = tags;
	}
	public String getSale_quantity() {
		return sale_quantity;
	}
	public void setSale_quantity(String sale_quantity) {
		this.sale_quantity = sale_quantity;
	}
	public String getExpress_average_time() {
		return express_average_time;
	}
	public void setExpress_average_time(String express_average_time) {
		this.express_average_time = express_average_time;
	}
	public String getFeed_quantity() {
		return feed_quantity;
	}
	public void setFeed_quantity(String feed_quantity) {
		this.feed_quantity = feed_quantity;
	}

}
