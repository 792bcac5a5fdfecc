/*
 * Plays a frame-by-frame animation taken from the background of chase_img, which must be an
 * AnimationDrawable for the cast in onCreate to succeed. The buttons routed through btn_onclick
 * start it looping or once, stop it, or toggle it. The back title button opens IndexActivity.
 */
package com.galranix.ui.animation;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.fenrimex.finance.R;
import com.galranix.ui.baseactivity.BaseActivity;
import com.galranix.ui.baseactivity.IndexActivity;

public class ChaseActivityExample extends BaseActivity {

	private AnimationDrawable animationDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pictrue);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.hall_layout);
		setTitle("逐帧动画demo");
		Log.d("test", "testAnyThing");
		ImageView img = (ImageView) findViewById(R.id.chase_img);
		animationDrawable = (AnimationDrawable) img.getBackground();
	}

	public void btn_onclick(View v) {
		switch (v.getId()) {
		case R.id.chase_start:
			start(false);
			break;
		case R.id.chase_start_one:
			start(true);
			break;
		case R.id.chase_stop:
			animationDrawable.stop();
			break;
		case R.id.chase_stop_continue:
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			} else {
				animationDrawable.start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A running animation is stopped first so the new one-shot setting starts from a fresh run; b
	 * true plays once and false loops.
	 */
	private void start(boolean b) {
		if (animationDrawable != null) {
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			animationDrawable.setOneShot(b);
			animationDrawable.start();
		}
	}

	@Override
	public void left_onclick(View v) {
		super.left_onclick(v);
		super.startActivity(IndexActivity.class, false);
	}
}
