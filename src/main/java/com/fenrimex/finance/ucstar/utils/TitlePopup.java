/*
 * Focusable drop-down PopupWindow that lists ActionItem entries in a ListView, each row a text
 * view with the item's icon on the left. Items are added with addAction, the list is refreshed
 * when show is called, and a tap dismisses the popup before reporting the item and its index to
 * the listener.
 */
package com.fenrimex.finance.ucstar.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrimex.finance.R;

import java.util.ArrayList;

/**
 * 标题栏右侧按钮弹出的菜单
 */
public class TitlePopup extends PopupWindow {
	private Context mContext;
	private ListView mListView;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		// The popup is created focusable with the caller's width and height, so it takes key and
		// touch focus while shown.
		super(LayoutInflater.from(context).inflate(R.layout.title_popup, null), width, height, true);
		this.mContext = context;
		setOutsideTouchable(true);
		// A transparent background together with setOutsideTouchable lets a touch outside the
		// popup dismiss it.
		setBackgroundDrawable(new ColorDrawable(0));
		mListView = (ListView) getContentView().findViewById(R.id.title_list);
		mListView.setAdapter(new BaseAdapter() {
			public int getCount() {
				return mActionItems.size();
			}

			public Object getItem(int position) {
				return mActionItems.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are plain TextViews created in code; a recycled row is fully restyled on
				// each bind.
				TextView textView = convertView == null ? new TextView(mContext) : (TextView) convertView;
				ActionItem item = mActionItems.get(position);
				textView.setPadding(20, 16, 40, 16);
				textView.setTextColor(0xFFFFFFFF);
				textView.setCompoundDrawablePadding(12);
				textView.setText(item.mTitle);
				textView.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
				return textView;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing first means the listener runs after the popup has closed; with no
				// listener set, the tap only closes it.
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
	}

	/**
	 * The adapter is notified on each show because addAction changes the list without telling it.
	 */
	public void show(View view) {
		((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
		showAsDropDown(view);
	}

	/**
	 * Null actions are ignored; the order of calls sets the menu order.
	 */
	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
		}
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	public static interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}
}
