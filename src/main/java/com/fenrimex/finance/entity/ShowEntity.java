/*
 * Plain pair of code and value strings with getters and setters; both start null.
 */
package com.fenrimex.finance.entity;

/**
 * 应用页面的显示设置：code 为应用编号，value 为是否显示
 */
public class ShowEntity {
	private String code;
	private String value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
