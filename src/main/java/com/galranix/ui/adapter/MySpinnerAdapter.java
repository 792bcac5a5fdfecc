/*
 * Feeds a string list to a spinner, using each item's position as its id. getView reuses the
 * recycled TextView when one is passed and otherwise builds a padded one; BaseAdapter's drop-down
 * view also comes from getView.
 */
package com.galranix.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉框适配器，每项显示一行文字
 */
public class MySpinnerAdapter extends BaseAdapter {
	private ArrayList<String> list;
	private Context context;

	public MySpinnerAdapter(ArrayList<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on recycled views having been created by this adapter as TextViews.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setPadding(20, 20, 20, 20);
		}
		tv.setText(list.get(position));
		return tv;
	}
}
