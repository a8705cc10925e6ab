/*
 * Base for one request and reply exchange posted through MarketRequester. send builds a JSON
 * envelope of action, RSA-encrypted device data, session token, app key and timestamps, then lets
 * the subclass add its own fields through fillParams before handleResponse posts it. The reply's
 * CODE and MSG are stored on the instance, and only a 200 code reaches the subclass's
 * parseResponse, whose value becomes getResult. Each instance holds the state of its last
 * exchange, so results are read after send returns.
 */
package com.priravan.usercenter.protocol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.priravan.usercenter.device.DeviceInfo;
import com.priravan.usercenter.device.RsaEncryptor;
import com.priravan.usercenter.network.MarketRequester;
import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.SystemUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest {

    private final String protocolVersion = "1";
    private final String anzhiFlagKey = "ISANZHI";
    private String sessionKey = "SID";
    private String appKeyName = "APPKEY";

    public final String resolutionKey = "RESOLUTION";
    public final String deviceIdKey = "DEVICEID";
    public final String modelKey = "MODEL_NO";
    public final String abiKey = "ABI";
    public final String imsiKey = "IMSI";
    public final String imeiKey = "IMEI";
    public final String macKey = "MAC";
    public final String diKey = "DI";

    public Context context;
    private String message = "";
    /**
     * Starts at -1 and stays there when no reply arrives or the reply is not valid JSON; a reply
     * without CODE gives 0.
     */
    public int resultCode = -1;
    protected Object result;
    private int anzhiFlag;

    protected AnzhiUserCenter userCenter;

    public ApiRequest(Context context) {
        this.context = context;
        userCenter = AnzhiUserCenter.getInstance();
    }

    public String getMessage() {
        return message;
    }

    public Object getResult() {
        return result;
    }

    protected abstract String getAction();

    public abstract void fillParams(JSONObject obj);

    public abstract String getPackageName();

    public abstract Object parseResponse(String response);

    /**
     * Returns resultCode; an exception while building or sending is logged and leaves the code
     * unchanged, -1 on a first call.
     */
    public int send() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("KEY", getAction());
            requestJson.put("ED", encryptParams());
            requestJson.put(sessionKey, userCenter.getSessionToken());
            requestJson.put(appKeyName, userCenter.getCPInfo().getAppKey());
            requestJson.put("PACKAGE_NAME", getPackageName());
            // TIME_STAMP is in whole seconds, while the TIME inside the encrypted device data is
            // in milliseconds.
            requestJson.put("TIME_STAMP", System.currentTimeMillis() / 1000);
            requestJson.put("VR", getVersionTag());

            // Called after the base fields so a subclass can overwrite them; a null from
            // getPackageName removes PACKAGE_NAME, since org.json's put drops a key whose value is
            // null.
            fillParams(requestJson);

            resultCode = handleResponse(requestJson);
            // the session token is kept out of the log
            JSONObject logJson = new JSONObject(requestJson.toString());
            logJson.remove(sessionKey);
            LogUtil.debug("market", logJson.toString());
        } catch (Exception e) {
            LogUtil.error("market", e);
        }
        return resultCode;
    }

    protected int handleResponse(JSONObject requestJson) {
        MarketRequester marketRequester = MarketRequester.getInstance(context);
        String result = marketRequester.requestData(requestJson.toString());
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resultJson = new JSONObject(result);
                resultCode = resultJson.optInt("CODE");
                message = resultJson.optString("MSG");

                // Other codes leave result as an earlier exchange set it, so check resultCode
                // before reading getResult.
                if (200 == resultCode) {
                    this.result = parseResponse(resultJson.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return resultCode;
    }

    public String encryptParams() {
        return RsaEncryptor.encrypt(buildDeviceInfo());
    }

    protected String getVersionTag() {
        return "1";
    }

    protected String buildDeviceInfo() {
        JSONObject deviceJson = new JSONObject();
        try {
            // RESOLUTION is width*height, e.g. 720*1280.
            deviceJson.put(resolutionKey, DeviceInfo.getScreenSize(context) == null ? "" : DeviceInfo.getScreenSize(context)[0] + "*"
                    + DeviceInfo.getScreenSize(context)[1]);
            deviceJson.put(imeiKey, TextUtils.isEmpty(DeviceInfo.getImei(context)) ? "" : DeviceInfo.getImei(context));
            deviceJson.put(deviceIdKey, getDeviceId());
            deviceJson.put(modelKey, TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL);
            deviceJson.put(abiKey, DeviceInfo.getCpuAbiFlags());

            deviceJson.put("APP_PACKAGE", context.getPackageName());

            deviceJson.put(imsiKey, TextUtils.isEmpty(DeviceInfo.getImsi(context)) ? "" : DeviceInfo.getImsi(context));
            deviceJson.put(macKey, TextUtils.isEmpty(DeviceInfo.getMacAddress(context)) ? "" : DeviceInfo.getMacAddress(context));

            deviceJson.put(diKey, buildHardwareInfo());

            deviceJson.put("VERSION", SystemUtils.getSdkVersion());
            deviceJson.put("VERSIONCODE", SystemUtils.getSdkVersionCode());
            deviceJson.put("FIRMWARE", Build.VERSION.SDK_INT);
            deviceJson.put(anzhiFlagKey, anzhiFlag);
            deviceJson.put("TIME", System.currentTimeMillis());

            LogUtil.debug("market", deviceJson.toString());
            return deviceJson.toString();
        } catch (JSONException e) {
            LogUtil.debug("market", e + "");
            e.printStackTrace();
        }
        // Returns null if any put fails.
        return null;
    }

    /**
     * Falls back from IMEI to Wi-Fi MAC to IMSI, and to a fixed fallback string when all three are
     * empty.
     */
    private CharSequence getDeviceId() {
        String deviceId = DeviceInfo.getImei(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceInfo.getMacAddress(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = DeviceInfo.getImsi(context);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = "000000000000000";
                }
            }
        }
        return deviceId;
    }

    @SuppressLint("NewApi")
    public JSONArray buildHardwareInfo() {
        String processor = DeviceInfo.getSystemProperty("ro.board.platform");
        int nCPUCore = DeviceInfo.getCpuCoreCount();
        String strCpuFreq = DeviceInfo.getMaxCpuFreq();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        boolean bXlarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        boolean bLarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean isLargeScreen = bXlarge || bLarge;
        JSONArray array = new JSONArray();
        array.put(processor == null ? "" : processor);
        array.put(nCPUCore);
        array.put(strCpuFreq == null ? "" : strCpuFreq);
        array.put(DeviceInfo.getTotalMemoryMb());
        array.put(String.valueOf(metrics.density));
        array.put(isLargeScreen);
        return array;
    }
}
