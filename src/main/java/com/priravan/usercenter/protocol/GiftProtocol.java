/*
 * Claims a gift or activation code under action GET_GIFT, sending GIFT_ID and IS_FIRST_REQUEST.
 * handleResponse sends the request itself through MarketRequester and stores the outcome in
 * claimResult, which getResult returns. parseResponse always returns null. The layout of
 * claimResult depends on the IS_SUCESSFUL value in the reply.
 */
package com.priravan.usercenter.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.network.MarketRequester;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.ServerConfig;
import com.priravan.usercenter.sdk.util.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包或激活码领取数据请求处理类
 */
public class GiftProtocol extends ApiRequest {
    /**
     * Computed once, when the class loads.
     */
    public static final String biUrl = ServerConfig.getBiUrl();
    /**礼包ID*/
    private String giftId;
    /**
     * [0] is IS_SUCESSFUL as text and [1] is STATE. Case 0 adds MESSAGE; case 1 adds GAME_KEY and
     * OBTAIN_TIME; case 2 adds REQUEST_INTERVAL, REQUEST_COUNT and the isFirstRequest value that
     * was sent.
     */
    private String[] claimResult;
    private int isFirstRequest;

    public GiftProtocol(Context context, String giftId, int isFirstRequest) {
        super(context);
        this.giftId = giftId;
        this.isFirstRequest = isFirstRequest;
    }

    @Override
    public void fillParams(JSONObject object) {
        try {
            object.put("GIFT_ID", giftId);
            object.put("IS_FIRST_REQUEST", isFirstRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPackageName() {
        return SystemUtils.getPackageNameSafe(context);
    }

    @Override
    protected String getAction() {
        return "GET_GIFT";
    }

    @Override
    protected int handleResponse(JSONObject object) {
        // Uses the default base URL; getInstance also resets the requester's retry budget to one
        // attempt.
        String ret = MarketRequester.getInstance(context).requestData(object.toString());
        if (!TextUtils.isEmpty(ret)) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(ret);
                this.resultCode = jsonObj.optInt("CODE");
                if (200 == this.resultCode) {
                    int is_sucessful = jsonObj.optInt("IS_SUCESSFUL");
                    LogUtil.error("JsonProtocol", "是否领取成功: "+is_sucessful);
                    String state = jsonObj.optString("STATE");
                    LogUtil.error("JsonProtocol", "state: "+state);
                    // Any other value leaves claimResult as it was, which may be null or an
                    // earlier result.
                    switch (is_sucessful) {
                        case 0:// 失败
                            String mean = jsonObj.optString("MESSAGE");
                            claimResult = new String[] {String.valueOf(is_sucessful), state, mean};
                            break;
                        case 1:// 成功
                            String key = jsonObj.optString("GAME_KEY");
                            LogUtil.error("JsonProtocol", "game_key: "+key);
                            String obtain_time = jsonObj.optString("OBTAIN_TIME");
                            LogUtil.error("JsonProtocol", "obtain_time"+obtain_time);
                            String pkg_name = jsonObj.optString("GAME_PKG");
                            LogUtil.error("JsonProtocol", "game_pkg: "+pkg_name);
                            claimResult = new String[] {String.valueOf(is_sucessful), state, key, obtain_time};
                            break;
                        case 2:// 失败
                            String request_interval = jsonObj.optString("REQUEST_INTERVAL");
                            LogUtil.error("JsonProtocol", "request_interval: "+request_interval);
                            String request_count = jsonObj.optString("REQUEST_COUNT");
                            LogUtil.error("JsonProtocol", "request_count: "+request_count);
                            claimResult = new String[] {String.valueOf(is_sucessful), state, request_interval, request_count, String.valueOf(isFirstRequest)};
                            break;

                        default:
                            break;
                    }
                    // These values are only logged, never stored.
                    String key = jsonObj.optString("GET_GIFT");
                    LogUtil.error("JsonProtocol", "key: "+key);
                    String obtain_time = jsonObj.optString("OBTAIN_TIME");
                    LogUtil.error("JsonProtocol", "obtain_time: "+obtain_time);

                    return 200;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this.resultCode;
    }

    @Override
    public Object parseResponse(String content) {
        return null;
    }

    @Override
    public String[] getResult() {
        return this.claimResult;
    }

}
