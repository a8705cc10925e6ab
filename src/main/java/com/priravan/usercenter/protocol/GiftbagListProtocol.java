/*
 * Fetches one page of gift bags for a caller-supplied action and package, sending LIST_INDEX_START
 * and LIST_INDEX_SIZE. parseResponse records SOFTNAME, then turns DATA into GiftbagInfo items.
 * listCount holds the number of raw entries, and getListCount exposes it after a parse.
 */
package com.priravan.usercenter.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftbagListProtocol extends ApiRequest {
    private String packageName;
    private String action;
    private String indexStartKey = "LIST_INDEX_START";
    private String indexSizeKey = "LIST_INDEX_SIZE";
    private String softName;
    private int listCount;
    private int listIndexStart;
    private int listIndexSize;

    public GiftbagListProtocol(Context context, String action, String packageName, int listIndexStart, int listIndexSize) {
        super(context);
        this.action = action;
        this.packageName = packageName;
        this.listIndexStart = listIndexStart;
        this.listIndexSize = listIndexSize;
    }

    @Override
    public void fillParams(JSONObject object) {
        try {
            object.put(indexStartKey, listIndexStart);
            object.put(indexSizeKey, listIndexSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    protected String getAction() {
        return action;
    }

    @Override
    public List parseResponse(String content) {
        List list = null;
        JSONObject response;
        try {
            response = new JSONObject(content);
            softName = response.optString("SOFTNAME");
            String DATA = response.optString("DATA");
            list = parseGiftList(DATA);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return list;
    }

    public String getSoftName() {
        return softName;
    }

    /**
     * 解析礼包列表
     * @param dataString
     * @return
     */
    public List parseGiftList(String dataString) {
        List giftList = null;
        if (!TextUtils.isEmpty(dataString)) {
            giftList = new ArrayList();
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(dataString);
                // Counts the raw entries before any of them is parsed.
                listCount = jsonArray.length();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // 解析单个礼包信息
                    JSONArray jsonObj = new JSONArray(jsonArray.getString(i));
                    GiftbagInfo item = new GiftbagInfo();
                    item.setGiftId(jsonObj.getLong(0));// 礼包_id
                    item.setGiftIcon(jsonObj.getString(1));// 图标icon
                    item.setGiftName(jsonObj.getString(2));// 礼包_title
                    item.setPackagename(jsonObj.getString(3));// 礼包_关联应用包名
                    item.setStartime_st(jsonObj.getString(4));// 礼包_开始时间
                    item.setEndtime_st(jsonObj.getString(5));// 礼包_结束时间
                    item.setGift_txt(jsonObj.getString(6));// 礼包_简介
                    item.setRemainNumber(jsonObj.getInt(7));// 剩余数量
                    item.setAllNumber(jsonObj.getInt(10));// 总个数
                    item.setAppSize(jsonObj.getLong(11));// 关联应用_应用大小
                    item.setAppVersionCode(jsonObj.getLong(12));// 版本号
                    // Index 14 must exist as a value, but applyGiftExtra does nothing with it.
                    applyGiftExtra(item, jsonObj.getString(14));
                    item.setAppId(jsonObj.getLong(15));// 关联应用_应用_id
                    item.setAppDownUrl(jsonObj.getString(16));// 关联应用_下载地址
                    item.setAppName(jsonObj.getString(17));// 关联应用_应用名称
                    item.setAppVersionName(jsonObj.getString(18));// 版本名称
                    item.setActivationKey(jsonObj.getString(19));// 激活码

                    giftList.add(item);
                }
                return giftList;
            } catch (JSONException e1) {
                e1.printStackTrace();
                giftList = null;
            }
        }
        return giftList;
    }

    private void applyGiftExtra(GiftbagInfo item, String detail) {

    }

    public int getListCount() {
        return listCount;
    }

}
