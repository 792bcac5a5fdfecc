/*
 * Draws one dot per page of a ScrollLayout and redraws them whenever the layout reports a page
 * change.
 */
package com.fenrimex.finance.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrimex.finance.R;

/**
 * ScrollLayout 下方的页码圆点：每页一个，当前页用 show_point01，其余用 show_point02。
 */
public class PageControlView extends LinearLayout {

	private int count;

	public PageControlView(Context context) {
		super(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
		// The page count is read only once, here, so binding must happen after all pages are
		// added; pages added later get no dot.
		this.count = scrollViewGroup.getChildCount();
		generatePageControl(scrollViewGroup.getCurScreen());
		scrollViewGroup.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {

			@Override
			public void onScreenChange(int currentIndex) {
				generatePageControl(currentIndex);
			}
		});
	}

	private void generatePageControl(int currentIndex) {
		// Every dot is rebuilt on each change, with 5 pixels of padding on each side.
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(getContext());
			if (currentIndex == i) {
				imageView.setImageResource(R.drawable.show_point01);
			} else {
				imageView.setImageResource(R.drawable.show_point02);
			}
			imageView.setPadding(5, 0, 5, 0);
			addView(imageView);
		}
	}
}
