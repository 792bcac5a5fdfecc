/*
 * Activity that inflates the R.menu.web resource into its options menu and returns true so the
 * menu is shown.
 */
package com.galranix;

import android.app.Activity;
import android.view.Menu;

import com.fenrimex.finance.R;

public class MainActivity extends Activity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.web, menu);
		return true;
	}
}
