package com.galranix.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.List;

public class GetDeviceInfo {
	private TelephonyManager tm = null;

	public GetDeviceInfo(Context context) {
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

	}

	/**
	 * 獲得手機型號
	 * 
	 * @return "Product Model: " 加上型號、SDK 版本與系統版本，以逗號分隔
	 */
	public String getDeviceMODEL() {
		String mobileInfo = "";
		mobileInfo = "Product Model: " + android.os.Build.MODEL + ","
				+ android.os.Build.VERSION.SDK + ","
				+ android.os.Build.VERSION.RELEASE;

		return mobileInfo;

	}

	// 1.
	// getCallState():Returns the state of the device's primary (voice) call.

	// 2.
	// getCellLocation()
	// 需要允许访问定位权限

	// 3.
	// getDataActivity()
	/**
	 * 返回当前的数据活动状态。
	 * 如情况DATA_ACTIVITY_NONE,DATA_ACTIVITY_IN,DATA_ACTIVITY_OUT,DATA_ACTIVITY_INOUT
	 * DATA_ACTIVITY_DORMANT
	 * 
	 * @return 数据活动状态
	 */
	public int getDataActivity() {
		return tm.getDataActivity();

	}

	// 4.getDataState()
	/**
	 * 返回数据交互的信息.
	 * 
	 * @return 数据正在发送，接受或者断开连接.例如PDP在建立或断开的过程中
	 */
	public int getDataState() {
		return tm.getDataState();

	}

	// 5.getDeviceId()
	// Returns the unique device ID,for example, theIMEI for GSM and the
	// MEID orESN for CDMA phones
	// 需要具有获得电话的状态权限的许可
	public String getDeviceId() {
		return tm.getDeviceId();

	}

	// 7.getLine1Number()
	// Returns the phone number string for line 1, for example, the MSISDN
	// for a GSM phone
	public String getLine1Number() {
		return tm.getLine1Number();

	}

	// 8.
	// getNeighboringCellInfo()
	/**
	 * 读取相邻基站的各项信息
	 * 
	 * @return 相邻基站信息列表
	 */
	public List<NeighboringCellInfo> getNeighboringCellInfo() {
		List<NeighboringCellInfo> infos = null;
		infos = tm.getNeighboringCellInfo();
		if (infos == null) {
			return null;
		}

		for (NeighboringCellInfo info : infos) {
			info.getCid();
			info.getLac();
			info.getNetworkType();
			info.getPsc();
			info.getRssi();

		}
		return infos;

	}

	// 9.getNetworkCountryIso()
	/**
	 * 返回国家的MCC代码的ISO编码格式
	 * 
	 * @return 国家的MCC代码的ISO编码格式
	 */
	public String getNetworkCountryIso() {
		return tm.getNetworkCountryIso();

	}

	// 14.
	// getSimCountryIso()
	// Returns the ISO country code equivalent for the SIM provider's
	// country code.

	// 17.
	// getSimSerialNumber()
	// 需要允许读电话的状态权限
	// 需要SIM卡提供商的序列号。

	// 19.
	// getSubscriberId()
	// Returns the unique subscriber ID, for example, the IMSI for a GSM
	// phone.
	// 需要允许读电话的状态权限
	// 返回手机sim的IMSI序列号，如果是GSM手机，相当于唯一设备码

	// 20.
	// getVoiceMailAlphaTag()
	// 检索存储在SIM卡上的语音信箱标识符

	// 22.
	// hasIccCard()
	// 判断手机的SIM卡是否存在

	public int getCellLocation() {
		tm.getCellLocation();
		CellLocation.requestLocationUpdate();

		return 1;
	}

	public int getCallState() {
		return tm.getCallState();
	}

	public String getDeviceSoftwareVersion() {
		return tm.getDeviceSoftwareVersion();
	}

	public String getNetworkOperator() {
		return tm.getNetworkOperator();
	}

	public String getSimOperator() {
		String SimOperator = "";
		String simSerialNumber = tm.getSimOperator();

		SimOperator = simSerialNumber + "-" + tm.getSimOperatorName();

		return SimOperator;
	}

	public int getNetworkType() {
		return tm.getNetworkType();

	}

	public String getNetworkOperatorName() {
		return tm.getNetworkOperatorName();

	}

	public String getSubscriberId() {
		return tm.getSubscriberId();

	}

	public String getSimSerialNumber() {
		return tm.getSimSerialNumber();

	}

	public String getSimCountryIso() {
		return tm.getSimCountryIso();

	}

	public int getSimState() {
		return tm.getSimState();

	}

	public int getPhoneType() {
		return tm.getPhoneType();
	}

	public String getVoiceMailNumber() {
		boolean flag = tm.hasIccCard();
		return tm.getVoiceMailNumber();

	}

	public boolean isNetworkRoaming() {
		boolean flag = tm.isNetworkRoaming();

		return flag;
	}

	public String getVoiceMailAlphaTag() {

		String info = tm.getVoiceMailAlphaTag();
		return info;

	}

	public String getVersionName(Context context) {
		String version = "";

		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * Get screen size in pixels
	 * 
	 * @param context
	 * @return The specific data of resolution int[] = {width,height}
	 */
	public int[] getMetrics(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

}
