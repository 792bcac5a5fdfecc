/*
 * Dialog that lets the user pick one of three theme levels with radio buttons and applies the
 * choice to the given activity through ThemeUtil. On creation it checks the child that matches
 * ThemeUtil.sTheme in reverse order: theme 0 checks child 2, and theme 2 checks child 0. Confirm
 * dismisses the dialog and applies the mirrored index; cancel only dismisses.
 */
package com.fenrimex.finance.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import com.fenrimex.finance.R;
import com.fenrimex.finance.util.ThemeUtil;

//字体大小页面选择
public class TextSizeChangeDialog extends Dialog{
	
	private RadioGroup group;
	private Button btn_sure;
	private Button btn_cancel;
	private Context context;
	private Activity activity;
	
	public TextSizeChangeDialog(Context context, Activity activity) {
		super(context);
		this.context = context;
		this.activity = activity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textsizedialog);
		group = (RadioGroup) this.findViewById(R.id.dialog_group);
		btn_sure = (Button) this.findViewById(R.id.dialog_sure);
		btn_cancel = (Button) this.findViewById(R.id.dialog_cancle);
		//按当前主题选中对应的选项
		switch (ThemeUtil.sTheme) {
		case 0:
			// performClick checks the button, so the group shows the current theme when it opens.
			group.getChildAt(2).performClick();
			break;
		case 1:
			group.getChildAt(1).performClick();
			break;
		case 2:
			group.getChildAt(0).performClick();
			break;
		default:
			break;
		}
		
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the theme change is applied to the activity.
				TextSizeChangeDialog.this.cancel();
				switch (group.getCheckedRadioButtonId()) {
				case R.id.dialog_radio1:
					ThemeUtil.changeToTheme(activity, 2);
					break;
				case R.id.dialog_radio2:
					ThemeUtil.changeToTheme(activity, 1);
					break;

				case R.id.dialog_radio3:
					ThemeUtil.changeToTheme(activity, 0);
					break;
				default:
					break;
				}
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextSizeChangeDialog.this.cancel();
			}
		});
	}
}
