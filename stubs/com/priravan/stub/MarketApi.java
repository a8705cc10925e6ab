package com.priravan.stub;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The market API of the stand-in server ({@link StubServer}): the gzip JSON requests (KEY ...)
 * that the SDK's MarketRequester posts to its fixed address, answered {CODE, MSG, DATA, ...} from
 * what it holds: gift bags and who claimed them, guides, one picture ad and four recommended
 * apps, and one update.
 */
public class MarketApi {

	/** Gift states, the texts of the SDK's strings azuc_gift_obtain, azuc_gift_obtained, azuc_gift_finish. */
	public static final String OBTAIN = "领取", OBTAINED = "已领取", FINISH = "已领完";

	private final StubServer server;
	private final Map<String, List<JSONObject>> claims = new HashMap<String, List<JSONObject>>();
	private long lastId = 100;
	private int adTurn;

	/** Gift bags; remain counts down as they are claimed, queued (if set) as claims are retried. */
	public final List<JSONObject> gifts = new ArrayList<JSONObject>();
	/** Guides: [id, title, url, content, browseCount, time]. */
	public final List<JSONArray> guides = new ArrayList<JSONArray>();
	/** Ads, handed out in turn: [adType, adId, detail, starttime, endtime, title]. */
	public final List<JSONArray> ads = new ArrayList<JSONArray>();
	/**
	 * The update, offered to an app whose version code is below its versionCode; an incremental
	 * one (type 1) names its patch in incUrl and incSize.
	 */
	public final JSONObject update;

	MarketApi(StubServer server) throws Exception {
		this.server = server;
		addGift("新手礼包", "com.example.game", "示例游戏", 100);
		addGift("至尊礼包", "com.example.game", "示例游戏", 1);
		addGift("节日礼包", "com.example.puzzle", "示例拼图", 50);
		for (int i = 1; i <= 3; i++) {
			guides.add(new JSONArray().put(String.valueOf(i)).put("攻略" + i).put(server.url + "/web/guide/" + i)
					.put("第" + i + "篇攻略").put("0").put(today()));
		}
		long now = System.currentTimeMillis() / 1000;
		ads.add(new JSONArray().put(1).put(++lastId).put(new JSONArray().put(server.url + "/files/ad-" + lastId + ".png")
				.put(1).put(server.url + "/web/ad/" + lastId)).put(now - 86400).put(now + 7 * 86400).put("新游推荐"));
		JSONArray apps = new JSONArray();
		for (int i = 1; i <= 4; i++) {
			String pkg = "com.example.app" + i;
			apps.put(new JSONArray().put(pkg).put("推荐应用" + i).put(server.url + "/files/" + pkg + ".png")
					.put(200 + i).put(server.url + "/files/" + pkg + ".apk"));
		}
		ads.add(new JSONArray().put(2).put(++lastId).put(apps).put(now - 86400).put(now + 7 * 86400).put("精品推荐"));
		byte[] apk = server.file("update-2.apk");
		update = new JSONObject().put("appName", "示例游戏").put("versionName", "2.0").put("versionCode", 2)
				.put("tip", "修复已知问题").put("url", server.url + "/files/update-2.apk").put("type", 0)
				.put("size", apk.length).put("md5", String.format("%032x",
						new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
	}

	/** Adds a gift bag of total codes for an app. */
	public JSONObject addGift(String name, String pkg, String appName, int total) throws Exception {
		synchronized (server) {
			long id = ++lastId;
			String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30 * 86400000L));
			JSONObject gift = new JSONObject().put("id", id).put("name", name).put("pkg", pkg).put("appName", appName)
					.put("icon", server.url + "/files/gift-" + id + ".png").put("start", today()).put("end", end)
					.put("intro", appName + name).put("remain", total).put("total", total)
					.put("detail", name + "：游戏内道具若干").put("validTime", today() + " 至 " + end)
					.put("useMethod", "在游戏内输入激活码").put("useRange", appName + "全区")
					.put("appId", Math.abs(pkg.hashCode())).put("downUrl", server.url + "/files/" + pkg + ".apk")
					.put("versionName", "1.0").put("versionCode", 1).put("appSize", server.file(pkg + ".apk").length);
			gifts.add(gift);
			return gift;
		}
	}

	JSONObject gift(long id) {
		synchronized (server) {
			for (JSONObject gift : gifts) {
				if (gift.optLong("id") == id) {
					return gift;
				}
			}
			return null;
		}
	}

	/** The gift bags a player claimed, in the form of querypackages' items. */
	List<JSONObject> claims(String uid) {
		synchronized (server) {
			if (!claims.containsKey(uid)) {
				claims.put(uid, new ArrayList<JSONObject>());
			}
			return claims.get(uid);
		}
	}

