/*
 * Gives the demo screens a light themed window with a custom title. onCreate requests the
 * custom-title feature, so subclasses must call it before setContentView and then install their
 * title layout with setFeatureInt. Titles set afterwards are copied into the title text view.
 */
package com.galranix.ui.baseactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenrimex.finance.R;

/**
 * demo 基类：自定义标题栏（hall_layout），左边按钮返回 demo 大厅
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 自定义标题要求主题带标题栏
		setTheme(android.R.style.Theme_Light);
		super.onCreate(savedInstanceState);
		// 须在子类 setContentView 之前申请
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// The title text view exists only after the title layout is installed, so earlier titles
		// are skipped by the null check.
		TextView tv = (TextView) findViewById(R.id.hall_title_tv2);
		if (tv != null) {
			tv.setText(title);
		}
	}

	/**
	 * 标题栏左边按钮
	 */
	public void left_onclick(View v) {
		finish();
	}

	/**
	 * @params cls 要打开的 activity
	 * @params isFinish 是否关闭当前页
	 */
	public void startActivity(Class<?> cls, boolean isFinish) {
		// Overloads startActivity by class, optionally closing this screen after launching.
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		if (isFinish) {
			finish();
		}
	}
}
