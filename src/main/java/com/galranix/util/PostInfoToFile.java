/*
 * Writes a string to a file after passing it through Encrypt.encrypt, and reads it back through
 * Encrypt.decrypt, with "text" as the first argument both times. post returns the full path, and
 * getFileValues takes that path back.
 */
package com.galranix.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 設備信息存到文件
 * 
 */
public class PostInfoToFile {

	/**
	 * @description 存入文件
	 * @params values 要存儲的內容
	 * @params fileName 檔名
	 * @return 文件路徑，寫入失敗時為空字串
	 **/
	public String post(Context context, String fileName, String values) {
		String cryValues = null;
		try {
			// Encryption runs before any file work, so a failure here returns "" without creating
			// a directory or file.
			cryValues = Encrypt.encrypt("text", values);
			Log.d("text", cryValues);
		} catch (Exception e1) {
			e1.printStackTrace();
			return "";
		}

		File file = new File(getFileSavePath(context));

		if (file.exists() == false) {
			file.mkdir();
		}

		// The file sits directly in the chosen directory: external storage root when mounted,
		// otherwise the app's files directory.
		fileName = getFileSavePath(context) + File.separator + fileName;

		File fileFile = new File(fileName);
		try {
			FileOutputStream fos = new FileOutputStream(fileFile);
			fos.write(cryValues.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A write failure also yields "", the same value as an encryption failure.
			fileName = "";
		} catch (IOException e) {
			e.printStackTrace();
			fileName = "";
		}

		return fileName;
	}

	/** 取得軟體檔存儲路徑 */
	private String getFileSavePath(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return context.getFilesDir().getAbsolutePath();
		}
	}

	/**
	 * @description 通過文件獲取值
	 * @params filename 文件路徑
	 * @params contex context
	 * @return 解密後的內容
	 **/
	public String getFileValues(String filename, Context contex) {
		File file = new File(filename);
		String res = "";
		/** 判斷文件是否存在 */
		if (!file.exists()) {
			// Failures return distinct values: "null3" for a missing file, "null1" when opening
			// fails, and "" when reading or decryption fails.
			return "null3";
		}

		FileInputStream fis = null;
		try {

			/** 讀取文件 */
			Log.d("text", filename);
			Log.d("text", file.getName());
			fis = new FileInputStream(file);

		} catch (Exception e) {
			e.printStackTrace();
			return "null1";
		}
		byte[] buffer = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			// The buffer is sized by available() and filled with a single read call.
			buffer = new byte[fis.available()];
			fis.read(buffer);

			fis.close();
			bos.close();

		} catch (Exception e) {
			e.printStackTrace();
			try {
				fis.close();
			} catch (IOException e1) {
			}
			return "";
		}
		res = new String(buffer);

		try {
			Log.d("text", "get+=" + res);
			res = Encrypt.decrypt("text", res);
		} catch (Exception e) {
			e.printStackTrace();
			res = "";
		}

		return res;

	}

	/**
	 * @description 讀取文本文件
	 * @params filesName String 文件路徑
	 * @return 空字串
	 **/
	public String getReadFileIntent(String filesName, Context context) {
		String values = "";

		ReadUtil ru = new ReadUtil();
		File file = new File(filesName);

		/** 判斷文件是否存在 */
		if (file.exists()) {
			// Only an existing file is handed to the activity built by ReadUtil. The method
			// returns "" in every case.
			context.startActivity(ru.getTextFileIntent(filesName, true));
		}

		return values;
	}

}
