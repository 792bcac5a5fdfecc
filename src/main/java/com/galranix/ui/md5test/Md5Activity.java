/*
 * Screen that chains three calls on one MD5Encrypt helper and shows each result in its own
 * TextView: fetch a request id, pass it to getEncrypt, then pass that result to encryptmd5.
 */
package com.galranix.ui.md5test;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenrimex.finance.R;
import com.galranix.ui.baseactivity.BaseActivity;
import com.galranix.ui.baseactivity.IndexActivity;
import com.galranix.util.MD5Encrypt;

/**
 * MD5 test activity
 *
 */
public class Md5Activity extends BaseActivity {

	private String md5str;
	private String md5str_back;
	private String requestId;

	private TextView tv_request_id;
	private TextView tv_md5str;
	private TextView tv_md5str_back;

	/**
	 * One helper instance, created in onCreate, serves all three button cases.
	 */
	private MD5Encrypt md5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupusers_fragment_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.hall_layout);

		setTitle("md5 test");

		tv_request_id = (TextView) findViewById(R.id.request_id);
		tv_md5str = (TextView) findViewById(R.id.md5str);
		tv_md5str_back = (TextView) findViewById(R.id.md5str_back);

		md5 = new MD5Encrypt();
	}

	@Override
	public void left_onclick(View view) {
		super.left_onclick(view);
		startActivity(IndexActivity.class, false);
	}

	public void btn_onclick(View v) {
		// The cases depend on press order: encrypt reads requestId stored by get_id, and decrypt
		// reads md5str stored by encrypt. Before those presses, the fields are still null.
		switch (v.getId()) {
		case R.id.get_id:
			requestId = md5.getRequestId(this);
			tv_request_id.setText(requestId);
			break;
		case R.id.encrypt:
			md5str = md5.getEncrypt(requestId);
			tv_md5str.setText(md5str);
			break;
		case R.id.decrypt:
			md5str_back = md5.encryptmd5(md5str);
			tv_md5str_back.setText(md5str_back);
			break;
		}
	}
}
