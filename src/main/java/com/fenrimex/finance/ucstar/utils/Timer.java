/*
 * Builds the body of a jabber:iq:time query with utc, tz and display children; each child is left
 * out while its value is null.
 */
package com.fenrimex.finance.ucstar.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 心跳包：jabber:iq:time 的时间报文，带UTC时间、时区和显示用的本地时间
 */
public class Timer {
	private String utc;
	private String tz;
	private String display;

	public void setTime(Date time) {
		// A new formatter pinned to UTC is made on each call and gives a yyyyMMddTHH:mm:ss
		// timestamp; tz is the device's default zone id, read at the same moment.
		SimpleDateFormat utcFormat = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		utc = utcFormat.format(time);
		tz = TimeZone.getDefault().getID();
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	/**
	 * setTime must be called first to get utc and tz; without it, only display is written, and
	 * only if it was set.
	 */
	public String getChildElementXML() {
		StringBuffer buf = new StringBuffer();
		buf.append("<query xmlns=\"jabber:iq:time\">");
		if (utc != null) {
			buf.append("<utc>").append(utc).append("</utc>");
		}
		if (tz != null) {
			buf.append("<tz>").append(tz).append("</tz>");
		}
		if (display != null) {
			buf.append("<display>").append(display).append("</display>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}
