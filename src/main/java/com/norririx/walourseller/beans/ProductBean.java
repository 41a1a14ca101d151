/*
 * Carries one product's text fields, cover image and image list. It is built either all at once by
 * the nine-argument constructor or empty and then filled through the setters. price is a string,
 * so any arithmetic needs parsing first.
 */
package com.norririx.walourseller.beans;

import java.util.ArrayList;

public class ProductBean {
	/**
	 * The fields have no access modifier, so code in this package can read or change them without
	 * going through the setters.
	 */
	String tags;
	String title;
	String price;
	String material_id;
	String introduction;
	String comment;
	CoverImageBean cover_image;
	String id;
	/**
	 * images is declared as ArrayList rather than List, so callers must pass that concrete type.
	 * The constructor and the setter keep the caller's list itself, so later changes to it show
	 * here.
	 */
	ArrayList<CoverImageBean> images;
	/**
	 * tags comes first and id eighth, just before images. Because most of the parameters are
	 * strings, swapping two of them still compiles but stores values in the wrong fields.
	 */
	public ProductBean(String tags, String title, String price,
			String material_id, String introduction, String comment,
			CoverImageBean cover_image, String id,
			ArrayList<CoverImageBean> images) {
		super();
		this.tags = tags;
		this.title = title;
		this.price = price;
		this.material_id = material_id;
		this.introduction = introduction;
		this.comment = comment;
		this.cover_image = cover_image;
		this.id = id;
		this.images = images;
	}
	public ProductBean() {
		super();
	}
	public ArrayList<CoverImageBean> getImages() {
		return images;
	}
	public void setImages(ArrayList<CoverImageBean> images) {
		this.images = images;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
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
	public String getMaterial_id() {
		return material_id;
	}
	public void setMaterial_id(String material_id) {
		this.material_id = material_id;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public CoverImageBean getCover_image() {
		return cover_image;
	}
	public void setCover_image(CoverImageBean cover_image) {
		this.cover_image = cover_image;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
}
