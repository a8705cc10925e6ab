/*
 * Fetches notice content for the given app key ids and reads only the first element of the
 * decrypted data array. Type 0 fills the NoticeContentInfo returned by getInstance and returns
 * null. Type 1 returns a new NoticeContentInfo with only the link and summary. Any other type, or
 * a non-200 code, returns null.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.NoticeContentInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: NoticeContentProtocol
 * @Description: 公告所需的协议
 */
public class NoticeContentProtocol extends BaseProtocol {

	private String appKeyIds;
	/**
	 * Selects how the reply is used: 0 updates the notice instance, and 1 produces a separate link
	 * object.
	 */
	private int type;
	private NoticeContentInfo noticeInfo;

	public NoticeContentProtocol(Context context, CPInfo cpInfo, String appkeyIds, int type) {
		super(context, cpInfo);
		this.appKeyIds = appkeyIds;
		this.type = type;
	}

	@Override
	public JSONObject buildBody() {
		JSONObject jb = new JSONObject();
		try {
			jb.put("appkeyIds", appKeyIds);
		} catch (JSONException e) {
			LogUtil.error("JsonProtocol", e);
		}
		return jb;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}

	@Override
	public String getActionName() {
		return "ncontent";
	}

	@Override
	public NoticeContentInfo parseResponse(int resultCode, JSONObject response) {
		try {
			LogUtil.error("JsonProtocol","----notice and textlink ----" + response);
			if (resultCode == 200) {
				// data is a string holding a JSON array, so it is parsed a second time. A missing
				// key or an empty array throws JSONException, which is caught below and yields
				// null.
				String data = response.getString("data");
				JSONArray dataArray = new JSONArray(data);
				JSONObject notice = null;
				notice = new JSONObject(dataArray.get(0).toString());
				if (type == 0) {
					// Writes into the instance returned by getInstance, so everything reading that
					// instance sees the new notice. Nothing is returned for this type.
					noticeInfo = NoticeContentInfo.getInstance();
					String title = notice.optString("title");
					String summary = notice.optString("summary");
					String detail = notice.optString("detail");
					String detailUtrl = notice.optString("detailUtrl");
					String id = notice.optString("noticeId");
					String time = notice.optString("beginTime");
					String ver = notice.optString("ver");
					noticeInfo.setDetail(detail);
					noticeInfo.setDetailUtrl(detailUtrl);
					noticeInfo.setSummary(summary);
					noticeInfo.setNoticeID(id);
					noticeInfo.setTitle(title);
					noticeInfo.setNoticeVersion(ver);
					noticeInfo.setTime(time);
				} else if (type == 1) {
					NoticeContentInfo textlinkInfo = new NoticeContentInfo();
					textlinkInfo.setDetailUtrl(notice.optString("detailUtrl"));
					textlinkInfo.setSummary(notice.optString("summary"));
					return textlinkInfo;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.error("catch", e);
		}

		return null;
	}
}
