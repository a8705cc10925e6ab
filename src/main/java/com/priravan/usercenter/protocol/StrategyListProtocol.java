/*
 * Requests one page of strategy entries under action SOFT_ARNF_LIST with MORE_TYPE 1 and the page
 * start and size. DATA is parsed into StrategyInfo items that are kept in strategies and returned
 * by both parseResponse and getResult. total is the number of entries in this page.
 */
package com.priravan.usercenter.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.item.StrategyInfo;
import com.priravan.usercenter.sdk.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrategyListProtocol extends ApiRequest {
    private int listIndexStart;
    private int listIndexSize;
    private List strategies;
    private int total;

    public StrategyListProtocol(Context context, int listIndexStart, int listIndexSize) {
        super(context);
        this.listIndexStart = listIndexStart;
        this.listIndexSize = listIndexSize;
    }

    @Override
    protected String getAction() {
        return "SOFT_ARNF_LIST";
    }

    @Override
    public Object parseResponse(String content) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(content);
            String data = jsonObj.optString("DATA");
            JSONArray jsonArray = new JSONArray(data);
            // Set before the loop, so it counts every entry in this reply; it is not a server-wide
            // total.
            total = jsonArray.length();
            strategies = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray obj = jsonArray.optJSONArray(i);
                StrategyInfo strategy = parseStrategy(obj);
                strategies.add(strategy);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return strategies;
    }

    /**
     * Positions 0 to 5 are id, title, URL, content, browse count and time, all read as strings.
     */
    private StrategyInfo parseStrategy(JSONArray obj) {
        StrategyInfo item = new StrategyInfo();
        item.setId(obj.optString(0));
        item.setTitle(obj.optString(1));
        item.setUrl(obj.optString(2));
        item.setContent(obj.optString(3));
        item.setBrowseNumber(obj.optString(4));
        item.setTime(obj.optString(5));
        return item;
    }

    @Override
    public List getResult() {
        return strategies;
    }

    @Override
    public void fillParams(JSONObject object) {
        try {
            object.put("LIST_INDEX_START", listIndexStart);
            object.put("LIST_INDEX_SIZE", listIndexSize);
            object.put("MORE_TYPE", 1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public String getPackageName() {
        return SystemUtils.getPackageNameSafe(this.context);
    }
    
    public int getTotal() {
        return total;
    }
    
}
