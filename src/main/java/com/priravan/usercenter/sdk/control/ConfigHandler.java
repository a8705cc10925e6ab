/*
 * loadConfig copies the known keys of the configs JSON into PrefsStore. It then fetches the first
 * unseen login notice and sets NoticeContentInfo.ISSHOWNOTICE when that fetch returns 200.
 * checkNotices runs the same unseen test over text links and hands the winner to TextLinkBanner.
 * Both go through firstUnseen, which compares {noticeId, ver} pairs with the NoticeTable rows of
 * the current app key. The configs step and the notices step have separate try blocks, so a bad
 * configs string does not stop the notice step.
 */
package com.priravan.usercenter.sdk.control;

import android.app.Activity;
import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.TextLinkBanner;
import com.priravan.usercenter.sdk.account.NoticeTable;
import com.priravan.usercenter.sdk.item.NoticeContentInfo;
import com.priravan.usercenter.sdk.item.NoticeIdInfo;
import com.priravan.usercenter.sdk.protocol.NoticeContentProtocol;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.PrefKeys;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置处理: applies the initinfo reply and the text links.
 * configs is a JSON object named by the preference keys that its readers read: the pay monitor
 * urls (arrays of url parts, GameChargeWebViewActivity), the bind-prompt limits (ServerConfig)
 * and the bbs url (DownloadReceiver). notices, like the text links, is a JSON array of
 * {noticeId, ver}: the first pair not yet in NoticeTable is loaded (ncontent) and shown, the
 * notice after login and the text link in TextLinkBanner.
 */
public class ConfigHandler {
	/**
	 * Only these keys are copied, as strings; any other key in configs is ignored.
	 */
	private static final String[] STRING_KEYS = {"my_pay_monitor_url", "other_pay_monitor_url", PrefsStore.KEY_BBS_URL};
	private static final String[] INT_KEYS = {PrefKeys.KEY_BIND_MAX_TIMES, PrefKeys.KEY_BIND_MAX_DAYS};
	private final String configs;
	private final String notices;
	private final Activity activity;

	public ConfigHandler(String configs, String notices, Activity activity) {
		this.configs = configs;
		this.notices = notices;
		this.activity = activity;
	}

	public void loadConfig() {
		try {
			JSONObject json = new JSONObject(configs);
			PrefsStore store = PrefsStore.getInstance(activity);
			for (String key : STRING_KEYS) {
				// A missing key leaves the stored value unchanged. optString turns a non-string
				// value, such as a JSON array of url parts, into its JSON text, and that text is
				// what gets stored.
				if (json.has(key)) {
					store.putString(key, json.optString(key));
				}
			}
			for (String key : INT_KEYS) {
				if (json.has(key)) {
					// optInt falls back to 0 when the value cannot be read as a number, and that 0
					// is stored.
					store.putInt(key, json.optInt(key));
				}
			}
			if (json.has(PrefKeys.KEY_BIND_IS_LOGING)) {
				// optBoolean accepts true and false, or their string forms; any other value is
				// stored as false.
				store.putBoolean(PrefKeys.KEY_BIND_IS_LOGING, json.optBoolean(PrefKeys.KEY_BIND_IS_LOGING));
			}
		} catch (JSONException e) {
			// Keys already written before a parse error stay written.
			LogUtil.error("ConfigHandler", "configs " + e);
		}
		try {
			JSONObject notice = firstUnseen(new JSONArray(notices), activity);
			// Only the first unseen notice is fetched, however many are unseen, and loadConfig
			// does not record it as seen.
			if (notice != null && new NoticeContentProtocol(activity, AnzhiUserCenter.getInstance().getCPInfo(),
					notice.optString("noticeId"), 0).execute() == 200) {
				// Set only on status 200; a failed fetch leaves the flag as it was.
				NoticeContentInfo.ISSHOWNOTICE = true;
			}
		} catch (JSONException e) {
			LogUtil.error("ConfigHandler", "notices " + e);
		}
	}

	/**
	 * Shows the first text link of data not yet seen in the banner.
	 */
	public void checkNotices(JSONArray data, Context context) {
		JSONObject link = firstUnseen(data, context);
		if (link != null) {
			TextLinkBanner banner = TextLinkBanner.getInstance();
			// The banner gets the notice's id as its key and its version as its value, then loads
			// that id.
			banner.setKey(link.optString("noticeId"));
			banner.setValue(link.optString("ver"));
			banner.loadNotice(link.optString("noticeId"));
		}
	}

	private JSONObject firstUnseen(JSONArray list, Context context) {
		// NoticeTable is queried once per call and only for the current app key, so notices seen
		// in another game do not count.
		List seen = NoticeTable.getInstance(context).queryNotices(
				AnzhiUserCenter.getInstance().getCPInfo().getAppKey());
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			// Entries that are not JSON objects are skipped.
			if (item == null) {
				continue;
			}
			// An entry counts as seen only if both id and version match a row, so a new ver of a
			// notice already seen shows again.
			if (!isSeen(seen, item.optString("noticeId"), item.optString("ver"))) {
				return item;
			}
		}
		return null;
	}

	private boolean isSeen(List seen, String noticeId, String version) {
		for (Object o : seen) {
			NoticeIdInfo info = (NoticeIdInfo) o;
			// noticeId cannot be null here, because optString returns a non-null fallback.
			if (noticeId.equals(info.getNoticeID()) && version.equals(info.getNoticeVersion())) {
				return true;
			}
		}
		return false;
	}
}
