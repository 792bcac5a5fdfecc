/*
 * Small static helpers for the IM screens: parsing message XML with dom4j, hiding the keyboard,
 * checking external storage state, making random strings, formatting the current time and parsing
 * integers without throwing.
 */
package com.fenrimex.finance.ucstar.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenrimex.finance.R;
import com.fenrimex.finance.ucstar.tool.FileService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

public class UcStringUtil {

	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

	/**
	 * 解析消息内容为XML文档，不是合法XML时返回null
	 */
	public static Document parseMessage(String xml) {
		try {
			// Returns null instead of throwing on malformed input and logs the whole input, so
			// callers must check for null.
			return DocumentHelper.parseText(xml);
		} catch (DocumentException e) {
			UcLogCat.e("UcStringUtil", "消息解析失败:" + xml);
			return null;
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideInputMothed(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 检查SD卡，不可用时提示并记下状态
	 */
	public static boolean detectSDCard(Context context) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			FileService.setSdcardInfo(FileService.SdcardInfo.Normal);
			return true;
		}
		// Records the result in FileService in every case. Mounted records Normal and returns
		// true. Removed records UnExist with a toast. Any other state, such as read-only or
		// unmounted, records Error with its own toast. Both non-mounted cases return false.
		if (Environment.MEDIA_REMOVED.equals(state)) {
			FileService.setSdcardInfo(FileService.SdcardInfo.UnExist);
			Toast.makeText(context, R.string.sdcard_unexist, Toast.LENGTH_SHORT).show();
		} else {
			FileService.setSdcardInfo(FileService.SdcardInfo.Error);
			Toast.makeText(context, R.string.sdcard_error, Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * 指定长度的随机串(小写字母和数字)
	 */
	public static String getRandomString(int length) {
		Random random = new Random();
		StringBuffer buffer = new StringBuffer();
		// Each character is drawn uniformly from 36 lowercase letters and digits using a new
		// Random; a length of 0 or less gives an empty string.
		for (int i = 0; i < length; i++) {
			buffer.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
		}
		return buffer.toString();
	}

	/**
	 * 当前时间，格式与收到消息的时间相同
	 */
	public static String getDate() {
		// A new SimpleDateFormat per call uses the default time zone and locale with a 24-hour
		// clock.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static int parseIntegerNoException(String str) {
		try {
			// Trims first, so " 42 " gives 42; null, empty, non-numeric or out-of-int-range input
			// all give 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
