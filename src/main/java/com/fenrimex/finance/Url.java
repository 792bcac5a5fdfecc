/*
 * Loads settings.properties from this class's package once and keeps the environment, server
 * address and IM host and port read from it. It also holds fixed transaction codes, local file
 * names and public mutable fields for login-time state. The URL builders prepend SERVER to fixed
 * paths. If the properties file cannot be read, the exception is printed, every lookup falls back
 * to the empty string, and the URLs become bare paths.
 */
package com.fenrimex.finance;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.fenrimex.finance.entity.PickEntity;
import com.fenrimex.finance.entity.ShowEntity;
import com.fenrimex.finance.util.LogcatHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 服务器地址、交易码与登录后的全局状态。地址取自随应用发布的 settings.properties。
 */
public class Url {

	/**
	 * The static block must stay above SETTING and SERVER. Static initializers run in text order,
	 * so moving those fields above it would read an empty Properties object and leave both as
	 * empty strings.
	 */
	private static final Properties SETTINGS = new Properties();
	static {
		try {
			InputStream in = Url.class.getResourceAsStream("settings.properties");
			SETTINGS.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 运行环境 */
	public static String SETTING = SETTINGS.getProperty("setting", "");
	/** 后台服务器 */
	public static String SERVER = SETTINGS.getProperty("server", "");

	// 交易码
	public static final String LOGINCODE_INIT = "0000001";
	public static final String LOGINCODE_YANZ = "0000000";
	public static final String HALL_CODE_FIND = "0000002";
	public static final String HALL_CODE_SAVE = "0000003";
	public static final String USER_HABIT = "0000006";

	// 本地文件名
	public static final String FIRSIN = "firstin";
	public static final String CULTURE = "culture";

	public static LogcatHelper log;
	public static int[] metrics;
	public static boolean isUpdate = false;
	public static boolean isAutomationLogin = false;
	public static String result = "";
	public static String id = "";
	public static String flag = "";
	public static String userid = "";
	public static String userCode = "";
	public static String departmentId = "";
	public static String comCode = "";
	public static String taskCount = "";
	public static JSONObject user_info;
	public static String newMsgCountFy = "";
	public static String newMsgCountCq = "";
	public static List<PickEntity> picks_all = new ArrayList<PickEntity>();
	public static List<PickEntity> picks_delete = new ArrayList<PickEntity>();
	public static ArrayList<ShowEntity> showentity = new ArrayList<ShowEntity>();
	public static String isshow = "0";
	public static int allnumber;
	public static int pageNo;
	public static String img_url = "";
	public static String bx_url = "";

	/**
	 * The URL ends with an empty requestBodyJson parameter, so the caller appends the request
	 * body; for HALL_CODE_FIND it gives
	 * SERVER/msp/access/doSubmit.do?transCode=0000002&requestBodyJson=.
	 */
	public static String getHttpUrl(String transCode) {
		return SERVER + "/msp/access/doSubmit.do?transCode=" + transCode
				+ "&requestBodyJson=";
	}

	/**
	 * Returns exactly what getHttpUrl returns for the same code.
	 */
	public static String getTaskCount(String transCode) {
		return getHttpUrl(transCode);
	}

	/**
	 * Ends with userid= so that the caller appends the user id.
	 */
	public static String getYuSuanCount() {
		return SERVER + "/msp/yusuan/count.do?userid=";
	}

	public static String getPerInformation() {
		return SERVER + "/msp/html/perInformation.html";
	}

	public static String upImageUrl() {
		return SERVER + "/msp/file/uploadImage.do";
	}

	/**
	 * Read from the loaded settings on every call; returns the empty string when the uc.ip or
	 * uc.port key is absent.
	 */
	public static String getUCIP() {
		return SETTINGS.getProperty("uc.ip", "");
	}

	public static String getUCPort() {
		return SETTINGS.getProperty("uc.port", "");
	}

	/**
	 * Built from the external storage root with a trailing slash, so getSavePath(name) can append
	 * a bare file name.
	 */
	public static String getSavePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/finance/";
	}

	public static String getSavePath(String fileName) {
		return getSavePath() + fileName;
	}

	/**
	 * Returns the versionName of this app's own package, or the empty string if the package
	 * manager cannot find it.
	 */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
