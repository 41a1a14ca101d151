/*
 * Holds a product's title, price string and cover image for use within an order. It can be built
 * in full at once, or empty and then filled through the setters.
 */
package com.norririx.walourseller.beans;

public class OrderProductBean {
	String title;
	String price;
	CoverImageBean cover_image;
	public OrderProductBean(String title, String price,
			CoverImageBean cover_image) {
		super();
		this.title = title;
		this.price = price;
		this.cover_image = cover_image;
	}
	public OrderProductBean() {
		super();
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public CoverImageBean getCover_image() {
		return cover_image;
	}
	public void setCover_image(CoverImageBean cover_image) {
		this.cover_image = cover_image;
	}
	
	
}
