/*
 * Plain holder for one news or exclusive item. id is the cache key, so an item saved with an
 * existing id replaces the stored one. type and category decide which list the item appears in.
 * time stays as text, so cache queries can compare and sort it as a string.
 */
package com.android.ifuture.entity;

/**
 * 一条新闻或独家内容，时间格式为 yyyyMMddHHmm
 */
public class VIPNewsVO {

	private String id;
	private String type;
	private String category;
	private String title;
	private String content;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
