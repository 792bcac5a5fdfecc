package com.fenrimex.finance.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrimex.finance.R;
import com.fenrimex.finance.ui.base.BaseActivity;
import com.fenrimex.finance.util.ThemeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextSizeChangeDialogTest {

	// 一个普通页面:文字不定字号
	public static class TextPage extends BaseActivity {
		TextView text;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			text = new TextView(this);
			setContentView(text);
		}
	}

	@After
	public void resetTheme() {
		ThemeUtil.sTheme = 0;
	}

	// 打开时选中当前字号;选"大"点确定,页面以大号字体主题重开
	@Test
	public void okRestartsActivityInChosenSize() {
		ThemeUtil.sTheme = 1;
		TextPage page = Robolectric.buildActivity(TextPage.class).setup().get();
		TextSizeChangeDialog dialog = new TextSizeChangeDialog(page, page);
		dialog.show();
		RadioGroup group = (RadioGroup) dialog.findViewById(R.id.dialog_group);
		assertEquals(R.id.dialog_radio2, group.getCheckedRadioButtonId());

		dialog.findViewById(R.id.dialog_radio1).performClick();
		dialog.findViewById(R.id.dialog_sure).performClick();

		assertFalse(dialog.isShowing());
		assertEquals(2, ThemeUtil.sTheme);
		assertTrue(page.isFinishing());
		Intent restart = shadowOf(page).getNextStartedActivity();
		assertEquals(TextPage.class.getName(), restart.getComponent().getClassName());
		TextPage again = Robolectric.buildActivity(TextPage.class, restart).setup().get();
		assertTrue(again.text.getTextSize() > page.text.getTextSize());
	}
}
