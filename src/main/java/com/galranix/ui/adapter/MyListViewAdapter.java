/*
 * Keeps a tree as a flat list of row maps, each with a KEY_LEVEL depth and a KEY_EXPANDED flag.
 * getView indents rows by depth. Expanding splices children in after their parent, and collapsing
 * removes the deeper rows that follow it. The caller's list is changed in place and then refreshed
 * with notifyDataSetChanged.
 */
package com.galranix.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 多层级列表适配器：KEY_LEVEL 为层级，KEY_EXPANDED 为是否已展开，子层级插在父层级之下
 */
public class MyListViewAdapter extends SimpleAdapter {
	private List<Map<String, Object>> data;

	public MyListViewAdapter(Context context, List<Map<String, Object>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// 按层级缩进
		int level = (Integer) data.get(position).get("KEY_LEVEL");
		// Level 1 gets no indent and level 3 gets 80 pixels.
		view.setPadding(40 * (level - 1), 0, 0, 0);
		return view;
	}

	/**
	 * 展开：把子层级插到 position 之下
	 */
	public void addChildListData(List<Map<String, Object>> children,
			int position) {
		Map<String, Object> parent = data.get(position);
		// An already expanded row is left alone, so repeated expands never insert the children
		// twice.
		if ((Boolean) parent.get("KEY_EXPANDED")) {
			return;
		}
		parent.put("KEY_EXPANDED", true);
		data.addAll(position + 1, children);
		notifyDataSetChanged();
	}

	/**
	 * 收起：移除 position 之下所有更深层级的行
	 */
	public void removeChildListData(int position) {
		Map<String, Object> parent = data.get(position);
		int level = (Integer) parent.get("KEY_LEVEL");
		parent.put("KEY_EXPANDED", false);
		// Removes rows until the first one at the parent's depth or shallower. With levels
		// 1,2,3,2,1, collapsing the first row removes three rows. Each removed row is marked
		// collapsed, so its children are not assumed shown when it is inserted again.
		while (position + 1 < data.size()
				&& (Integer) data.get(position + 1).get("KEY_LEVEL") > level) {
			data.remove(position + 1).put("KEY_EXPANDED", false);
		}
		notifyDataSetChanged();
	}
}
