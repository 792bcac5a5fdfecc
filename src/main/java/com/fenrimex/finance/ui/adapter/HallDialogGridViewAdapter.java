package com.fenrimex.finance.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrimex.finance.R;
import com.fenrimex.finance.entity.PickEntity;

import java.util.List;

/**
 * 排序页面一页的适配器：list 为全部应用，page 为页号，每页 9 个。
 */
public class HallDialogGridViewAdapter extends BaseAdapter {
	public static final int PAGE_SIZE = 9;
	private Context context;
	private List<PickEntity> list;
	private int page;

	public HallDialogGridViewAdapter(Context context, List<PickEntity> list, int page) {
		this.context = context;
		this.list = list;
		this.page = page;
	}

	@Override
	public int getCount() {
		return Math.max(0, Math.min(PAGE_SIZE, list.size() - page * PAGE_SIZE));
	}

	@Override
	public Object getItem(int position) {
		return list.get(page * PAGE_SIZE + position);
	}

	@Override
	public long getItemId(int position) {
		return page * PAGE_SIZE + position;
	}

	// 拖动时被拖的图标已隐藏，每次都重新生成视图
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.hall_sort_index_item, parent, false);
		TextView name = (TextView) view.findViewById(R.id.hall_sort_index_tv1);
		name.setText(((PickEntity) getItem(position)).getName());
		return view;
	}

	/**
	 * 把本页 dragPosition 的应用移到 dropPosition；isCut 表示松手时不在任何图标上，位置不变。
	 */
	public void exchange(int dragPosition, int dropPosition, boolean isCut) {
		if (isCut || dragPosition == dropPosition) {
			return;
		}
		PickEntity pick = list.remove(page * PAGE_SIZE + dragPosition);
		list.add(page * PAGE_SIZE + dropPosition, pick);
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setOrderId(i);
		}
	}
}
