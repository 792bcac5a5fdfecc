/*
 * Converts a Gregorian date into a lunar year, month, leap flag and day. It counts the days since
 * lunar new year 1900 and subtracts whole lunar years and then months, using the lengths from the
 * bit table. The constructor sets every field once. get_date and toString only format them with
 * the name arrays.
 */
package com.galranix.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 公历转农历（1900-2100）
 */
public class LunarUtil {

	/**
	 * 1900-2100 年的农历信息：低 4 位为闰月月份（0 无闰月），第 16 至 5 位依次为 1 至 12 月是否大月（30 天），
	 * 第 17 位为闰月是否大月
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910-1919
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
			0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970-1979
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050-2059
			0x0a2e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
			0x0d520 // 2100-2100
	};

	/**
	 * Heavenly stems and earthly branches, indexed in toString from year - 1864.
	 */
	private static final String[] GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚",
			"辛", "壬", "癸" };
	private static final String[] ZHI = { "子", "丑", "寅", "卯", "辰", "巳", "午",
			"未", "申", "酉", "戌", "亥" };
	private static final String[] ANIMALS = { "鼠", "牛", "虎", "兔", "龙", "蛇",
			"马", "羊", "猴", "鸡", "狗", "猪" };
	private static final String[] MONTH_NAME = { "正", "二", "三", "四", "五", "六",
			"七", "八", "九", "十", "冬", "腊" };
	private static final String[] CHINESE_NUMBER = { "一", "二", "三", "四", "五",
			"六", "七", "八", "九", "十" };
	/**
	 * Chosen by day / 10: 初 for 1 to 9, 十 for 11 to 19 and 廿 for 21 to 29.
	 */
	private static final String[] CHINESE_TEN = { "初", "十", "廿", "三" };

	/**
	 * Lunar year; the date must fall within the table's 1900 to 2100 range or the lookups go past
	 * the array.
	 */
	private int year;
	/**
	 * Month number 1 to 12; when leap is true it is the leap copy of that month.
	 */
	private int month;
	/**
	 * Day of the month, 1 to 30.
	 */
	private int day;
	private boolean leap;

	/**
	 * @params cal 公历日期
	 */
	public LunarUtil(Calendar cal) {
		// 按日期计算与 1900-01-31（农历 1900 年正月初一）相隔的天数
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Clearing zeroes the time fields, so both calendars sit at UTC midnight and their
		// difference is a whole number of days. For example, 1900-02-10 gives offset 10.
		utc.clear();
		utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		Calendar base = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		base.clear();
		base.set(1900, Calendar.JANUARY, 31);
		int offset = (int) ((utc.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);

		year = 1900;
		// Subtracts whole lunar years until the offset falls inside one.
		while (offset >= yearDays(year)) {
			offset -= yearDays(year);
			year++;
		}
		int leapMonth = leapMonth(year);
		month = 1;
		while (true) {
			int days = monthDays(year, month);
			if (offset < days) {
				leap = false;
				break;
			}
			offset -= days;
			// 闰月排在同名月之后
			if (month == leapMonth) {
				days = leapDays(year);
				if (offset < days) {
					leap = true;
					break;
				}
				offset -= days;
			}
			month++;
		}
		// The offset is zero-based within the month, so offset 0 is day 1.
		day = offset + 1;
	}

	/** 农历 y 年的总天数 */
	private static int yearDays(int y) {
		// Starts from 12 × 29 days and adds one for each big-month bit. The mask walks from 0x8000
		// down to 0x10, one bit per month, the same bits monthDays reads. Leap-month days are
		// added at the end.
		int sum = 348;
		for (int i = 0x8000; i > 0x8; i >>= 1) {
			if ((LUNAR_INFO[y - 1900] & i) != 0) {
				sum += 1;
			}
		}
		return sum + leapDays(y);
	}

	/** 农历 y 年闰月的天数 */
	private static int leapDays(int y) {
		if (leapMonth(y) != 0) {
			return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
		}
		return 0;
	}

	/** 农历 y 年闰哪个月 1-12，没闰为 0 */
	private static int leapMonth(int y) {
		// The low four bits give the leap month number.
		return LUNAR_INFO[y - 1900] & 0xf;
	}

	/** 农历 y 年 m 月的天数 */
	private static int monthDays(int y, int m) {
		// Month 1 tests 0x8000 and month 12 tests 0x10, matching the loop in yearDays.
		return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	private static String getChinaDayString(int day) {
		// Index of the units digit, where a multiple of ten maps to index 9 (十).
		int n = day % 10 == 0 ? 9 : day % 10 - 1;
		if (day > 30) {
			return "";
		}
		// Without these cases 10 would come out as 十十 and 20 as 廿十.
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		// Day 8 gives 初八, 15 gives 十五 and 21 gives 廿一.
		return CHINESE_TEN[day / 10] + CHINESE_NUMBER[n];
	}

	private String getMonthString() {
		// Month 1 gives 正月, month 12 gives 腊月 and a leap fourth month gives 闰四月.
		return (leap ? "闰" : "") + MONTH_NAME[month - 1] + "月";
	}

	/**
	 * @description 日历格子里显示的农历：初一显示月份，其余显示日
	 * @return 如"初八"、"正月"、"闰四月"
	 */
	public String get_date() {
		if (day == 1) {
			return getMonthString();
		}
		return getChinaDayString(day);
	}

	/**
	 * @return 干支年、生肖与农历月日，如"甲辰(龙)年正月初一"
	 */
	@Override
	public String toString() {
		// Year 1864 gives index 0 in both arrays, i.e. 甲子. For 2024, 160 % 10 = 0 gives 甲 and 160
		// % 12 = 4 gives 辰, while (2024 - 4) % 12 = 4 gives 龙. The lunar year is used, so dates
		// before lunar new year take the previous year's names.
		int num = year - 1864;
		return GAN[num % 10] + ZHI[num % 12] + "(" + ANIMALS[(year - 4) % 12]
				+ ")年" + getMonthString() + getChinaDayString(day);
	}
}
