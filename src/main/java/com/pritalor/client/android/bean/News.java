/*
 * Holds one news story, or one channel entry that uses only title and link, as plain fields with
 * getters and setters. Every field is null until set; DOMPersonService leaves a field null when
 * its item lacks that element. clone returns a shallow field-by-field copy through Object.clone,
 * which works only because the class implements Cloneable; the fields are immutable Strings, so a
 * clone can be changed without touching the original.
 */
package com.pritalor.client.android.bean;

import java.io.Serializable;

/**
 * 一条新闻，或频道列表里的一个频道（只有 title 和 link）
 */
public class News implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String link;
	private String description;
	private String image_small;
	private String image_large;
	private String category;
	private String webData; // 新闻正文 HTML

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage_small() {
		return image_small;
	}

	public void setImage_small(String image_small) {
		this.image_small = image_small;
	}

	public String getImage_large() {
		return image_large;
	}

	public void setImage_large(String image_large) {
		this.image_large = image_large;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getWebData() {
		return webData;
	}

	public void setWebData(String webData) {
		this.webData = webData;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
