/*
 * Sends an "ual" user action log. The body holds only the current uid. Business fields go into the
 * device object through addDeviceExtras, after the base class's extras, and which fields are added
 * depends on bizType from setBizType.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户行为日志
 *
 */
public class UserActionLogProtocol extends BaseProtocol {

    // 业务相关字段
    private int bizType;
    /**
     * Set only by the full constructor; the short constructor leaves these null.
     */
    private String bzId;
    private String bzType;
    private String bzIdType;
    private String bzAction;

    // 页面名
    private String[] pageNames;

    /**
     * pageNames may hold any count, but only counts of 1 or 4 are sent.
     */
    public UserActionLogProtocol(Context context, CPInfo cpInfo, String bzId,
                                 String bzType, String bzIdType, String bzAction, String... pageNames) {
        super(context, cpInfo);
        this.bzId = bzId;
        this.bzType = bzType;
        this.bzIdType = bzIdType;
        this.bzAction = bzAction;

        this.pageNames = pageNames;
    }

    /**
     * pageNames stays null here, so this form suits bizType 2 but not bizType 1.
     */
    public UserActionLogProtocol(Context context, CPInfo cpInfo, String bzAction) {
        super(context, cpInfo);
        this.bzAction = bzAction;
    }

    /**
     * Must be called before the device object is built. The default 0 matches no case, so then
     * only the base extras are added.
     */
    public void setBizType(int type) {
        bizType = type;
    }

    @Override
    protected void addDeviceExtras(JSONObject device) {
        // Calling super first means a key of the same name put below overwrites the base value.
        super.addDeviceExtras(device);
        try {
            switch (bizType) {
                // Reads all four business fields and pageNames, so it needs the full constructor.
                case 1:
                    device.put("bz_type", bzType);
                    device.put("bz_id_type", bzIdType);
                    device.put("bz_id", bzId);
                    device.put("bz_action", bzAction);
                    // 一个pagename时写pagename_down，四个时写pagename_0到pagename_3
                    if (pageNames.length == 1) {
                        device.put("pagename_down", pageNames[0]);
                    }
                    if (pageNames.length == 4) {
                        device.put("pagename_0", pageNames[0]);
                        device.put("pagename_1", pageNames[1]);
                        device.put("pagename_2", pageNames[2]);
                        device.put("pagename_3", pageNames[3]);
                    }
                    break;
                case 2:
                    // Sends only the action, which fits the three-argument constructor.
                    device.put("bz_action", bzAction);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public JSONObject buildBody() {
        JSONObject body = new JSONObject();
        try {
            // The uid is read when the body is built; the user center must already hold a user
            // info object.
            body.put("uid", AnzhiUserCenter.getInstance().getUserInfo().getUid());
        } catch (JSONException e) {
            LogUtil.error("", e);
        }
        return body;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String parseResponse(int errorCode, JSONObject pJson) {
        return null;
    }

    @Override
    public String getActionName() {
        return "ual";
    }

}
