/*
 * Serializable bean for one hall item: a numeric id and orderId, string fields for position,
 * classify, line, name, url and news count, and an int selected value. Every field has a plain
 * getter and setter with no validation, so strings start null and ints start at 0 until set.
 * Because the class is Serializable, renaming or retyping fields changes its serialized form.
 */
package com.fenrimex.finance.entity;

import java.io.Serializable;

/**
 * 大厅中的一个应用
 */
public class PickEntity implements Serializable {
	private int id;
	private int orderId;
	private String position;// 功能编号
	private String classify;// 分类
	private String line;// 显示
	private String name;// 功能名称
	private String url;
	private String newsCount;
	private int selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNewsCount() {
		return newsCount;
	}

	public void setNewsCount(String newsCount) {
		this.newsCount = newsCount;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
