/*
 * Adapter for one page of the face panel, one image cell per Animation in the given list, with
 * bitmaps loaded on demand through Animation.getBitmap.
 */
package com.fenrimex.finance.ucstar.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrimex.finance.R;

import java.util.List;

/**
 * 表情面板一页的表情格子
 */
public class ExpressionAdapter extends BaseAdapter {
	private Context context;
	private List<Animation> animations;

	public ExpressionAdapter(Context context, List<Animation> animations) {
		this.context = context;
		this.animations = animations;
	}

	@Override
	public int getCount() {
		return animations.size();
	}

	@Override
	public Object getItem(int position) {
		return animations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.expression_cell, null);
			// listView demo 的行内容不显示在表情格里
			convertView.findViewById(R.id.tx_expand).setVisibility(View.GONE);
			convertView.findViewById(R.id.expandable_toggle_button).setVisibility(View.GONE);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.expression_image);
		// Blank entries without a face give a null bitmap, which leaves the cell empty; a recycled
		// cell has its image replaced on every bind.
		image.setImageBitmap(animations.get(position).getBitmap(context));
		return convertView;
	}
}
