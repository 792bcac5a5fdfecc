/*
 * Builds a 42-cell calendar grid for the month that lies month months from now, where each cell
 * shows the day of month and a LunarUtil date string. The constructor fills the days and
 * days_china arrays once, starting at the week that holds that month's first day. getView then
 * reads both arrays by position, shades cells outside the shown month, and marks today.
 */
package com.galranix.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.finance.R;
import com.galranix.util.LunarUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyGridViewAdapter extends BaseAdapter {
	private Context context;
	private LunarUtil lunar;
	private String[] days_china;
	private Date[] days;
	private int month;
	private int day;

	public MyGridViewAdapter(Context context, int month, TextView month_text) {
		this.context = context;
		days = new Date[42];
		days_china = new String[42];
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, month);
		Date date = c.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

		// The label is set before the calendar moves to day 1, so it shows today's day of month
		// carried into the shifted month.
		month_text.setText(sdf.format(date));
		c.set(Calendar.DAY_OF_MONTH, 1);
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		// Moves back to the first day of the week holding the month's first day. With Sunday first
		// (1) and a Wednesday (4), sub is -3; with Monday first (2) and a Sunday (1), sub is -6.
		int sub = (c.getFirstDayOfWeek() - dayOfWeek - 7) % 7;
		c.add(Calendar.DATE, sub);

		// Each pass records a date and its lunar string and then advances one day, so the 42 cells
		// run as consecutive dates.
		for (int i = 0; i < days.length; i++) {
			days[i] = c.getTime();
			lunar = new LunarUtil(c);
			days_china[i] = lunar.get_date();
			c.add(Calendar.DATE, 1);
			Log.d("day", days[i] + "日阴历--" + lunar.toString());
		}
		Date date_now = new Date();
		// The shown month, and today's day of month only when today lies in the shown month.
		this.month = date.getMonth();
		this.day = date_now.getMonth() == this.month && date_now.getYear() == date.getYear() ? date_now.getDate() : 0;
	}

	@Override
	public int getCount() {
		// Matches the length of both arrays, so every position indexes a filled cell.
		return 42;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout mLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.culture, null);
		TextView day_text = (TextView) mLayout
				.findViewById(R.id.culture_day_text);
		TextView day_text_china = (TextView) mLayout
				.findViewById(R.id.culture_day_text_china);
		day_text.setText(days[position].getDate() + "");
		day_text_china.setText(days_china[position]);
		// Today's highlight applies only inside the shown month, and day is 0 otherwise, which no
		// date matches.
		if (month == days[position].getMonth()) {
			mLayout.setBackgroundResource(R.color.white);
			if (day == days[position].getDate()) {
				mLayout.setBackgroundResource(R.color.culture_right_shen_color);
			}
		} else {
			mLayout.setBackgroundResource(R.color.culture_right_qian_color);
		}
		return mLayout;
	}

}