	String answer(String text) throws Exception {
		JSONObject request = new JSONObject(text);
		String key = request.optString("KEY");
		JSONObject account = server.accounts.account(request.optString("SID"));
		String uid = account == null ? null : account.getString("uid");
		JSONObject out = new JSONObject().put("CODE", 200).put("MSG", "");
		if (key.equals("SDK_CHECK_UPDATE")) {
			if (request.optInt("APP_VERSIONCODE") >= update.getInt("versionCode")) {
				return out.put("CODE", 204).put("MSG", "已是最新版本").toString();
			}
			return out.put("DATA", new JSONArray().put(update.get("appName")).put(update.get("versionName"))
					.put(update.get("tip")).put(update.get("url")).put(update.get("type"))
					.put(update.optString("incUrl")).put(update.optLong("incSize"))
					.put(update.get("size")).put(update.get("md5"))).toString();
		} else if (key.equals("UCSDK_AD")) {
			return ads.isEmpty() ? out.put("CODE", 204).put("MSG", "暂无广告").toString()
					: out.put("DATA", new JSONArray().put(ads.get(adTurn++ % ads.size()))).toString();
		} else if (key.equals("GET_GIFT")) {
			if (uid == null) {
				return out.put("CODE", 403).put("MSG", "登录已失效，请重新登录").toString();
			}
			JSONObject gift = gift(Long.parseLong(request.optString("GIFT_ID", "0")));
			if (gift != null && gift.optInt("queued") > 0) {
				// codes still being issued: ask again after the interval, the queue moving by one
				gift.put("queued", gift.getInt("queued") - 1);
				return out.put("IS_SUCESSFUL", 2).put("STATE", OBTAIN).put("REQUEST_INTERVAL", 100)
						.put("REQUEST_COUNT", 3).toString();
			}
			JSONObject claim = gift == null ? null : claim(uid, gift, true);
			if (claim == null) {
				return out.put("IS_SUCESSFUL", 0).put("STATE", FINISH)
						.put("MESSAGE", gift == null ? "礼包不存在" : "礼包已领完").toString();
			}
			return out.put("IS_SUCESSFUL", 1).put("STATE", OBTAINED).put("GAME_KEY", claim.get("activationkey"))
					.put("OBTAIN_TIME", claim.get("gettime")).put("GAME_PKG", gift.get("pkg")).toString();
		} else if (key.equals("GIFT_DETAIL_COMPLETE")) {
			JSONObject gift = gift(request.optLong("GIFT_ID"));
			if (gift == null) {
				return out.put("CODE", 2004).put("MSG", "礼包不存在").toString();
			}
			JSONObject claim = claim(uid, gift, false);
			JSONArray others = new JSONArray();
			for (JSONObject other : gifts) {
				if (other != gift && other.get("pkg").equals(gift.get("pkg"))) {
					others.put(new JSONArray().put(other.get("id")).put(other.get("name")));
				}
			}
			JSONArray data = new JSONArray();
			for (Object field : new Object[] {gift.get("id"), gift.get("icon"), gift.get("name"), gift.get("pkg"),
					gift.get("start"), gift.get("end"), state(claim, gift), gift.get("remain"), "", "", gift.get("total"),
					gift.get("detail"), gift.get("validTime"), gift.get("useMethod"), gift.get("useRange"),
					gift.get("appName"), "", "", "", "", gift.get("appId"), gift.get("downUrl"), "",
					claim == null ? "" : claim.get("activationkey")}) {
				data.put(field);
			}
			return out.put("OTHER_GIFTS_TOTAL_NUM", others.length()).put("OTHER_GIFTS", others).put("DATA", data)
					.toString();
		} else if (key.equals("SOFT_ARNF_LIST")) {
			return page(out, guides, request);
		} else if (request.has("LIST_INDEX_START")) {
			// a gift list: the caller names its KEY, PACKAGE_NAME picks one app's gifts
			String pkg = request.optString("PACKAGE_NAME");
			List<JSONArray> rows = new ArrayList<JSONArray>();
			for (JSONObject gift : gifts) {
				if (pkg.length() == 0 || pkg.equals(gift.get("pkg"))) {
					JSONObject claim = claim(uid, gift, false);
					rows.add(new JSONArray().put(gift.get("id")).put(gift.get("icon")).put(gift.get("name"))
							.put(gift.get("pkg")).put(gift.get("start")).put(gift.get("end")).put(gift.get("intro"))
							.put(gift.get("remain")).put("").put("").put(gift.get("total")).put(gift.get("appSize"))
							.put(gift.get("versionCode")).put("").put(gift.get("detail")).put(gift.get("appId"))
							.put(gift.get("downUrl")).put(gift.get("appName")).put(gift.get("versionName"))
							.put(claim == null ? "" : claim.get("activationkey")));
					out.put("SOFTNAME", pkg.length() == 0 ? "" : gift.get("appName"));
				}
			}
			return page(out, rows, request);
		}
		return out.put("CODE", 404).put("MSG", "未知的请求").toString();
	}

	/** The player's claim of a gift; with take, a new one from what remains (null if none). */
	private JSONObject claim(String uid, JSONObject gift, boolean take) throws JSONException {
		for (JSONObject claim : uid == null ? new ArrayList<JSONObject>() : claims(uid)) {
			if (claim.getLong("giftid") == gift.getLong("id")) {
				return claim;
			}
		}
		if (!take || gift.getInt("remain") == 0) {
			return null;
		}
		gift.put("remain", gift.getInt("remain") - 1);
		JSONObject claim = new JSONObject().put("giftid", gift.get("id")).put("giftname", gift.get("name"))
				.put("validtime", gift.get("validTime")).put("giftIcon", gift.get("icon"))
				.put("activationkey", UUID.randomUUID().toString().substring(0, 13).replace("-", "").toUpperCase())
				.put("gettime", System.currentTimeMillis()).put("fromserverid", "");
		claims(uid).add(claim);
		return claim;
	}

	private static String state(JSONObject claim, JSONObject gift) throws JSONException {
		return claim != null ? OBTAINED : gift.getInt("remain") == 0 ? FINISH : OBTAIN;
	}

	/** Rows from LIST_INDEX_START (counted from 0), LIST_INDEX_SIZE of them (all if not above 0). */
	private static String page(JSONObject out, List<JSONArray> rows, JSONObject request) throws JSONException {
		int from = Math.max(0, request.optInt("LIST_INDEX_START"));
		int size = request.optInt("LIST_INDEX_SIZE") > 0 ? request.optInt("LIST_INDEX_SIZE") : rows.size();
		if (from >= rows.size()) {
			return out.put("CODE", 204).put("MSG", "暂无数据").toString();
		}
		return out.put("DATA", new JSONArray(rows.subList(from, Math.min(rows.size(), from + size)))).toString();
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
