/*
 * Uploads game data as "uploadgameinfo". The body takes app name, area, role, nickname, level and
 * memo from the given game info, plus the uid of the inherited user info and the request time.
 * getMsgKey is overridden to "uploadGameBean", and the reply is not parsed.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserGameInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadGameInfoProtocol extends BaseProtocol {
    /**
     * Must be non-null: buildBody reads it directly, and a NullPointerException is not caught by
     * the JSONException handler.
     */
    private UserGameInfo gameInfo;

    public UploadGameInfoProtocol(Context context, CPInfo cpInfo, UserGameInfo gameInfo) {
        super(context, cpInfo);
        this.gameInfo = gameInfo;
    }

    @Override
    public JSONObject buildBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("appName", gameInfo.getAppName());
            json.put("gameArea", gameInfo.getGameArea());
            // The uid comes from the logged-in user info, not from the game info object.
            json.put("uid", userInfo.getUid());
            json.put("userRole", gameInfo.getUserRole());
            json.put("nickName", gameInfo.getNickName());
            json.put("gameLevel", gameInfo.getGameLevel());
            json.put("memo", gameInfo.getMemo());
            json.put("time", getRequestTime());
        } catch (JSONException e) {
            LogUtil.error("", e);
        }
        return json;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public Object parseResponse(int errorCode, JSONObject pJson) {
        return null;
    }

    @Override
    public String getActionName() {
        return "uploadgameinfo";
    }

    @Override
    public String getMsgKey() {
        // Returns this fixed key in place of the base class's value.
        return "uploadGameBean";
    }
}
