/*
 * Shows one page of a shared app list as a grid. Each instance sees only the slice of up to nine
 * entries that starts at page × 9, and each cell shows an app name plus a pending-count badge. The
 * badge text comes from the entry itself, except for the A06 entry, whose count is the sum of two
 * global counters on Url. getChange redraws the cells after those counters change.
 */
package com.fenrimex.finance.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrimex.finance.R;
import com.fenrimex.finance.Url;
import com.fenrimex.finance.entity.PickEntity;

import java.util.List;

/**
 * 大厅一页的适配器：list 为全部应用，page 为页号，每页 9 个，显示名称与未处理数。
 */
public class AllTypeAdapter extends BaseAdapter {
	public static final int PAGE_SIZE = 9;
	// 预算应用：未处理数为预算接口的两项之和
	private static final String YUSUAN_CODE = "A06";
	protected Context context;
	protected List<PickEntity> list;
	protected int page;

	public AllTypeAdapter(Context context, List<PickEntity> list, int page) {
		this.context = context;
		this.list = list;
		this.page = page;
	}

	@Override
	public int getCount() {
		// This is the number of items left from this page's start, capped at nine and floored at
		// zero. With 20 apps, page 2 gives min(9, 20 − 18) = 2 and page 3 gives max(0, −7) = 0.
		return Math.max(0, Math.min(PAGE_SIZE, list.size() - page * PAGE_SIZE));
	}

	@Override
	public Object getItem(int position) {
		// Positions are page-relative, so they are shifted by the page's first index. The same
		// absolute index also serves as the item id.
		return list.get(page * PAGE_SIZE + position);
	}

	@Override
	public long getItemId(int position) {
		return page * PAGE_SIZE + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hall_pick_index_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.hall_pick_index_tv1);
			holder.news = (TextView) convertView.findViewById(R.id.hall_pick_index_news);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PickEntity pick = (PickEntity) getItem(position);
		holder.name.setText(pick.getName());
		String count = pick.getNewsCount();
		// The summed count replaces the entry's own count unless both counters are empty strings.
		// A counter that is null or not a number adds 0 through toInt.
		if (YUSUAN_CODE.equals(pick.getPosition())
				&& !(Url.newMsgCountFy + Url.newMsgCountCq).equals("")) {
			count = String.valueOf(toInt(Url.newMsgCountFy) + toInt(Url.newMsgCountCq));
		}
		// 没有或为 0 时不显示角标
		if (count == null || count.equals("") || count.equals("null") || count.equals("0")) {
			holder.news.setVisibility(View.GONE);
		} else {
			holder.news.setVisibility(View.VISIBLE);
			holder.news.setText(count);
		}
		return convertView;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// 未处理数变化后刷新
	public void getChange() {
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView name;
		TextView news;
	}
}
