/*
 * Handles a pushed payload holding "system" and "personal" JSON array strings. System entries are
 * compared by release id and version with the game ids stored in MessageStore for the current app
 * key and uid. New ids collect in pendingIds, and one GiftContentProtocol request for them is
 * queued through MsgTask. Personal entries become MessageInfo objects saved as notice messages,
 * and the highest id seen is stored per uid, keyed by app key for game messages and by "0" for
 * notices.
 */
package com.priravan.usercenter.sdk.control;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.account.MessageStore;
import com.priravan.usercenter.sdk.item.MessageInfo;
import com.priravan.usercenter.sdk.item.MsgGameIDinfo;
import com.priravan.usercenter.sdk.protocol.GiftContentProtocol;
import com.priravan.usercenter.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告控制类
 * 
 */
public class MsgControl {
	private Context context;
	/**
	 * Holds the release ids found new in the latest system batch. It is cleared at the start of
	 * each batch, and the list object itself is handed to the content request.
	 */
	private List pendingIds = new ArrayList();
	private static String personalKey = "personal";
	private static String systemKey = "system";
	/**
	 * Created by the first getInstance call; the Context given then is kept, and Contexts passed
	 * later are ignored.
	 */
	private static MsgControl msgControl;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public MsgControl(Context context) {
		this.context = context;
	}

	/**
	 * 单例模式
	 * 
	 * @param context
	 * @return
	 */
	public static MsgControl getInstance(Context context) {
		if (msgControl == null) {
			msgControl = new MsgControl(context);
		}
		return msgControl;
	}

	/**
	 * 控制类中有新消息进来，需要做的处理
	 * 
	 * @param data
	 */
	public void onMessagesReceived(JSONObject data) {
		try {
			// System messages are handled before personal ones. An exception escaping the first
			// step is logged, and the personal ones are still handled.
			try {
				// optString returns an empty string when a key is missing, and both handlers do
				// nothing on empty input.
				handleGameMessages(data.optString(systemKey));
			} catch (Exception e) {
				LogUtil.error("MSGControl", e);
			}
			parseAndSaveMessages(data.optString(personalKey));

		} catch (Exception e) {
			LogUtil.error("MSGControl", e);
		}
	}

