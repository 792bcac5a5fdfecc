/*
 * An ImageView that can be dragged once it is long-pressed and that springs back to where it
 * started. A press records its start point and time. The first move of at least 10px on both axes
 * decides whether 500ms have passed, and if so plays the enlarge animation. While long-pressed,
 * each move shifts the view's layout and adds the offset to running totals. On release the view
 * shrinks, and past a screen threshold it animates back by those totals. The big and small
 * animations are built only in onFinishInflate, which runs when the view is inflated from layout
 * XML.
 */
package com.fenrimex.finance.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.fenrimex.finance.Url;
import com.galranix.util.AnimationUtil;

public class PickView extends ImageView {
	public PickView(Context context) {
		super(context);
	}

	public PickView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		util = new AnimationUtil();
		big = util.getScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 200, true, true);
		small = util.getScaleAnimation(1.2f, 1, 1.2f, 1, 200, true, true);
	}

	private Animation big, small;
	private AnimationUtil util;
	private boolean isfirstMove = true;
	private int moveAllX;
	private int moveAllY;

	public boolean onTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downx = event.getX();
			downy = event.getY();
			movex = 0;
			movey = 0;
			lastDownTime = event.getDownTime();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isfirstMove) {
				// Both axes must pass 10px, so a purely horizontal or vertical drag never runs the
				// long-press check. isfirstMove flips only once that check has run.
				if (Math.abs(event.getX() - downx) >= 10 && Math.abs(event.getY() - downy) >= 10) {
					if (!mIsLongPressed) {
						thisEventTime = event.getEventTime();
						// Example: down at 1000ms and this move at 1600ms gives an interval of
						// 600, which is at least 500, so the press counts as long.
						mIsLongPressed = isLongPressed(lastDownTime,thisEventTime, 500);
					}
					isfirstMove = false;
				}
			}
			if (mIsLongPressed) {
				// getX is relative to the view, and layout has just moved the view. The difference
				// from downx is therefore roughly the finger's movement since the previous shift,
				// not since the press.
				movex = (int) (event.getX() - downx);
				movey = (int) (event.getY() - downy);
				// The totals record every shift so that animation_back can undo the whole drag.
				moveAllX += movex;
				moveAllY += movey;
				layout(getLeft() + movex, getTop() + movey, getRight() + movex, getBottom() + movey);
			}
			break;
		case MotionEvent.ACTION_UP:
			mIsLongPressed = false;
			isfirstMove = true;
			startAnimation(small);
			if (Url.metrics != null) {
				// Example: with metrics[0] at 1080 the limit is 270, so a left edge of 300
				// triggers the return. Either axis alone is enough.
				if (getLeft() >= Url.metrics[0] / 4 || getTop() >= Url.metrics[1] / 7) {
					animation_back();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		// Every event is consumed, so this view keeps the whole gesture for itself.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return onTouch(event);
	}

	/**
	 * 位置恢复的动画
	 */
	private void animation_back() {
		Log.d("hall", "moveAllX=" + moveAllX + ",moveAllY=" + moveAllY);
		// The translation only moves the drawn image. onAnimationEnd then moves the real layout by
		// the same totals and clears them, ready for the next drag.
		TranslateAnimation animation = new TranslateAnimation(0, -moveAllX, 0, -moveAllY);
		animation.setDuration(400);
		animation.setFillEnabled(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layout(getLeft() - moveAllX, getTop() - moveAllY, getRight() - moveAllX, getBottom() - moveAllY);
				moveAllX = 0;
				moveAllY = 0;
			}
		});
		this.startAnimation(animation);
	}

	private boolean mIsLongPressed = false;
	private int movex, movey;
	private float downx, downy;
	private long lastDownTime, thisEventTime;

	/**
	 * This also plays the enlarge animation when it returns true, which is a side effect callers
	 * rely on.
	 */
	private boolean isLongPressed(long lastDownTime, long thisEventTime, long longPressTime) {
		boolean isLongPressed = false;
		long intervalTime = thisEventTime - lastDownTime;
		if (intervalTime >= longPressTime) {
			isLongPressed = true;
			startAnimation(big);
		}
		return isLongPressed;
	}
}
