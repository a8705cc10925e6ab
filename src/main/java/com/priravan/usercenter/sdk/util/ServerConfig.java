/*
 * Switches between development and production endpoints: each getter builds its URL from the
 * mutable dev hosts when devMode is true and returns a fixed production URL otherwise, so devMode
 * must be set before URLs are read. It also holds helpers for debug toasts, reading the comment of
 * the installed package file, and a per-user, per-day limit on a prompt whose settings live in
 * PrefsStore.
 */
package com.priravan.usercenter.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.BaseActivity;
import com.priravan.usercenter.sdk.account.PrefsStore;

public class ServerConfig {

    public static boolean devMode = false;
    public static boolean toastEnabled = false; // 是否提示warnning日志

    public static String serverHost = "http://dev2.user.vendor.example";
    public static String apiHost = "http://dev2.user.vendor.example:9501";
    public static String webHost = "http://dev2.user.vendor.example:9201/web/";
    public static String monitorHost = "http://dev2.user.vendor.example:9912";
    public static String staticHost = "http://static1.vendor.example/dev/open/html";
    public static String iHost = "http://dev.i.vendor.example/";

    
  public static String getIHost(){
	  return devMode ? iHost : "http://i.vendor.example/" ;
    }
    public static String getSdkApiUrl() {
        return devMode ? serverHost + "/web/api/sdk/1/" : "http://user.vendor.example/web/api/sdk/1/";
    }

    public static String getWebUrl() {
        return devMode ? serverHost + "/web/" : "http://user.vendor.example/web/";
    }

    public static String getBiUrl() {
        return "http://c.gamestats.example/bi_api.php";
    }
    public static String getPayUrl(){
        return devMode ? apiHost + "/web/" : "http://pay.vendor.example/web/";
    }
    public static String getUserUrl() {
        return devMode ? serverHost + "/web/" : "http://user.vendor.example/web/";
    }

    /**
     * 获取第三方登陆的url地址
     * 
     * @return
     */
    public static String getOpenLoginUrl() {
        return devMode ? serverHost + "/web/api/sdk/1/" + "open-login/"
                : "http://user.vendor.example/web/api/sdk/1/" + "open-login/";
    }


    /**
     * Only works when the context is a BaseActivity; any other context, or any exception from the
     * toast, is silently ignored.
     */
    public static void showDebugToast(Context context, String hint) {
        if (toastEnabled) {
            try {
                ((BaseActivity)context).showToast(hint, Toast.LENGTH_LONG);
            } catch(Exception e) {}
        }
    }

    /**
     * Opens the app's own installed package file at publicSourceDir as a CommentZipFile and calls
     * readZipComment; failures are only printed.
     */
    public static void verifyApk(Activity activity) {
        PackageManager localPackageManager = activity.getPackageManager();
        try {
  
            ApplicationInfo localApplicationInfo = localPackageManager.getPackageInfo(
                    activity.getPackageName(), 0).applicationInfo;
            String sourceDir = localApplicationInfo.publicSourceDir;
           
            
            CommentZipFile zipFile = new CommentZipFile(sourceDir);
            if(zipFile != null) {
                zipFile.readZipComment();
            }
        } catch (Exception localException2) {
            localException2.printStackTrace();
        }
    }
    
    /**
     * Per-user keys are the current uid followed by the key, so each signed-in user has separate
     * counters; with no user info the bare key is shared.
     */
    private static String prefixWithUid(String key) {
        if (AnzhiUserCenter.getInstance().getUserInfo() != null) {
            return AnzhiUserCenter.getInstance().getUserInfo().getUid()+key;
        }
        return key;
    }

    /**
     * Decides whether to show the prompt now and records the decision. Global settings give the
     * day gap and the showings per day; per-user keys store the last day and a remaining count
     * that decrements. Example with max times 2 and gap 0: the first call on day 100 only records
     * the day and returns false; the next two calls that day return true and leave the count at 1
     * then 0; a fourth returns false; the first call on day 101 resets the count to 1 and returns
     * true.
     */
    public static boolean shouldPromptAgain(Context context){
        boolean show = false;
        PrefsStore store = new PrefsStore(context);
        int days2Back = store.getInt(PrefKeys.KEY_BIND_MAX_DAYS, 0);
        int maxShowedTimes = store.getInt(PrefKeys.KEY_BIND_MAX_TIMES, 1);
        int lastShowDay = store.getInt(prefixWithUid(PrefKeys.KEY_LAST_SHOW_DAY), 0);
        // A false login flag or a non-positive max count disables the prompt and nothing is
        // written.
        if (store.getBoolean(PrefKeys.KEY_BIND_IS_LOGING, true) && maxShowedTimes > 0) {
            if (lastShowDay == 0) {
                store.putInt(prefixWithUid(PrefKeys.KEY_LAST_SHOW_DAY), SystemUtils.getDaysSinceEpoch());
            } else if (SystemUtils.getDaysSinceEpoch() - lastShowDay > days2Back) {
                store.putInt(prefixWithUid(PrefKeys.KEY_LAST_SHOW_DAY), SystemUtils.getDaysSinceEpoch());
                store.putInt(prefixWithUid(PrefKeys.KEY_SHOWED_TIMES), maxShowedTimes - 1);
                show = true;
            } else {
                int showedTimes = store.getInt(prefixWithUid(PrefKeys.KEY_SHOWED_TIMES), maxShowedTimes) - 1;
                if (showedTimes >= 0 && SystemUtils.getDaysSinceEpoch() == lastShowDay) {//当前天数和上次显示时间在同一天
                    store.putInt(prefixWithUid(PrefKeys.KEY_LAST_SHOW_DAY), SystemUtils.getDaysSinceEpoch());
                    store.putInt(prefixWithUid(PrefKeys.KEY_SHOWED_TIMES), showedTimes);
                    show = true;
                }
            }
        }
		return show;
    }
}
