/*
 * Formats a millisecond epoch time as yyyy-MM-dd HH:mm:ss in the device's default time zone.
 */
package com.fenrimex.finance.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 定位相关的工具
 */
public class AMapUtil {

	/**
	 * 把定位时间(毫秒)转成 yyyy-MM-dd HH:mm:ss 的文字
	 */
	public static String convertToTime(long time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date(time));
	}
}
