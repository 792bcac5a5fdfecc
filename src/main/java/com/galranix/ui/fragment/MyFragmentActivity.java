/*
 * A FragmentActivity subclass whose onCreate only passes the saved state on to the superclass.
 */
package com.galranix.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class MyFragmentActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
}
