/*
 * Queries one page of gift packages through the querypackages action and turns the reply into
 * GiftbagInfo objects. The body sends the session token, this app's package name, the page number
 * and the query type. parseResponse builds the list and keeps the total gift count, which callers
 * read afterwards through getGiftCount. The constructor's timestamp is not sent; it is only handed
 * back by getTimestamp.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.GiftbagInfo;
import com.priravan.usercenter.sdk.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>查询礼包协议</p>
 */
public class QueryPackagesProtocol extends BaseProtocol {
    // 查询类型
    private int queryType;
    private long timestamp;

    // 查询当前页
    private int currentPage;

    /**
     * Total from the last 200 reply, read from giftcount. It stays 0 until parseResponse has run
     * with code 200.
     */
    private int giftCount;

    public QueryPackagesProtocol(Context mContext, CPInfo cp, int queryType, int currentPage, long timestamp) {
        super(mContext, cp);
        this.queryType = queryType;
        this.currentPage = currentPage;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getActionName() {
        return "querypackages";
    }

    @Override
    public JSONObject buildBody() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("sessiontoken", AnzhiUserCenter.getInstance()
                    .getSessionToken());
            obj.put("pagckagename", SystemUtils.getPackageNameSafe(context));
            obj.put("currentPage", currentPage);
            obj.put("queryType", queryType);
        } catch (Exception e) {
        }
        return obj;
    }

    @Override
    public List parseResponse(int code, JSONObject object) {
        List<GiftbagInfo> pbInfoList = null;
        if (200 == code) {
            pbInfoList = new ArrayList<GiftbagInfo>();
            giftCount = object.optInt("giftcount");
            JSONArray array = object.optJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                pbInfoList.add(parseGiftbag(array.optJSONObject(i)));
            }

        }
        return pbInfoList;
    }

    /**
     * Missing numeric fields become 0 and missing text fields become empty strings. validtime maps
     * to the end-time string and fromserverid to the service id.
     */
    private GiftbagInfo parseGiftbag(JSONObject obj) {
        GiftbagInfo pbb = new GiftbagInfo();
        pbb.setGiftId(obj.optLong("giftid"));
        pbb.setGiftName(obj.optString("giftname"));
        pbb.setEndtime_st(obj.optString("validtime"));
        pbb.setActivationKey(obj.optString("activationkey"));
        pbb.setGiftIcon(obj.optString("giftIcon"));
        pbb.setObtainTime(obj.optLong("gettime"));
        pbb.setServiceId(obj.optString("fromserverid"));
        return pbb;
    }

    public int getGiftCount() {
        return giftCount;
    }
}
