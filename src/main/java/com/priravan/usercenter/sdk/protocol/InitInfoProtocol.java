/*
 * Fetches startup configuration and notices through the initinfo action and applies them. The body
 * sends the request time and the app key under the appkeys key. parseResponse takes the configs
 * and notices strings and gives them, with the activity, to a ConfigHandler, whose loadConfig does
 * the applying.
 */
package com.priravan.usercenter.sdk.protocol;

import android.app.Activity;

import com.priravan.usercenter.sdk.control.ConfigHandler;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InitInfoProtocol extends BaseProtocol {
    private final String configKey = "configs";
    private final String noticeKey = "notices";
    private final String appKeyKey = "appkeys";
    /**
     * The Activity is kept apart from the base context because ConfigHandler is constructed with
     * it.
     */
    private Activity activity;

    public InitInfoProtocol(Activity activity, CPInfo cpInfo) {
        super(activity, cpInfo);
        this.activity = activity;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getActionName() {
        return "initinfo";
    }

    @Override
    public JSONObject buildBody() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("time", getRequestTime());
            obj.put(appKeyKey, cpInfo.getAppKey());
        } catch (JSONException e) {
            LogUtil.error("JsonProtocol", e);
        }
        return obj;
    }

    @Override
    public String parseResponse(int code, JSONObject object) {
        LogUtil.error("JsonProtocol", "" + object);
        try {
            String configs = object.optString(configKey);
            String notices = object.optString(noticeKey);
            ConfigHandler handler = new ConfigHandler(configs, notices, activity);
            handler.loadConfig();
        } catch (Exception e) {
            LogUtil.error("JsonProtocol", e);
            e.printStackTrace();
        }
        return null;
    }
}
