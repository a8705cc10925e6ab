/*
 * Requests one gift's full detail by GIFT_ID under action GIFT_DETAIL_COMPLETE for the given
 * package, and parses the reply into a GiftDetailsInfo. As a side effect, parseResponse also fills
 * otherGifts and otherGiftsTotal, which the getters expose only after a parse. DATA is a JSON
 * array read by fixed positions.
 */
package com.priravan.usercenter.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.priravan.usercenter.sdk.item.GiftDetailsInfo;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包详情请求类
 */
public class GiftDetailProtocol extends ApiRequest {
    private String packageName;
    private long giftId;
    /**
     * 其余的礼包列表
     */
    private List otherGifts;
    /**
     * 其余的礼包总数
     */
    private int otherGiftsTotal;

    public GiftDetailProtocol(Context context, String packageName, long giftId) {
        super(context);
        this.packageName = packageName;
        this.giftId = giftId;
    }

    @Override
    public void fillParams(JSONObject object) {
        try {
            object.put("GIFT_ID", giftId);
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
        return "GIFT_DETAIL_COMPLETE";
    }

    @Override
    public GiftDetailsInfo parseResponse(String content) {
        if (!TextUtils.isEmpty(content)) {
            JSONObject response = null;
            GiftDetailsInfo item = null;
            Log.e("response", content);
            try {
                response = new JSONObject(content);
                otherGiftsTotal = response.optInt("OTHER_GIFTS_TOTAL_NUM");
                // A failed OTHER_GIFTS parse sets otherGifts to null, but the detail fields are
                // still read.
                if (otherGiftsTotal > 0) {
                    String OTHER_GIFTS = response.optString("OTHER_GIFTS");
                    otherGifts=parseOtherGifts(OTHER_GIFTS);
                }
				String DATA = response.optString("DATA");
                JSONArray array=new JSONArray(DATA);
                item = new GiftDetailsInfo();
				item.setGiftId(giftId);
                item.setIconUrl(array.optString(1));
                item.setTitle(array.optString(2));
                item.setDeadline(array.optString(5));// 截止时间
                item.setState(array.optString(6));// 领取状态
                item.setRemainNum(array.optInt(7));// 剩余数量
                item.setTotalNum(array.optInt(10));// 礼包总数量
                item.setDetail(array.optString(11));// 礼包详情
                item.setValidTime(array.optString(12));// 有效期
                item.setUseMethod(array.optString(13));// 使用方法
                item.setUseRange(array.optString(14));// 使用范围
                item.setAppName(array.optString(15));// 关联软件名称
                item.setAppId(array.optLong(20));// 软件id
                item.setDownUrl(array.optString(21));// 下载地址 
                item.setActivationKey(array.optString(23));// 激活码
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return item;
        }
        return null;
    }

    /**
     * 解析其他礼包列表
     * @param OTHER_GIFTS
     * @return
     */
    private List parseOtherGifts(String OTHER_GIFTS) {
        if (!TextUtils.isEmpty(OTHER_GIFTS)) {
			try {
				JSONArray array=new JSONArray(OTHER_GIFTS);
				List list= new ArrayList();
				for(int i=0;i<array.length();i++){
					GiftbagInfo item = new GiftbagInfo();
					JSONArray jsonArray = array.getJSONArray(i);
					item.setGiftId(jsonArray.optLong(0));
					item.setGiftName(jsonArray.optString(1));// 礼包名称
					list.add(item);
				}
				return list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return null;
    }

    public List getOtherGifts() {
        return otherGifts;
    }

    public int getOtherGiftsTotal() {
        return otherGiftsTotal;
    }

}
