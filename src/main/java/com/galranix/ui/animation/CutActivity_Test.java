/*
 * Serves as the target of the transition demo. It keeps the "position" extra, or 0 when it is
 * absent, and on the back title button it finishes and reopens CutActivity with an animation pair
 * chosen by that index.
 */
package com.galranix.ui.animation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.fenrimex.finance.R;
import com.galranix.ui.baseactivity.BaseActivity;

public class CutActivity_Test extends BaseActivity {
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_item);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.hall_layout);
		setTitle("跳转测试类");
		position = getIntent().getIntExtra("position", 0);
	}

	@Override
	public void left_onclick(View v) {
		super.left_onclick(v);
		startActivity(position);
	}

	/**
	 * Positions other than 1 to 3 match no case, so no override is applied and the default
	 * transition runs.
	 */
	public void startActivity(int position) {
		Intent intent = new Intent(this, CutActivity.class);
		super.finish();
		super.startActivity(intent);
		switch (position) {
		case 0:
			break;
		case 1:
			overridePendingTransition(R.anim.anim_voice_userhead,
					R.anim.actionsheet_dialog_out);
			break;
		case 2:
			overridePendingTransition(R.anim.cancel_rc,
					R.anim.avatar_animation_right_in);
			break;
		case 3:
			overridePendingTransition(R.anim.del_done, R.anim.cancel_rc2);
			break;
		}
	}
}
