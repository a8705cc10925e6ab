/*
 * Requests "textlinks" for the app key from cpInfo. On a 200 reply, it parses the "data" array and
 * passes it to a new ConfigHandler's checkNotices together with the context. parseResponse returns
 * null in every case.
 */
package com.priravan.usercenter.sdk.protocol;

import android.app.Activity;
import android.content.Context;

import com.priravan.usercenter.sdk.control.ConfigHandler;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextLinksProtocol extends BaseProtocol {

    public TextLinksProtocol(Context context, CPInfo cpInfo) {
        super(context, cpInfo);
    }

    @Override
    public JSONObject buildBody() {
        JSONObject json = new JSONObject();
        try {
            // The key is plural, but the value is the single app key held by cpInfo.
            json.put("appkeys", cpInfo.getAppKey());
        } catch (JSONException e) {
            LogUtil.error("JsonProtocol", e);
        }
        return json;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public Object parseResponse(int code, JSONObject json) {
        LogUtil.error("JsonProtocol", "----------Textlinkid------------" + json);

        if (code == 200) {
            try {
                // "data" is read with getString and parsed again, so this works whether the server
                // sends an array or a string holding array text. A missing key throws, and the
                // catch logs it.
                JSONArray data = new JSONArray(json.getString("data"));
                // The context is cast to Activity; if it is not one, the ClassCastException is
                // caught and logged, and no notices are checked.
                new ConfigHandler(null, null, (Activity) context).checkNotices(data, context);
            } catch (Exception e) {
                LogUtil.error("JsonProtocol", "" + e);
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getActionName() {
        return "textlinks";
    }

}
