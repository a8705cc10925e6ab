/*
 * Requests content for several app keys at once through the gcontent action, and hands the
 * returned data to the message store.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.control.MsgControl;
import com.priravan.usercenter.sdk.item.CPInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * <p>根据信息ID查询信息协议</p>
 */
public class GiftContentProtocol extends BaseProtocol {
    /**
     * A raw list whose elements are cast to String one by one when the body is built.
     */
    private List appkeyIds;

    public GiftContentProtocol(Context mContext, CPInfo cp, List appkeyIds) {
        super(mContext, cp);
        this.appkeyIds = appkeyIds;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getActionName() {
        return "gcontent";
    }

    @Override
    public JSONObject buildBody() {
        // Joins the ids with commas and no spaces, so [a, b, c] becomes a,b,c; an empty list gives
        // an empty string.
        StringBuffer sb=new StringBuffer();
        for (int i = 0; i < appkeyIds.size(); i++) {
            if (i==0) {
                sb.append((String) appkeyIds.get(i));
            }else{
                sb.append(","+(String) appkeyIds.get(i));
            }
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("sessiontoken", userCenter.getSessionToken());
            obj.put("appkeyIds", sb.toString());
        } catch (Exception e) {
        }
        return obj;
    }

    @Override
    public Object parseResponse(int code, JSONObject object) {
        // Only on 200 is the data field passed to MsgControl for storage, as a string that is
        // empty when absent. The method returns null either way.
        if (code==200) {
            String body=object.optString("data");
            //存储GiftContent信息
            MsgControl.getInstance(context).saveMessages(body);
        }
        return null;
    }

}
