/*
 * Tracks whether external storage can be read or written, reads app-private files, builds and
 * creates the ucstar folders on the card, prunes old files and keeps a short-name to real-name
 * map. Each instance registers a storage broadcast receiver in its constructor and refreshes its
 * two flags on every mount or removal; finalize unregisters it. The static path helpers chain
 * through getSDPath and getUcStarSDExternalPath, so they return null when the card is not usable
 * and otherwise create any missing directory before returning the path.
 */
package com.fenrimex.finance.ucstar.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.fenrimex.finance.ucstar.utils.UcLogCat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class FileService {
	private static final String TAG = "FileService";
	private Context context;
	// 外部存储是否可用
	private boolean mExternalStorageAvailable = false;

	// 外部存储是否可写
	private boolean mExternalStorageWriteable = false;

	private BroadcastReceiver mExternalStorageReceiver;

	/**
	 * Card state codes 0, 1 and 2; valueOf(int) returns null for any other number, and parseInt
	 * maps null to 0, the same as Normal.
	 */
	public enum SdcardInfo {
		Normal(0), Error(1), UnExist(2);

		private int value;

		private SdcardInfo(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}

		public static SdcardInfo valueOf(int value) {
			for (SdcardInfo info : SdcardInfo.values()) {
				if (value == info.getValue()) {
					return info;
				}
			}
			return null;
		}

		public static int parseInt(SdcardInfo type) {
			return type != null ? type.getValue() : 0;
		}

		/**
		 * Prints the numeric code, not the constant name, e.g. Error becomes "1".
		 */
		@Override
		public String toString() {
			return String.valueOf(this.value);
		}
	}

	/**
	 * Static and defaulting to Normal; the storage receiver here does not change it, only
	 * setSdcardInfo does.
	 */
	private static SdcardInfo sdcardInfo = SdcardInfo.Normal;

	public static SdcardInfo getSdcardInfo() {
		return sdcardInfo;
	}

	public static void setSdcardInfo(SdcardInfo sdcardInfo) {
		FileService.sdcardInfo = sdcardInfo;
	}

	/**
	 * The receiver is registered right here, so each instance needs a matching unregister; the
	 * stored context serves the receiver methods and readFile.
	 */
	public FileService(Context context) {
		this.context = context;
		this.initialize();
	}

	private void initialize() {
		startWatchingExternalStorage();
	}

	/**
	 * Mounted makes both flags true, read-only mounted makes storage available but not writeable,
	 * and any other state clears both.
	 */
	void updateExternalStorageState() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
	}

	void startWatchingExternalStorage() {

		// 外部存储的状态变化广播接收者
		mExternalStorageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				UcLogCat.i(TAG, "Storage: " + intent.getData());
				updateExternalStorageState();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// The media broadcasts carry the card's file: uri, so the filter must take that scheme.
		filter.addDataScheme("file");
		context.registerReceiver(mExternalStorageReceiver, filter);
		// Sets the flags once now, since the receiver only fires on later changes.
		updateExternalStorageState();
	}

	void stopWatchingExternalStorage() {
		context.unregisterReceiver(mExternalStorageReceiver);
	}

	public boolean isExternalStorageAvailable() {
		return mExternalStorageAvailable;
	}

	public boolean isExternalStorageWriteable() {
		return mExternalStorageWriteable;
	}

	@Override
	protected void finalize() throws Throwable {
		stopWatchingExternalStorage();
		super.finalize();
	}

	public String readFile(String filename) throws IOException {
		// Opens a file in the app's private storage, so a missing name throws
		// FileNotFoundException; the finally closes the stream even when a read fails.
		FileInputStream inStream = context.openFileInput(filename);
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			inStream.close();
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		// Decodes with the platform default charset.
		return new String(data);
	}
	
	public static String getSDPath(boolean canwrite) {
		String sdDir = null;
		// With canwrite true only a mounted card counts; with canwrite false a read-only card also
		// counts; otherwise the result is null.
		boolean sdCardExist = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist && canwrite) {
			sdDir = Environment.getExternalStorageDirectory().toString();
		} else if (!canwrite
				&& (sdCardExist || android.os.Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED_READ_ONLY))) {
			sdDir = Environment.getExternalStorageDirectory().toString();
		}
		return sdDir;
	}
	public static String getUcStarSDExternalPath(boolean canwrite) {
		String ucstarPath = null;
		String sdCardPath = getSDPath(canwrite);
		if (sdCardPath != null) {
			// The other helpers hang off this folder, e.g. images go to <card>/ucstar/image.
			ucstarPath = sdCardPath + File.separator + "ucstar";
			File file = new File(ucstarPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return ucstarPath;
	}
	
	public static String getUcstarImageSDExternalPath(boolean canwrite) {
		String imgpath = null;
		String ucstarpath = getUcStarSDExternalPath(canwrite);
		if (ucstarpath != null) {
			imgpath = ucstarpath + File.separator + "image";
			File file = new File(imgpath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return imgpath;
	}
	
	public static String getUcstarRootSDExternalPath(boolean canwrite) {
		String rootpath = getUcStarSDExternalPath(canwrite);
		if (rootpath != null) {
			File file = new File(rootpath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return rootpath;
	}
	
	/**
	 * 获得下载存储的路径
	 */
	public static String getUcSTARDownLoadSDExternalPah(boolean canwrite) {
		String downloadPath = null;
		String ucstarPath = getUcStarSDExternalPath(canwrite);
		if (ucstarPath != null) {
			downloadPath = ucstarPath + File.separator + "download";
			File file = new File(downloadPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return downloadPath;
	}
	
	public static String getUcSTARAudioSDExternalPah(boolean canwrite) {
		String audioPath = null;
		String ucstarPath = getUcStarSDExternalPath(canwrite);
		if (ucstarPath != null) {
			audioPath = ucstarPath + File.separator + "audio";
			File file = new File(audioPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Unlike the other helpers, the audio path ends with a separator, so callers can
			// append a file name directly.
			audioPath = audioPath + File.separator;
		}
		return audioPath;
	}
	
	public static boolean existsImageFile(String filename) {
		// Read-only access is enough to check existence; with no usable card the answer is false.
		String imagepath = getUcstarImageSDExternalPath(false);
		if (imagepath != null) {
			File f = new File(imagepath, filename);
			return f.exists();
		}
		return false;
	}
	
	public static String getUcstarCrashSDExternalPath(boolean canwrite) {
		String crashpath = null;
		String rootpath = getUcStarSDExternalPath(canwrite);
		if (rootpath != null) {
			crashpath = rootpath + File.separator + "crash";
			File file = new File(crashpath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return crashpath;
	}
	
	public static String getUcstarXmlSettingSDExternalPath(boolean canwrite) {
		String settingpath = null;
		String rootpath = getUcStarSDExternalPath(canwrite);
		if (rootpath != null) {
			settingpath = rootpath + File.separator + "setting";
			File file = new File(settingpath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return settingpath;
	}
	
	/**
	 * Prunes rather than wipes: only files older than 30 days in the image and audio folders go,
	 * and both paths are requested as writable whatever canwrite holds.
	 */
	public static void delUcstarSDExternalPath(boolean canwrite) {
		String imgpath = getUcstarImageSDExternalPath(true);
		if (imgpath != null) {
			File f = new File(imgpath);
			deleteFile(f);
		}
		String audiopath = getUcSTARAudioSDExternalPah(true);
		if (audiopath != null) {
			File f = new File(audiopath);
			deleteFile(f);
		}
	}
	
	private static boolean _isfileTimeOut(File file) {
		boolean timeout = false;
		if (file != null) {
			long modifytime = file.lastModified();
			long currenttime = System.currentTimeMillis();
			// 30 days is 2,592,000,000 ms, above the int maximum of 2,147,483,647, so the 1000L
			// keeps the product in long arithmetic.
			long BASETIME = 1000L*60*60*24*30;  //30天是基准
			if((currenttime-modifytime)> BASETIME){
				timeout = true;
			}
		}
		return timeout;
	}

	/**
	 * 递归删除目录下超过30天未修改的文件
	 */
	public static void deleteFile(File file) {
		// listFiles returns null for a plain file or an unreadable directory, which ends the
		// recursion; directories themselves are not deleted, even when left empty.
		File[] files = file.listFiles();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					if (_isfileTimeOut(files[i])) {
						files[i].delete();
					}
				} else {
					deleteFile(files[i]);
				}
			}
		}
	}
	
	/**
	 * 文件拷贝
	 */
	public void copyfile(File fromFile, File toFile, Boolean rewrite) {
		// Does nothing unless the source is a readable file and the target's parent directory
		// exists, nor over an existing target unless rewrite is set.
		if (!fromFile.exists() || !fromFile.isFile()
				|| !fromFile.canRead() || !toFile.getParentFile().exists()
				|| (toFile.exists() && !rewrite)) {
			return;
		}

		// With rewrite set the old target is deleted first; the try-with-resources then closes
		// both streams whatever happens.
		if (toFile.exists() && rewrite) {
			toFile.delete();
		}

		try (FileInputStream fosfrom = new FileInputStream(fromFile);
				FileOutputStream fosto = new FileOutputStream(toFile)) {
			byte bt[] = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c); // 将内容写到新文件当中
			}

		} catch (Exception ex) {
			// A failed copy is only logged; the method returns normally either way.
			UcLogCat.e("readfile", ex.getMessage());
		}
	}
	
	/**
	 * Static and shared by all callers; putting the same short name again replaces its real name,
	 * and getRealName returns null for a name never put.
	 */
	private static HashMap<String, String> shotname2realname = new HashMap<String, String>();// 文件名称映射map
	
	/**
	 * 通过映射map将短文件名于原文件名映射起来
	 * 
	 * @param shotname
	 * @param realname
	 */
	public static void putShotName(String shotname, String realname) {
		shotname2realname.put(shotname, realname);
	}
	/**
	 * 根据短文件名读取原文件名
	 * 
	 * @param shotname
	 */
	public static String getRealName(String shotname) {
		return shotname2realname.get(shotname);
	}

}
