/*
 * Checks LunarUtil's Gregorian-to-lunar conversion against known dates, year boundaries and leap
 * months.
 */
package com.galranix.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class LunarUtilTest {
	private static LunarUtil lunar(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time of day, so the Calendar holds only the given date.
		c.clear();
		// Calendar months are 0-based: (2024, 2, 10) sets month 1, which is February.
		c.set(y, m - 1, d);
		return new LunarUtil(c);
	}

	@Test
	public void knownDatesConvert() {
		assertEquals("庚子(鼠)年正月初一", lunar(1900, 1, 31).toString());
		assertEquals("癸卯(兔)年腊月三十", lunar(2024, 2, 9).toString());
		assertEquals("甲辰(龙)年正月初一", lunar(2024, 2, 10).toString());
		assertEquals("癸卯(兔)年八月十五", lunar(2023, 9, 29).toString());
		assertEquals("丁卯(兔)年闰六月初一", lunar(1987, 7, 26).toString());
		assertEquals("庚戌(狗)年正月初一", lunar(2030, 2, 3).toString());
	}

	@Test
	public void leapMonthsFollowTheirMonth() {
		// substring(6) drops the six-character year part, such as 癸卯(兔)年, leaving the month and
		// day.
		assertEquals("二月三十", lunar(2023, 3, 21).toString().substring(6));
		assertEquals("闰二月初一", lunar(2023, 3, 22).toString().substring(6));
		assertEquals("三月初一", lunar(2023, 4, 20).toString().substring(6));
		// These pairs expect get_date to give the month name on a month's first day and the day
		// name on other days.
		assertEquals("闰四月", lunar(2020, 5, 23).get_date());
		assertEquals("五月", lunar(2020, 6, 21).get_date());
		assertEquals("初十", lunar(2020, 6, 30).get_date());
		assertEquals("廿一", lunar(2020, 7, 11).get_date());
	}
}
