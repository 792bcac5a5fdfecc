/*
 * Lets a user drag a view: on press it scales the view up, on each move it shifts the view's
 * layout bounds by the finger's offset from the press point, and on release it scales the view
 * back down.
 */
package com.galranix.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.galranix.util.AnimationUtil;

public class MoveView implements View.OnTouchListener {

	private float downx;
	private float downy;
	private int movex;
	private int movey;
	private AnimationUtil util = new AnimationUtil();
	private Animation big = util.getScaleAnimation(1, 1.2f, 1, 1.2f, 200,
			true, true);
	private Animation small = util.getScaleAnimation(1.2f, 1, 1.2f, 1, 200,
			true, true);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downx = event.getX();
			downy = event.getY();
			movex = 0;
			v.startAnimation(big);
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d("test", "test");
			movex = (int) (event.getX() - downx);
			movey = (int) (event.getY() - downy);
			v.layout(v.getLeft() + movex, v.getTop() + movey, v.getRight()
					+ movex, v.getBottom() + movey);
			break;
		case MotionEvent.ACTION_UP:
			v.startAnimation(small);
			movex = 0;
			break;
		}
		// Returning true consumes the press, so the move and up events for the same gesture keep
		// arriving here.
		return true;
	}
}
