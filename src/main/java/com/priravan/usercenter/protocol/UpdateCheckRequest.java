/*
 * Asks the server whether a newer build of the host app exists. fillParams adds the app's package
 * name, version code, the value from readAnzhiKey and the MD5 of its installed APK. parseResponse
 * turns the positional DATA array of a 200 reply into an UpdateInfo.
 */
package com.priravan.usercenter.protocol;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.util.Md5Util;
import com.priravan.usercenter.sdk.util.SystemUtils;
import com.priravan.usercenter.sdk.item.UpdateInfo;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheckRequest extends ApiRequest {

    public UpdateCheckRequest(Context context) {
        super(context);
    }

    @Override
    public void fillParams(JSONObject obj) {
        try {
            obj.put("APPKEY", AnzhiUserCenter.getInstance().getCPInfo().getAppKey());
            obj.put("PACKAGE_NAME", context.getPackageName());
            obj.put("APP_VERSIONCODE", SystemUtils.getVersionCode(context));
            obj.put("APP_CHANNAL", SystemUtils.readAnzhiKey(context));
            obj.put("APP_MD5", getApkMd5());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null makes ApiRequest.send drop the base PACKAGE_NAME, which fillParams then sets to this
     * app's package.
     */
    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    protected String getAction() {
        return "SDK_CHECK_UPDATE";
    }

    @Override
    public UpdateInfo parseResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        UpdateInfo item = new UpdateInfo();
        JSONObject object;
        try {
            object = new JSONObject(response);
            String data = object.optString("DATA");
            // DATA is itself JSON text holding a nine-element array; if it is missing, optString
            // gives an empty string and parsing throws.
            JSONArray jsonArray = new JSONArray(data);
            item.setAppName(jsonArray.getString(0));
            item.setVersionName(jsonArray.getString(1));
            item.setUpdateTip(jsonArray.getString(2));
            item.setUpdateUrl(jsonArray.getString(3));
            item.setUpdateType(jsonArray.getInt(4));
            item.setIncUpdateUrl(jsonArray.getString(5));
            item.setIncUpdateSize(jsonArray.getLong(6));
            item.setUpdateSize(jsonArray.getLong(7));
            item.setAppMD5(jsonArray.getString(8));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A parse error is only printed, so the caller can get an UpdateInfo with just the fields
        // read before the failure, or with none set.
        return item;
    }

    /**
     * Hashes the APK file at publicSourceDir and returns null if the package lookup or hashing
     * fails, in which case APP_MD5 is left out of the request.
     */
    public String getApkMd5() {
        String apkMd5 = null;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo;
            final String apkPath = appInfo.publicSourceDir;
            apkMd5 = Md5Util.md5Hex(new File(apkPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apkMd5;
    }

}
