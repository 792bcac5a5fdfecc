/*
 * Runs four tween animations on title text views: a horizontal translation, a scale, a fade and a
 * rotation, each built by AnimationUtil. Each animation repeats in reverse, so it moves back and
 * forth. onCreate also starts a background thread that calls GetWeather for a fixed city, passing
 * this activity.
 */
package com.galranix.ui.animation;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.fenrimex.finance.R;
import com.galranix.ui.baseactivity.BaseActivity;
import com.galranix.ui.baseactivity.IndexActivity;
import com.galranix.util.AnimationUtil;
import com.galranix.util.GetWeather;

public class TweenAnimationExample extends BaseActivity {

	private TextView tv;
	private TextView tv_xin;
	private TextView tv_alpha;
	private TextView tv_rotate;
	private AnimationUtil util;
	/**
	 * Runs on the new thread started in onCreate, which keeps the weather request off the UI
	 * thread.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			GetWeather get = new GetWeather();
			get.getWeather("北京", TweenAnimationExample.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hall_layout_item);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.hall_layout);
		setTitle("补间动画demo");
		util = new AnimationUtil();
		title_init();
		new Thread(runnable).start();
	}

	private void title_init() {
		// 横向平移
		tv = (TextView) findViewById(R.id.iv_title);
		Animation tv_animation = util
				.getTranslateAnimation_horizontal(0, 250, 3000, false, false);
		// In REVERSE mode every second repeat plays backward, so the text swings out and back
		// instead of jumping to its start. A repeat count of 1000 gives 1001 plays in all.
		tv_animation.setRepeatCount(1000);
		tv_animation.setRepeatMode(TranslateAnimation.REVERSE);
		tv.startAnimation(tv_animation);

		tv_xin = (TextView) findViewById(R.id.iv_title_xin);
		Animation tv_xin_animation = util.getScaleAnimation(1, 1.3f, 1, 1.3f,
				1000, true, true);
		tv_xin_animation.setRepeatCount(1000);
		// TranslateAnimation.REVERSE is the inherited Animation.REVERSE constant, so it applies
		// equally to the scale, alpha and rotate animations.
		tv_xin_animation.setRepeatMode(TranslateAnimation.REVERSE);
		tv_xin.startAnimation(tv_xin_animation);

		tv_alpha = (TextView) findViewById(R.id.iv_title_alpha);
		Animation tv_alpha_animation = util.getAlphaAnimation(1, 0, 1000, true,
				true);
		tv_alpha_animation.setRepeatCount(1000);
		tv_alpha_animation.setRepeatMode(TranslateAnimation.REVERSE);
		tv_alpha.startAnimation(tv_alpha_animation);

		tv_rotate = (TextView) findViewById(R.id.iv_title_rotate);
		Animation tv_rotate_animation = util.getRotateAnimation(0, 360, 1000,
				true, true);
		tv_rotate_animation.setRepeatCount(1000);
		tv_rotate_animation.setRepeatMode(TranslateAnimation.REVERSE);
		tv_rotate.startAnimation(tv_rotate_animation);
	}

	@Override
	public void left_onclick(View v) {
		super.left_onclick(v);
		super.startActivity(IndexActivity.class, false);
	}
}
