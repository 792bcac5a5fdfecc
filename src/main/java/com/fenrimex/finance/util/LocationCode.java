/*
 * Holds a fixed lookup from city names to weather city codes. The names are written as the
 * location service returns them, with their 市 or 特别行政区 suffix.
 */
package com.fenrimex.finance.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 城市名(定位返回的写法,如"北京市")到天气城市编码的对照表,编码交给 http/Weather 取天气
 */
public class LocationCode {

	/**
	 * This is a public, mutable HashMap filled once in the static block when the class loads.
	 * Lookups need the exact name, and a city that is not listed gives null from get.
	 */
	public static final Map<String, String> CHINESE_LOCAL_CODE = new HashMap<String, String>();

	static {
		// The map has 40 entries, one per city, with no duplicate names.
		CHINESE_LOCAL_CODE.put("北京市", "101010100");
		CHINESE_LOCAL_CODE.put("上海市", "101020100");
		CHINESE_LOCAL_CODE.put("天津市", "101030100");
		CHINESE_LOCAL_CODE.put("重庆市", "101040100");
		CHINESE_LOCAL_CODE.put("哈尔滨市", "101050101");
		CHINESE_LOCAL_CODE.put("长春市", "101060101");
		CHINESE_LOCAL_CODE.put("沈阳市", "101070101");
		CHINESE_LOCAL_CODE.put("大连市", "101070201");
		CHINESE_LOCAL_CODE.put("呼和浩特市", "101080101");
		CHINESE_LOCAL_CODE.put("石家庄市", "101090101");
		CHINESE_LOCAL_CODE.put("太原市", "101100101");
		CHINESE_LOCAL_CODE.put("西安市", "101110101");
		CHINESE_LOCAL_CODE.put("济南市", "101120101");
		CHINESE_LOCAL_CODE.put("青岛市", "101120201");
		CHINESE_LOCAL_CODE.put("乌鲁木齐市", "101130101");
		CHINESE_LOCAL_CODE.put("拉萨市", "101140101");
		CHINESE_LOCAL_CODE.put("西宁市", "101150101");
		CHINESE_LOCAL_CODE.put("兰州市", "101160101");
		CHINESE_LOCAL_CODE.put("银川市", "101170101");
		CHINESE_LOCAL_CODE.put("郑州市", "101180101");
		CHINESE_LOCAL_CODE.put("南京市", "101190101");
		CHINESE_LOCAL_CODE.put("苏州市", "101190401");
		CHINESE_LOCAL_CODE.put("武汉市", "101200101");
		CHINESE_LOCAL_CODE.put("杭州市", "101210101");
		CHINESE_LOCAL_CODE.put("宁波市", "101210401");
		CHINESE_LOCAL_CODE.put("合肥市", "101220101");
		CHINESE_LOCAL_CODE.put("福州市", "101230101");
		CHINESE_LOCAL_CODE.put("厦门市", "101230201");
		CHINESE_LOCAL_CODE.put("南昌市", "101240101");
		CHINESE_LOCAL_CODE.put("长沙市", "101250101");
		CHINESE_LOCAL_CODE.put("贵阳市", "101260101");
		CHINESE_LOCAL_CODE.put("成都市", "101270101");
		CHINESE_LOCAL_CODE.put("广州市", "101280101");
		CHINESE_LOCAL_CODE.put("深圳市", "101280601");
		CHINESE_LOCAL_CODE.put("昆明市", "101290101");
		CHINESE_LOCAL_CODE.put("南宁市", "101300101");
		CHINESE_LOCAL_CODE.put("海口市", "101310101");
		CHINESE_LOCAL_CODE.put("香港特别行政区", "101320101");
		CHINESE_LOCAL_CODE.put("澳门特别行政区", "101330101");
		CHINESE_LOCAL_CODE.put("台北市", "101340101");
	}
}
