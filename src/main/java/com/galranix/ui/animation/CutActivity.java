/*
 * Lets the user pick one of four transition styles from a spinner and press a button to open
 * CutActivity_Test. The selected index is sent as the "position" extra and also chooses the enter
 * and exit animation pair for the switch, while index 0 keeps the default. The index is read from
 * the spinner only when the button is pressed.
 */
package com.galranix.ui.animation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.fenrimex.finance.R;
import com.galranix.ui.adapter.MySpinnerAdapter;
import com.galranix.ui.baseactivity.BaseActivity;
import com.galranix.ui.baseactivity.IndexActivity;

import java.util.ArrayList;

public class CutActivity extends BaseActivity {

	private Spinner spinner;
	private ArrayList<String> list_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addico);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.hall_layout);
		setTitle("动画切换activity");
		spinner_init();
	}

	private void spinner_init() {
		spinner = (Spinner) findViewById(R.id.cut_spiner);
		// The position of each label in this list is the index that startActivity(int) switches
		// on, so adding or reordering labels must keep its cases in step.
		list_data = new ArrayList<String>();
		list_data.add("系统自带");
		list_data.add("平移切换");
		list_data.add("旋转切换");
		list_data.add("缩放切换");

		spinner.setAdapter(new MySpinnerAdapter(list_data, this));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	public void cut_btn_onclick(View v) {
		startActivity(spinner.getSelectedItemPosition());
	}

	@Override
	public void left_onclick(View v) {
		super.left_onclick(v);
		super.startActivity(IndexActivity.class, false);
	}

	public void startActivity(int position) {
		Intent intent = new Intent(this, CutActivity_Test.class);
		intent.putExtra("position", position);
		// This screen is finished before the target starts, so CutActivity_Test recreates it on
		// return. overridePendingTransition follows startActivity, as Android requires it to come
		// right after startActivity or finish.
		super.finish();
		super.startActivity(intent);
		switch (position) {
		case 0:
			break;
		case 1:
			overridePendingTransition(R.anim.actionsheet_dialog_in,
					R.anim.alpha);
			break;
		case 2:
			overridePendingTransition(R.anim.avatar_animation_right_out,
					R.anim.avatar_animation_right_in);
			break;
		case 3:
			overridePendingTransition(R.anim.del_down, R.anim.cancel_rc2);
			break;
		}
	}

}