	/**
	 * 处理游戏消息
	 * 
	 * @param msg
	 */
	private void handleGameMessages(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			String appkey = AnzhiUserCenter.getInstance().getCPInfo().getAppKey();
			String myUid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
			List<MsgGameIDinfo> ids = MessageStore.getInstance(context).getGameIds(appkey, myUid);
			// Clearing here keeps ids from an earlier batch out of this request.
			pendingIds.clear();
			try {
				JSONArray jsonArr = new JSONArray(msg);
				for (int i = 0; i < jsonArr.length(); i++) {
					// Each element is serialized and then parsed again in checkNewMsg; an element
					// that fails to parse is logged there and skipped.
					checkNewMsg(jsonArr.get(i).toString(), ids);
				}
				// Called once after the loop, so all new ids go out in one request; nothing is
				// sent when no id is new.
				fetchNewMessages();
			} catch (Exception e) {
				LogUtil.error("MSGControl", "-------handleGameMsg----------" + e);
			}

		}

	}

	/*
	 * 校验数据 1.游戏消息存在本地，需要比对消息的编号和版本，判断是否是新消息 2.将新消息的id保存，以便调用接口
	 */
	/**
	 * 校验数据判断游戏消息是否是新消息
	 * 
	 * @param json
	 * @param msgList
	 * @return
	 */
	private boolean checkNewMsg(String json, List msgList) {
		// With no stored list, no entry is treated as new.
		if (json == null || msgList == null) {
			return false;
		}
		try {
			JSONObject msg = new JSONObject(json);
			String msgId = msg.optString("releaseId");
			String msgVersion = msg.optString("ver");

			Iterator it = msgList.iterator();
			while (it.hasNext()) {
				MsgGameIDinfo idInfo = (MsgGameIDinfo) it.next();
				// An entry counts as old only if both its release id and version match one stored
				// pair. A known id with a new version counts as new: stored ("12","1") and
				// incoming ("12","2") adds "12".
				if (idInfo.getMsgId().equals(msgId) && idInfo.getMsgVersion().equals(msgVersion)) {
					return false;
				}
			}
			pendingIds.add(msgId);
			return true;
		} catch (Exception e) {
			LogUtil.error("MSGControl", "--------checkNewMsg--------" + e);
		}
		return false;
	}

	/**
	 * 调用接口获取新消息内容
	 */
	private void fetchNewMessages() {
		if (pendingIds.size() > 0) {
			GiftContentProtocol task = new GiftContentProtocol(context, AnzhiUserCenter.getInstance().getCPInfo(),
					pendingIds);
			BackgroundTaskQueue.execute(new MsgTask(this, task));
		}
	}

	/**
	 * 分开存储个人和系统消息
	 * 
	 * @param json
	 */
	private void parseAndSaveMessages(String json) {
		if (!TextUtils.isEmpty(json)) {
			String appkey = AnzhiUserCenter.getInstance().getCPInfo().getAppKey();
			String myUid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
			try {
				JSONArray jsonArr = new JSONArray(json);
				List<MessageInfo> list = new ArrayList<MessageInfo>();
				// 获取游戏消息存储的最大id
				long gameMax = MessageStore.getInstance(context).getMaxId(myUid, appkey) == null ? 0
						: MessageStore.getInstance(context).getMaxId(myUid, appkey).longValue();
				// 获取公告消息的最大id
				long noticeMaxId = MessageStore.getInstance(context).getMaxId(myUid, "0") == null ? 0
						: MessageStore.getInstance(context).getMaxId(myUid, "0").longValue();
				int count = jsonArr.length();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject msg = new JSONObject(jsonArr.get(i).toString());

					MessageInfo msginfo = new MessageInfo();
					msginfo.setId(msg.optLong("id"));
					msginfo.setTitle(msg.optString("title"));
					msginfo.setDetail(msg.optString("detail"));
					msginfo.setDetail_url(msg.optString("detailUtrl"));
					msginfo.setBegin_time(msg.optString("beginTime"));
					msginfo.setFrom_id(msg.optString("from_id"));
					msginfo.setTo_id(msg.optString("to_id"));
					msginfo.setAppkeys(msg.optString("appkey"));
					msginfo.setSummary(msg.optString("summary"));
					msginfo.setUpdtime(msg.optLong("updTime"));

					// An app key of "0" marks a notice; any other value updates the game maximum
					// saved under the current app key. For example, with a stored notice maximum
					// of 5 and incoming notice ids 3 and 7, 7 is saved.
					if (msginfo.getAppkeys().equals("0")) {
						// 如果是公告
						if (msg.optLong("id") > noticeMaxId) {
							noticeMaxId = msg.optLong("id");
						}
					} else {
						// 如果是游戏消息
						if (msg.optLong("id") > gameMax) {
							gameMax = msg.optLong("id");
						}
					}

					list.add(msginfo);
				}

				// 保存数据
				MessageStore.getInstance(context).saveNoticeMessages(list);
				MessageStore.getInstance(context).saveMaxId(myUid, appkey, gameMax);
				MessageStore.getInstance(context).saveMaxId(myUid, "0", noticeMaxId);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 解析并保存游戏消息，记录公告和游戏消息的最大更新时间
	 * 
	 */
	public void saveMessages(String json) {
		if (json != null) {
			String appkey = AnzhiUserCenter.getInstance().getCPInfo().getAppKey();
			String myUid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
			List<MessageInfo> list = new ArrayList<MessageInfo>();
			try {
				JSONArray jsonArr = new JSONArray(json);

				MessageStore messageStore = MessageStore.getInstance(context);
				// These maxima track update times rather than ids, stored under the same uid and
				// key pairs as the id maxima.
				long gameMax = messageStore.getMaxTime(myUid, appkey) == null ? 0
						: messageStore.getMaxTime(myUid, appkey).longValue();
				long noticeMax = messageStore.getMaxTime(myUid, "0") == null ? 0
						: messageStore.getMaxTime(myUid, "0").longValue();

				int count = jsonArr.length();

				for (int i = 0; i < count; i++) {
					MessageInfo messageInfo = new MessageInfo();
					JSONObject msg = new JSONObject(jsonArr.get(i).toString());

					messageInfo.setAppkeys(msg.optString("appkey"));
					messageInfo.setUpdtime(msg.optLong("updTime"));
					messageInfo.setTitleColor(msg.optString("titleStyle"));
					messageInfo.setReleaseId(msg.optString("releaseId"));
					messageInfo.setTitle(msg.optString("title"));
					messageInfo.setSummary(msg.optString("summary"));
					messageInfo.setDetail(msg.optString("detail"));
					messageInfo.setDetail_url(msg.optString("detailUtrl"));
					messageInfo.setBegin_time(msg.optString("beginTime"));
					messageInfo.setIstop(msg.optInt("isTop"));
					messageInfo.setEnd_time(msg.optString("endTime"));
					messageInfo.setVer(msg.optInt("ver"));
					messageInfo.setDel_flg(msg.optInt("delFlg"));

					if (messageInfo.getAppkeys().equals("0")) {
						// 表示是公告
						if (msg.optLong("updTime") > noticeMax) {
							noticeMax = msg.optLong("updTime");
						}
					} else {
						// 表示是游戏消息
						if (msg.optLong("updTime") > gameMax) {
							gameMax = msg.optLong("updTime");
						}
					}

					list.add(messageInfo);
				}
				// 保存信息
				messageStore.saveMaxTime(myUid, appkey, gameMax);
				messageStore.saveMaxTime(myUid, "0", noticeMax);

			} catch (Exception e) {
				LogUtil.error("MSGControl", e);
			}

			// Messages parsed before a failure are still saved as game messages, because the list
			// is built outside the try.
			if (list != null) {
				MessageStore.getInstance(context).saveGameMessages(list);
			}

		}
	}

}
