/*
 * Looks up installed packages through the PackageManager and reports their version codes, with -1
 * standing for a missing package. One shared instance serves all callers, and both checks build on
 * getVersionCode, so any code of 0 or below counts as not installed.
 */
package com.priravan.usercenter.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersionChecker {

    private Context context;
    private PackageManager packageManager;
    private static AppVersionChecker instance;

    private AppVersionChecker(Context context) {
        this.context = context;
        packageManager = this.context.getPackageManager();
    }

    /**
     * Only the context from the first call is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized AppVersionChecker getInstance(Context context) {
        if (instance == null) {
            instance = new AppVersionChecker(context);
        }
        return instance;
    }

    public int getVersionCode(String packageName) {
        try {
            PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
            if (pi == null) {
                return -1;
            }
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public boolean hasPackage(String packageName) {
        return getVersionCode(packageName) > 0;
    }

    /**
     * With isCheckLow the installed code must be at least specifyVersion, e.g. installed 12
     * against 10 gives true; without it the two must match exactly. A missing package gives false
     * either way.
     */
    public boolean checkVersion(String packageName, int specifyVersion, boolean isCheckLow) {
        final int versionCode = getVersionCode(packageName);
        if (versionCode > 0) {
            if (isCheckLow) {
                if (versionCode >= specifyVersion) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (specifyVersion == versionCode) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

}
