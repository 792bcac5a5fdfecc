/*
 * Pages the shared app list for the sort screen the same way as its parent. It draws only the
 * name, in a fresh view each time, and can move an item within one page.
 */
package com.fenrimex.finance.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrimex.finance.R;
import com.fenrimex.finance.entity.PickEntity;

import java.util.List;

/**
 * 排序页面一页的适配器：list 为全部应用，page 为页号，每页 9 个。
 */
public class HallDialogGridViewAdapter extends AllTypeAdapter {

	public HallDialogGridViewAdapter(Context context, List<PickEntity> list, int page) {
		super(context, list, page);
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
		// Both indexes are page-relative, so each is shifted by page × 9. On page 1, moving 2 to 5
		// removes index 11 and reinserts it at 14, which shifts items 12–14 left by one. The grid
		// is not notified here.
		PickEntity pick = list.remove(page * PAGE_SIZE + dragPosition);
		list.add(page * PAGE_SIZE + dropPosition, pick);
	}
}
