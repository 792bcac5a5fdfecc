/*
 * EditText that handles paste itself, so face names in pasted text get face spans before
 * insertion; every other context-menu action keeps the default behavior.
 */
package com.fenrimex.finance.ucstar.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天输入框：粘贴的文字里的表情名(face_001.gif)重新显示为表情
 */
public class EditTextPaste extends EditText {
	public EditTextPaste(Context context) {
		super(context);
	}

	public EditTextPaste(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextPaste(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// Only the first clip item is pasted, coerced to plain text, so any formatting from the
		// source is dropped.
		if (id != android.R.id.paste || !clip.hasPrimaryClip()) {
			return super.onTextContextMenuItem(id);
		}
		SpannableString text = new SpannableString(clip.getPrimaryClip().getItemAt(0).coerceToText(getContext()));
		AnimationSpan.setFaceSpans(getContext(), text);
		// The pasted text replaces the current selection, or goes in at the cursor when nothing is
		// selected; returning true stops the default paste from inserting it a second time.
		getText().replace(getSelectionStart(), getSelectionEnd(), text);
		return true;
	}
}
