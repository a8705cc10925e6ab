/*
 * Builds the JSON strings returned for login, payment and logout results, each tagged with a
 * callback_key naming the event and ver "1.0". It also parses a JSON array of strings into a List.
 * The build methods never throw: a JSONException is logged and whatever was put so far is
 * returned.
 */
package com.priravan.usercenter.sdk.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {

    /**
     * 登录结果的json
     * 
     * @return
     */
    public static String buildLoginResult(int state, String stateDesc, String accountName, String nickName,
            String sessionID, String memberID) {
        // A null argument leaves its key out of the result, because JSONObject.put with a null
        // value removes the mapping.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callback_key", "key_login");
            jsonObject.put("ver", "1.0");
            // code is stored as a number here but as a string in buildPayResult.
            jsonObject.put("code", state);
            jsonObject.put("code_desc", stateDesc);
            jsonObject.put("login_name", accountName);
            jsonObject.put("nick_name", nickName);
            jsonObject.put("sid", sessionID);
            jsonObject.put("uid", memberID);
        } catch (JSONException e) {
            LogUtil.error("", e);
        }
        return jsonObject.toString();
    }

    /**
     * 订单结果的json
     * 
     * @return
     */
    public static String buildPayResult(String payMethod, String payNum, String amount, String state,
            String stateDesc, String timeStamp) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callback_key", "key_pay");
            jsonObject.put("ver", "1.0");
            jsonObject.put("pay_type", payMethod);
            jsonObject.put("order_id", payNum);
            jsonObject.put("price", amount);
            jsonObject.put("code", state);
            jsonObject.put("desc", stateDesc);
            jsonObject.put("time", timeStamp);
        } catch (JSONException e) {
            LogUtil.error("", e);
        }
        return jsonObject.toString();
    }

    /**
     * 退出结果的json
     * 
     * @return
     */
    public static String buildLogoutResult() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callback_key", "key_logout");
            jsonObject.put("ver", "1.0");
        } catch (JSONException e) {
            LogUtil.error("", e);
        }
        return jsonObject.toString();
    }

    /**
     * Returns null for null, empty or malformed input, and a list otherwise. getString turns
     * elements that are not strings into text, e.g. ["a",1] gives "a" and "1".
     */
    public static List parseStringList(String json) {
        List array = null;
        if (!TextUtils.isEmpty(json)) {
            array = new ArrayList();
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int index = 0; index < jsonArray.length(); index++) {
                    array.add(jsonArray.getString(index));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                array = null;
            }
        }

        return array;
    }
}
