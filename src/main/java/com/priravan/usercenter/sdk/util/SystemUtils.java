/*
 * Static helpers that collect device, network, storage and CPU facts and format byte counts for
 * display. Most readers catch their own exceptions, log through LogUtil and return a default such
 * as null, 0 or an empty string, so callers must handle those values. getDeviceId stores a
 * MAC-based fallback in the login_info preferences. getDeviceInfo caches its JSON array in the
 * default preferences, so the probes run only while that cache is empty.
 */
package com.priravan.usercenter.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public class SystemUtils {
	
	private static StatFs statFs = null;
	
	public static String formatSize(long size) {
		return formatSize(size, false, true);
	}

	/**
	 * Units step by powers of 1024, and the K and low M and G branches keep decimals by scaling
	 * with integer math before dividing. For example, 5000 gives 5000*100/1024 = 488, then 4.88,
	 * so "4.88K". isShowM applies the DecimalFormat only in the two M branches with decimals.
	 * isShowDecimal matters only there.
	 */
	public static String formatSize(long size, boolean isShowM, boolean isShowDecimal){
		// 设置显示格式
		DecimalFormat formatM = new DecimalFormat(isShowDecimal ? "#.00" : "#"); // 保留两位小数
		DecimalFormat formatK = new DecimalFormat(isShowDecimal ? "#.0" : "#"); // 保留一位小数

		// Zero is reported as "0M" rather than "0B".
		if (size == 0) {
			return String.valueOf(size + "M");
		} else if (size < 1024L) {
			return String.valueOf(size + "B");
		} else if (size < 10240L) { // [1K,10K) 保留2位小数
			return new StringBuilder()
					.append(String.valueOf(size * 100L / 1024L / 100.0F))
					.append("K").toString();
		} else if ( size < 102400L ) { // [10K,100K)保留1位小数
			return new StringBuilder()
					.append(String.valueOf(size * 10L / 1024L / 10.0F))
					.append("K").toString();
		} else if (size < 1048576L) { // [100K,1M)
			return new StringBuilder().append(String.valueOf(size / 1024L))
					.append("K").toString();
		} else if (size < 10485760L) { // [1M,10M) 保留2位小数
			if (isShowM) {
				return new StringBuilder()
						.append(String.valueOf(formatM.format(size * 100L / 1024L / 1024L / 100.0F)))
						.append("M").toString();
			} else {
				return new StringBuilder()
				.append(String.valueOf(size * 100L / 1024L / 1024L / 100.0F))
				.append("M").toString();
	
			}
		} else if (size < 104857600L) { // [10M,100M)保留1位小数
			// Example: 15000000 gives 150000000/1024 = 146484, then /1024 = 143, then /10.0 =
			// 14.3, so "14.3M".
			if (isShowM) {
				return new StringBuilder()
						.append(String.valueOf(formatK.format(size * 10L / 1024L / 1024L / 10.0F)))
						.append("M").toString();
			} else {
				return new StringBuilder()
				.append(String.valueOf(size * 10L / 1024L / 1024L / 10.0F))
				.append("M").toString();
	
			}
		} else if (size < 1073741824L) { // [100M,1G)
			return new StringBuilder().append(
					String.valueOf(size / 1024L / 1024L)).append("M").toString();
		} else { // [1G,..)保留两位小数
			return new StringBuilder()
					.append(String.valueOf(size * 100L / 1024L / 1024L / 1024L / 100.0F))
					.append("G").toString();
		}
	}
	
	/**
	 * 获取应用程序的版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		int code = 0;

		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		try {
			// Returns 0 when the package lookup fails.
			info = manager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			code = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return code;
	}
	
	public static String getSdkVersion(){
		//获取SDK版本
		return "3.5.1";
	}
	public static int getSdkVersionCode(){
		return 3510;
	}
	
	/**
	 * 获取IMEI码
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			 deviceId = manager.getDeviceId();
			 // When the telephony ID is empty, a value saved earlier in login_info is reused. Only
			 // when none exists is a new one built as "anz" plus the MAC without colons and
			 // committed, so later calls return the same string.
			 if (TextUtils.isEmpty(deviceId)) {
				SharedPreferences preferences = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
				deviceId = preferences.getString("deviceId", "");
				if (TextUtils.isEmpty(deviceId)) {
					deviceId = "anz"+ getMacAddress(context).replace(":", "");
					preferences.edit().putString("deviceId", deviceId).commit();
				}
			}
			 // Logs the ID and its length. If deviceId is null here, the call throws and the catch
			 // below only logs it.
			 LogUtil.error("SysUtils", "deviceId----"+deviceId+"----------"+deviceId.length());
		} catch (Exception e) {
			LogUtil.error("SysUtils", e);
		}
		return deviceId;
	}
	
	/**
	 * IMSI 国际移动用户识别码 获取SIM卡的唯一标识 Subscriber Identification Number
	 * @param context
	 * @return
	 */
	public static String getSubscriberId(Context context){
		String imsi = null;
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			imsi = manager.getSubscriberId();
		} catch (Exception e) {
			LogUtil.error("", e);
		}
		return imsi;
	}
	
	/**
	 * WifiManager 获取Mac地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context) {
		String macaddress = null;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		try {
			WifiInfo info = wifiManager.getConnectionInfo();
			macaddress = info.getMacAddress();
		} catch (Exception e) {
			LogUtil.error("", e);
		}

		return macaddress;
	}
	
	
	/**
	 * 获取设备的网络类型
	 * 
	 * @param context
	 * @return 返回值为0表示网络不可用，返回值为1表示网络为GPRS,返回值为2表示网络为wifi
	 */
	public static int getNetworkType(Context context) {
		int type = 0;
		// Unlike isNetworkUnavailable, this checks isAvailable rather than isConnected.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			// Any other connected type, such as ethernet, is still reported as 0.
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				type = 1;
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				type = 2;
			}
		}
		return type;
	}
	
	/**
	 * 获取运行商类型
	 */
	public static int getOperatorType(Context context){
		int type = 0;
		String imsi = getSubscriberId(context);
		// Matching is by IMSI prefix. A missing SIM, an empty IMSI or any other prefix leaves 0.
		if(!TextUtils.isEmpty(imsi) ){
			//China Mobile
			if(imsi.startsWith("46000") || imsi.startsWith("46002")){
				type = 1;
			}
			//China Unicom
			else if(imsi.startsWith("46001")){
				type = 2;
			}
			//China Telecom
			else if (imsi.startsWith("46003")){
				type = 3;
			}
		}
		
		return type;
	}
	
	/**
	 * 获取填空信息占位符
	 * @param context
	 * @return
	 */
	public static String getBlankValue(Context context){
		return "";
	}

	/**
	 * 获得屏幕分辩率
	 * @param context
	 * @return
	 */
	public static String getScreenResolution(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = manager.getDefaultDisplay().getWidth();
		int height = manager.getDefaultDisplay().getHeight();
		// The smaller side comes first, so the string does not depend on orientation: a 1920 by
		// 1080 display gives "1080X1920".
		return Math.min(width, height) + "X" + Math.max(width, height);
	}
	
	/**
	 * 是否有外置SD卡
	 * @return
	 */
	public static boolean isExternalStorageMounted() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 获取CPU的支持类型
	 * @return
	 */
	public static int getCpuAbiFlags() {
		// The two ABI properties are ORed into one bitmask. Primary armeabi-v7a (2) with secondary
		// armeabi (1) gives 3, and unknown or missing values add nothing.
		int flag = getAbiFlag(getSystemProperty("ro.product.cpu.abi"));
		flag |= getAbiFlag(getSystemProperty("ro.product.cpu.abi2"));
		return flag;
	}
	
	/**
	 * 获取Flag
	 * @param str
	 * @return
	 */
	private static int getAbiFlag(String str) {
		int value = 0;
		if (!TextUtils.isEmpty(str)) {
			if ("armeabi".equals(str)) {
				value = 1;
			} else if ("armeabi-v7a".equals(str)) {
				value =  2;
			} else if ("x86".equals(str)) {
				value = 4;
			} else if ("mips".equals(str)) {
				value = 8;
			}
		}
		return value;
	}
	
	/**
	 * Returns the String value for the system property identified by key.
	 * Returns null if the key is not found or on any error.
	 */
	public static final String getSystemProperty(String key) {
		String value = null;
		try {
			// SystemProperties is not public API, so it is reached by reflection and invoked as a
			// static method with a null receiver. Any failure leaves value null.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			value = get.invoke(null, key).toString();
		} catch (ClassNotFoundException e) {
			LogUtil.error("SysUtils", e);
		} catch (SecurityException e) {
			LogUtil.error("SysUtils", e);
		} catch (Exception e) {
			LogUtil.error("SysUtils", e);
		}
		return value;
	}
	
	public static String getSimSerialNumber(Context context) {
		String simNumber = null;
		if (context != null) {
			try {
				TelephonyManager manager = (TelephonyManager) context .getSystemService(Context.TELEPHONY_SERVICE);
				simNumber = manager.getSimSerialNumber();
			} catch (Exception e) {
				LogUtil.error("SysUtils", e);
			}
		}

		return simNumber;
	}
	
	/**
	 * 获取CPU核数
	 * @return
	 */
	public static int getCpuCount() {
		int cpuNumber = 1;
		try {
			// The result is the number of entries CpuDirFilter accepts. If listFiles returns null,
			// the NullPointerException is caught like any other error and the count falls back to
			// 1.
			cpuNumber = new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter()).length;
		} catch (Exception e) {
			//Force to one cpu
			cpuNumber = 1;
		}
		return cpuNumber;
	}
	
	/**
	 * 获取CPU的Hz
	 */
	public static String getCpuMaxFreq() {
		return readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");	
	}
	
	/**
	 * 读取文件路径，获取CPU的相关信息
	 * @param path 文件路径
	 * @return
	 */
	private static String readFirstLine(String path) {
		FileReader fr = null;
		BufferedReader br = null;
		String result = null;
		try {
			fr = new FileReader(path);
			br = new BufferedReader(fr, 1024);
			result = br.readLine();
			// For /proc/version only, the third whitespace-separated token of the first line is
			// returned instead of the whole line. A missing file returns null.
			if (path.equals("/proc/version")) {
				String[] words = result.split("\\s+");
				if (words.length >= 3) {
					result = words[2];
				}
			}
		} catch (FileNotFoundException e) {
			LogUtil.error("SysUtils", e);
		} catch (IOException e) {
			LogUtil.error("SysUtils", e);
		} finally {
			try {
				if (br != null)
					br.close();
				if (fr != null)
					fr.close();
			} catch (IOException e) {
				LogUtil.error("SysUtils", e);
			}
		}
		return result;
	}
	
	/**
	 * 获取总内存
	 * 
	 * @return
	 */
	public static long getMemTotal(){
		long size = 0;
		FileReader fr = null;
		BufferedReader br = null;
		
		try {
			fr = new FileReader("/proc/meminfo");
			br = new BufferedReader(fr, 1024);
			// 取第一行的第二个字段 (kB)，换算为M
			String memTotalStr = br.readLine();
			// The first line's second field is the total in kB, rounded to MB. For "MemTotal:
			// 2048000 kB", 2048000/1024.0 = 2000, so 2000. Any error, including a parse failure,
			// returns 0.
			String[] words = memTotalStr.split("\\s+");
			size = Math.round(Integer.valueOf(words[1]) / 1024.0f);
		} catch (Throwable e) {
			LogUtil.error("SysUtils", e);
		} finally {
			try {
				if (br != null)
					br.close();
				if (fr != null)
					fr.close();
			} catch (IOException e) {
				LogUtil.error("SysUtils", e);
			}
		}
		return size;
	}
	
	@SuppressLint("NewApi")
	public static JSONArray getDeviceInfo(Context context) {
		JSONArray deviceInfo = null;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String cached = prefs.getString("key_deviceinfo", null);
		// The probes run only while the cache is missing or blank. After one success, every later
		// call returns the stored array, even if the device values change.
		if (cached == null || cached.trim().length() == 0) {
			String cpuAbi = getSystemProperty("ro.board.platform");
			int cpuNum = getCpuCount();
			String cpuSp = getCpuMaxFreq();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Large and xlarge screen layouts both count as a pad.
			boolean xlargeScr = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
			boolean largeScr = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
			boolean isPad = xlargeScr || largeScr;
			
			// Element order forms the contract with readers of this array: platform, CPU count,
			// max frequency, total memory in MB, density as a string, and the pad flag. Null
			// strings become "".
			deviceInfo = new JSONArray();
			deviceInfo.put(cpuAbi==null ? "" : cpuAbi);
			deviceInfo.put(cpuNum);
			deviceInfo.put(cpuSp==null ? "" : cpuSp);
			deviceInfo.put(getMemTotal());
			deviceInfo.put(String.valueOf(dm.density));
			deviceInfo.put(isPad);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("key_deviceinfo", deviceInfo.toString());
			editor.commit();
		}else{
			try {
				deviceInfo = new JSONArray(cached);
			} catch (JSONException e) {
				LogUtil.error("SysUtils", e);
			}			
		}
		return deviceInfo;
	}
	
	/**
	 * 计算当前日期距离1970年1月1日已经过的天数
	 * @return
	 */
	public static int getDaysSinceEpoch(){
		// Integer division truncates, so this counts whole UTC days elapsed since the epoch.
		return Integer.parseInt(String.valueOf(System.currentTimeMillis()/1000/60/60/24));
	}
	
	/**
	 * Cache directory path ending with "/": ucenter_cache on external storage, else the app's cache dir.
	 */
	public static String getCachePath(Context context) {
		// Directory creation is attempted but its result is not checked. The returned path always
		// ends with "/" so that file names can be appended directly.
		File dir = isExternalStorageMounted() ? new File(Environment.getExternalStorageDirectory(), "ucenter_cache") : context.getCacheDir();
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static String getDataDirPath(Context context){
		return context.getFilesDir().getAbsolutePath()+"/anzhi_usercenter";
	}
	
	public static String getPackageNameSafe(Context context) {
		// In devMode the package name is reported as an empty string.
		if (ServerConfig.devMode) {
			return "";
		}
		return context.getPackageName();
	}
	
	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int)(dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	public static void startMarketTimer(Context context) {
		try {
			// Each call creates a new Timer thread. The task runs at once and then every 10000 ms,
			// so repeated calls stack further timers.
			Timer timer = new Timer();
			timer.schedule(new MarketServiceTask(context), 0, 10000);
		} catch (Throwable e) {
			LogUtil.error("SysUtils", "-------failed--------");
		}
	}
	
	public static void logError(String TAG, String msg) {
		Log.e("azinitSDK", TAG + "=========>  " + msg);
	}
	
	public static String getAdDir(Context mContext) {
		String adDir = null;
		// Uses the usercenter folder on external storage when it is mounted, otherwise under the
		// cache dir. mkdir creates only the last level.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			adDir = Environment.getExternalStorageDirectory() + "/usercenter";
		} else {
			adDir = mContext.getCacheDir() + "/usercenter";
		}
		File pluginDir = new File(adDir);
		if (!pluginDir.exists()) {
			pluginDir.mkdir();
		}
		LogUtil.error("market", "adDir:"+adDir);
		return adDir;
	}
	
	/*
	 * 检查网络是否可用，不可用时返回true
	 */
	public static boolean isNetworkUnavailable(Context context) {
		NetworkInfo info = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				info = cm.getActiveNetworkInfo();
			}
		} catch (Exception e) {}

		// The result is inverted: true means there is no active network or it is not connected,
		// and an exception while querying also gives true.
		if(info == null || !info.isConnected()){
			return true;
		}
		
		return false;
	}
	
	public static String readAnzhiKey(Context context){
		String value = "";
		BufferedReader bf = null;
		try {
			// 获取assets资源管理器
			AssetManager assetManager = context.getAssets();
			// 通过管理器打开文件并读取
			bf = new BufferedReader(
					new InputStreamReader(
					assetManager.open("anzhikey")));
			String line = "";
			// Lines are joined with no separator, so line breaks in the asset are dropped. A
			// missing asset or any read error yields "".
			while ((line = bf.readLine()) != null) {
				value += line;
			}
		} catch (Exception e) {
			value = "";
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {}
			}
		}
		return value;
	}

}
