/*
 * Stores an encrypted string in a file under Url.getSavePath() and reads it back decrypted, using
 * the key argument "text" in both directions so each side matches the other. post returns the
 * file's path, or "" on a write failure. getFileValues returns the literal string "null" when the
 * file is missing or cannot be read or decrypted. getReadFileIntent opens an existing file in a
 * viewer activity through ReadUtil.
 */
package com.fenrimex.finance.util;

import android.content.Context;
import android.util.Log;

import com.fenrimex.finance.Url;
import com.galranix.util.ReadUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PostInfoToFile {

	public String post(Context con, String url, String value) {
		String values = null;
		try {
			values = com.galranix.util.Encrypt.encrypt("text", value);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		File file = new File(getFileSavePath(con));
		// mkdir creates only the last directory level, not any missing parents.
		if (!file.exists())
			file.mkdir();
		// The name is appended with no separator, so the save path or the name must supply one.
		String savePath = getFileSavePath(con) + url;
		Log.d("hdl", "savePath=" + savePath);
		File saveFile = new File(savePath);
		try {
			FileOutputStream fos = new FileOutputStream(saveFile);
			try {
				fos.write(values.getBytes());
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			savePath = "";
		} catch (IOException e) {
			e.printStackTrace();
			savePath = "";
		}
		return savePath;
	}

	private String getFileSavePath(Context mContext) {
		return Url.getSavePath();
	}

	public String getFileValues(String fileName, Context context) {
		// The four-letter string "null" is the failure value here, not a null reference.
		String readValues = "null";
		File f = new File(getFileSavePath(context) + fileName);
		Log.d("hdl", "path=" + getFileSavePath(context) + fileName);
		if (!f.exists()) {
			return readValues;
		}
		FileInputStream fis = null;
		try {
			Log.d("hdl", "file.getName()=" + f.getName());
			fis = new FileInputStream(f);
		} catch (Exception e) {
			e.printStackTrace();
			return readValues;
		}
		byte[] buffer = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// available() is used as the file size, and the whole file is taken in a single read.
			buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			bos.close();
		} catch (Exception e) {
		}
		String res = new String(buffer);
		try {
			readValues = com.galranix.util.Encrypt.decrypt("text", res);
		} catch (Exception e) {
			readValues = "null";
			e.printStackTrace();
		}
		return readValues;
	}

	public String getReadFileIntent(String path, Context con) {
		ReadUtil readU = new ReadUtil();
		File f = new File(path);
		if (f.exists()) {
			// The activity is started only when the file exists; the return value is "" either
			// way.
			con.startActivity(readU.getTextFileIntent(path, true));
		}
		return "";
	}

}
