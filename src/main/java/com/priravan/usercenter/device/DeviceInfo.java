/*
 * Gathers device facts for request building: ABI flags, hidden system properties, telephony and
 * Wi-Fi identifiers, screen size, CPU core count and frequency, and total memory. The readers that
 * catch exceptions log and fall back to null, 0 or 1 rather than throw, so callers must handle
 * those values. The file-reading helpers open a reader pair inside try and close both in finally.
 */
package com.priravan.usercenter.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.priravan.usercenter.sdk.util.CpuDirFilter;
import com.priravan.usercenter.sdk.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class DeviceInfo {
	private static StatFs statFs = null;

	/**
	 * Maps a known ABI name to one bit, and unknown, empty or null names to 0, so the flags from
	 * two properties can be ORed together.
	 */
	private static int abiFlag(String strAbiType) {
		int result = 0;
		if (!TextUtils.isEmpty(strAbiType)) {
			if ("armeabi".equals(strAbiType)) {
				result = 0x01;
			} else if ("armeabi-v7a".equals(strAbiType)) {
				result = 0x02;
			} else if ("x86".equals(strAbiType)) {
				result = 0x04;
			} else if ("mips".equals(strAbiType)) {
				result = 0x08;
			}
		}
		return result;
	}

	public static int getCpuAbiFlags() {
		// For example, a primary ABI of armeabi-v7a and a secondary armeabi give 0x02 | 0x01 = 3;
		// a missing property adds 0.
		return abiFlag(getSystemProperty("ro.product.cpu.abi")) | abiFlag(getSystemProperty("ro.product.cpu.abi2"));
	}

	/**
	 * Calls the non-public android.os.SystemProperties.get by reflection; any failure is logged
	 * and yields null.
	 */
	public static final String getSystemProperty(String strProperty) {
		String strResult = null;
		try {
			Class clsTmp = Class.forName("android.os.SystemProperties");
			Method mthTmp = clsTmp.getMethod("get", String.class);
			Object objTmp = mthTmp.invoke(null, strProperty);
			strResult = objTmp.toString();
		} catch (ClassNotFoundException notFoundE) {
			LogUtil.error("market", notFoundE);
		} catch (SecurityException se) {
			LogUtil.error("market", se);
		} catch (Exception e) {
			LogUtil.error("market", e);
		}
		return strResult;
	}

	/**
	 * Returns null when context is null or the telephony call throws, for example when the
	 * permission is not granted.
	 */
	public static String getImei(Context context) {
		String imei = null;
		if (context != null) {
			try {
				TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				imei = telephonyMgr.getDeviceId();
			} catch (Exception e) {
				LogUtil.error("market", e);
				imei = null;
			}
		}

		return imei;
	}

	public static String getImsi(Context context) {
		String imsi = null;
		if (context != null) {
			try {
				TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				imsi = telephonyMgr.getSubscriberId();
			} catch (Exception e) {
				LogUtil.error("market", e);
				imsi = null;
			}
		}
		return imsi;
	}

	@Deprecated
	public static String getMacAddress(Context context) {
		String macAddress = null;
		if (context != null) {
			try {
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wi = wifiManager.getConnectionInfo();
				macAddress = wi.getMacAddress();
			} catch (Exception e) {
				LogUtil.error("market", e);
				macAddress = null;
			}
		}
		return macAddress;
	}

	public static int[] getScreenSize(Context mContext) {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		return new int[] { wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight() };
	}

	public static int getCpuCoreCount() {
		try {
			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new CpuDirFilter());
			// If listFiles returns null, reading length throws and the catch falls through to the
			// result of 1.
			return files.length;
		} catch (Throwable e) {

		}
		return 1;
	}

	/**
	 * Returns the file's first line as unparsed text, or null if it can't be read.
	 */
	public static String getMaxCpuFreq() {
		return readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
	}

	private static String readFirstLine(String strPath) {
		String strResult = null;
		BufferedReader tmpReader = null;
		FileReader fReader = null;
		try {
			fReader = new FileReader(strPath);
			tmpReader = new BufferedReader(fReader, 1024);
			String strLine = tmpReader.readLine();
			strResult = strLine;
			// Only for /proc/version is the line cut down to its third whitespace-separated token;
			// every other path returns the whole line.
			if (strPath.equals("/proc/version")) {
				String[] parts = strResult.split("\\s+");
				if (parts.length >= 3) {
					strResult = parts[2];
				}
			}
		} catch (FileNotFoundException e) {
			LogUtil.error("market", e);
		} catch (Throwable e) {
			LogUtil.error("market", e);
		} finally {
			try {
				if (tmpReader != null) {
					tmpReader.close();
				}
				if (fReader != null) {
					fReader.close();
				}
			} catch (IOException e) {
				LogUtil.error("market", e);
			}
		}
		return strResult;
	}

	/**
	 * Returns 0 if the file is missing or its first line doesn't parse.
	 */
	public static long getTotalMemoryMb() {
		long uResult = 0L;
		BufferedReader tmpReader = null;
		FileReader fReader = null;
		try {
			fReader = new FileReader("/proc/meminfo");
			tmpReader = new BufferedReader(fReader, 1024);
			String strLine = tmpReader.readLine();
			String[] aLine = strLine.split("\\s+");
			// The first line of /proc/meminfo is label, number, unit; e.g. "MemTotal: 2048000 kB"
			// splits so index 1 is 2048000, and 2048000 / 1024 rounds to 2000.
			int tmpValue = Integer.valueOf(aLine[1]);
			uResult = Math.round(tmpValue / 1024F);
		} catch (Throwable e) {
			LogUtil.error("market", e);
		} finally {
			try {
				if (tmpReader != null) {
					tmpReader.close();
				}
				if (fReader != null) {
					fReader.close();
				}
			} catch (IOException e) {
				LogUtil.error("market", e);
			}
		}
		return uResult;
	}
}
