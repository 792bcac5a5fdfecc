/*
 * Plain mutable holder for a user id and a flag, each with a getter and setter and no checks.
 */
package com.fenrimex.finance.entity;

/**
 * 大厅查询的请求体
 */
public class LoginEntity {
	private String userid;
	private String flag;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
