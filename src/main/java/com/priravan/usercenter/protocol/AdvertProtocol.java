/*
 * Parses the advert reply for action UCSDK_AD and stores it instead of returning it, so
 * parseResponse always returns null. It sends no extra params and reports a null package name. The
 * DATA field is a JSON-encoded array whose first element is itself a JSON-encoded array of ad
 * fields. saveAdvert writes an AdvertInfo to AdvertTable and caches its picture. parseAdDetail
 * fills detail by ad type and, for type 2, stores recommended apps in RecommendTable and caches
 * their icons.
 */
package com.priravan.usercenter.protocol;

import android.content.Context;
import android.util.Log;

import com.priravan.usercenter.db.AdvertTable;
import com.priravan.usercenter.db.RecommendTable;
import com.priravan.usercenter.sdk.item.AdvertInfo;
import com.priravan.usercenter.sdk.item.RecommendAppInfo;
import com.priravan.usercenter.sdk.util.AdImageHelper;
import com.priravan.usercenter.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求返回结果处理类
 */
public class AdvertProtocol extends ApiRequest {

	public AdvertProtocol(Context context) {
		super(context);
	}

	@Override
	public void fillParams(JSONObject object) {

	}

	@Override
	public String getPackageName() {
		return null;
	}

	private final String action = "UCSDK_AD";

	@Override
	protected String getAction() {
		return action;
	}

	/**
	 * Decodes two levels of string-encoded JSON and reads only the first ad. Parse errors are
	 * printed and swallowed.
	 */
	@Override
	public Object parseResponse(String content) {
		LogUtil.error("market", "onResponse ============>" + content);
		JSONObject response;
		try {
			response = new JSONObject(content);
			String DATA = response.optString("DATA");
			// 解析data数据
			JSONArray dataArray = new JSONArray(DATA);
			JSONArray dataJSONArray = new JSONArray(dataArray.getString(0));
			saveAdvert(dataJSONArray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * 存入data数据
	 * @param array
	 */
	private void saveAdvert(JSONArray array) {
		// Ad fields by position: 0 type, 1 id, 2 detail JSON string, 3 start time, 4 end time, 5
		// title. If reading index 3, 4 or 5 fails, type-2 recommended apps may already be stored
		// while the ad itself is not saved.
		AdvertInfo ad = new AdvertInfo();
		try {
			ad.setAdType(array.getInt(0));
			ad.setAdId(array.getLong(1));
			// Must come after setAdId, because parseAdDetail copies the ad id into each
			// recommended app.
			parseAdDetail(array.getString(2), array.getInt(0), ad);
			ad.setStarttime(array.getLong(3));
			ad.setEndtime(array.getLong(4));
			ad.setTitle(array.getString(5));
			Log.e("market", "array" + array);
			// 保存数据
			AdvertTable advertTable = AdvertTable.getInstance(context);
			advertTable.saveAd(ad);
			AdImageHelper.cacheAdPicture(ad, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断具体广告类型,进行解析
	 * @param detailJson
	 * @param adType
	 * @param ad
	 */
	private void parseAdDetail(String detailJson, int adType, AdvertInfo ad) {
		// Type 1 detail is [picture, open-URL type, open URL]. Type 2 detail is a list of
		// JSON-string app arrays [package, name, icon URL, app id, download URL]. Any other type
		// leaves the detail fields unset.
		List<RecommendAppInfo> recommendAppInfos;
		try {
			JSONArray detailArray = new JSONArray(detailJson);
			if (adType == 1) {
				ad.setAd_picture(detailArray.getString(0));
				ad.setAdOpenUrlType(detailArray.getInt(1));
				ad.setAdOpenUrl(detailArray.getString(2));

			} else if (adType == 2) {
				recommendAppInfos = new ArrayList<RecommendAppInfo>();
				// Parses the same detailJson again, so jsonArray holds the same entries as
				// detailArray.
				JSONArray jsonArray = new JSONArray(detailJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONArray appArray = new JSONArray(jsonArray.getString(i));
					RecommendAppInfo recommendAppInfo = new RecommendAppInfo();

					recommendAppInfo.setAppPage(appArray.getString(0));
					recommendAppInfo.setAppName(appArray.getString(1));
					recommendAppInfo.setIconUrl(appArray.getString(2));
					recommendAppInfo.setAppId(appArray.getLong(3));
					recommendAppInfo.setDownUrl(appArray.getString(4));
					// apporder is the entry's position in the list, 0 for the first app.
					recommendAppInfo.setApporder(i);
					recommendAppInfo.setAdId(ad.getAdId());
					recommendAppInfos.add(recommendAppInfo);
				}
				// 保存数据
				RecommendTable table = RecommendTable.getInstance(context);
				// Runs only after every entry has parsed; one malformed entry skips the whole
				// insert and the icon caching.
				table.insertAll(recommendAppInfos);

				AdImageHelper.cacheIcons(recommendAppInfos, context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
