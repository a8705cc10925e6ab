package com.priravan.stub;

import com.priravan.usercenter.sdk.util.ByteCodec;
import com.priravan.usercenter.sdk.util.DesCipher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account API of the stand-in server ({@link StubServer}): each action that the SDK posts to
 * ServerConfig.getSdkApiUrl() + action, read with the app's secret through the SDK's own
 * DesCipher and answered {sc, st, msg} with msg encrypted alike. Apps, accounts, sessions, sent
 * codes, notices and messages are held in memory, and each answer is worked out from them.
 */
public class AccountApi {

	/** The codes the SDK branches on (51001 is in its session-expired range 51000..51100). */
	public static final int OK = 200, EXPIRED = 51001, NO_MORE = 2003, NO_GIFT = 2004;
	/** Failures that the SDK shows as st. */
	public static final int REFUSED = 1000, WRONG_PASSWORD = 1001, TAKEN = 1002, WRONG_CODE = 1003;

	private static final String[] PROFILE = {"nickname", "sex", "address", "birthday", "star", "qq"};

	private final StubServer server;
	private final Map<String, String> apps = new HashMap<String, String>();
	private final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, String[]> codes = new HashMap<String, String[]>();
	private final Map<String, String> sentCodes = new HashMap<String, String>();
	private final Random random = new Random();
	private int lastId = 10000;

	/** What initinfo hands out, under the preference keys that the SDK reads. */
	public final JSONObject configs;
	/** Notices: type 0 is shown at login, type 1 is a text link. */
	public final List<JSONObject> notices = new ArrayList<JSONObject>();
	/** Game messages for every player (umsgather's system list, gcontent). */
	public final List<JSONObject> releases = new ArrayList<JSONObject>();
	/** Personal messages, to_id a uid (umsgather's personal list). */
	public final List<JSONObject> messages = new ArrayList<JSONObject>();
	/** The last request of each action, decrypted. */
	public final Map<String, JSONObject> received = new HashMap<String, JSONObject>();
	/** The user-action and ad-event logs received (ual): each request's body {msg, device}. */
	public final List<JSONObject> actionLogs = new ArrayList<JSONObject>();

	AccountApi(StubServer server) throws JSONException {
		this.server = server;
		configs = new JSONObject().put("my_pay_monitor_url", new JSONArray().put("/web/mweb/paid"))
				.put("other_pay_monitor_url", new JSONArray().put("/web/mweb/paying"))
				.put("sp_bind_is_loging", true).put("sp_bind_is_pay", true)
				.put("sp_bind_max_times", 1).put("sp_bind_max_days", 3).put("bbs_url", server.url + "/files/bbs.apk");
		addNotice(0, "欢迎", "新版本上线，欢迎体验。");
		addNotice(1, "活动", "本周末双倍经验。");
		releases.add(item("releaseId", "开服公告", "新服今日开放。").put("ver", 1).put("isTop", 0).put("delFlg", 0)
				.put("appkey", "0").put("titleStyle", "").put("endTime", ""));
	}

	/** Lets the SDK of an app (appkey, and its 24-character secret) call. */
	public void addApp(String appKey, String secret) {
		synchronized (server) {
			apps.put(appKey, secret);
		}
	}

	/** The last code sent to a phone number or e-mail address, as the user would read it. */
	public String sentCode(String target) {
		synchronized (server) {
			return sentCodes.get(target);
		}
	}

	/** Ends a session as if it had timed out. */
	public void expireSession(String sessionToken) {
		synchronized (server) {
			sessions.remove(sessionToken);
		}
	}

	public JSONObject addNotice(int type, String title, String summary) throws JSONException {
		synchronized (server) {
			JSONObject notice = item("noticeId", title, summary).put("type", type).put("ver", 1);
			notices.add(notice);
			return notice;
		}
	}

	/** The account that a session token belongs to, or null; a test may read and change it. */
	public JSONObject account(String sessionToken) {
		synchronized (server) {
			String name = sessions.get(sessionToken);
			return name == null ? null : accounts.get(name);
		}
	}

	String answer(String action, String appKey, String text) throws Exception {
		String secret = appKey == null ? null : apps.get(appKey);
		String plain = secret == null ? null : DesCipher.decryptString(text, secret);
		if (plain == null) {
			return reply(REFUSED, "未知的应用", null, null);
		}
		received.put(action, new JSONObject(plain));
		JSONObject body = new JSONObject(plain).getJSONObject("body");
		JSONObject msg = body.getJSONObject(action.equals("uploadgameinfo") ? "uploadGameBean" : "msg");
		String token = msg.optString("sessiontoken");
		JSONObject account = account(token);
		String type = msg.optString("type");
		if (action.equals("randomLoginname")) {
			String name;
			do {
				name = "az" + (100000 + random.nextInt(900000));
			} while (find(name) != null);
			return ByteCodec.encode(name.getBytes("UTF-8"));
		} else if (action.equals("register")) {
			return register(msg, secret);
		} else if (action.equals("login")) {
			return login(msg, secret);
		} else if (action.equals("initinfo")) {
			return reply(OK, "", new JSONObject().put("configs", configs.toString())
					.put("notices", select(notices, "type", "0").toString()), secret);
		} else if (action.equals("textlinks")) {
			return reply(OK, "", new JSONObject().put("data", select(notices, "type", "1")), secret);
		} else if (action.equals("ncontent")) {
			return reply(OK, "", new JSONObject().put("data", select(notices, "noticeId", msg.optString("appkeyIds"))), secret);
		} else if (action.equals("logout")) {
			sessions.remove(token);
			return reply(OK, "", null, secret);
		} else if (action.equals("ual") || action.equals("uploadgameinfo")) {
			if (action.equals("ual")) {
				actionLogs.add(body);
			}
			return reply(OK, "", null, secret);
		} else if (action.equals("getcode") && type.equals("0")) {
			return sendCode(msg.optString("telphone"), new JSONObject(), secret);
		} else if (account == null) {
			return reply(EXPIRED, "登录信息已失效，请重新登录", null, secret);
		}
		String uid = account.getString("uid");
		if (action.equals("validatelogin")) {
			return reply(OK, "", pick(account, "usertoken", "loginName", "lastlogintime", "iplocation", "uid", "telphone",
					"email", "qq").put("sessiontoken", token).put("accountType", 0), secret);
		} else if (action.equals("refreshuserinfo")) {
			int gifts = server.market.claims(uid).size();
			return reply(OK, "", pick(account, "loginName", "nickname", "azmoney", "email", "headurl", "telphone", "vip")
					.put("ispaypwd", account.optString("paypwd").length() > 0 ? 1 : 0).put("packages", gifts)
					.put("allpackages", gifts).put("coupons", 0).put("allcoupons", 0).put("type", account.optInt("type")), secret);
		} else if (action.equals("queryuserinfo")) {
			return reply(OK, "", pick(account, "loginName", "headurl", "nickname", "sex", "birthday", "address", "email",
					"star", "qq", "telphone", "vip"), secret);
		} else if (action.equals("queryvipinfo")) {
			boolean qq = account.optString("qq").length() > 0;
			return reply(OK, "", pick(account, "headurl", "vip", "nickname").put("allmoney", account.optString("allmoney", "0")).put("vipmoney", "2000")
					.put("isconn", qq ? 1 : 0).put("connpercent", qq ? "100%" : "0%")
					.put("vipwelfareurl", server.url + "/web/vip"), secret);
		} else if (action.equals("updateuserinfo")) {
			int field = msg.optInt("type", -1);
			if (field < 0 || field >= PROFILE.length) {
				return reply(REFUSED, "个人资料修改失败", null, secret);
			}
			account.put(PROFILE[field], field == 1 ? (Object) msg.optInt("param") : msg.optString("param"));
			return reply(OK, "修改成功", null, secret);
		} else if (action.equals("getcode") || action.equals("getemailcode")) {
			boolean tel = action.equals("getcode");
			String target = given(msg, account, tel ? "telphone" : "email");
			if (type.equals(tel ? "2" : "0") && find(target) != null) {
				return reply(TAKEN, "该号码已被绑定", null, secret);
			}
			return sendCode(target, tel ? new JSONObject().put("vip", account.optInt("vip"))
					: new JSONObject().put("sessiontoken", token), secret);
		} else if (action.startsWith("updatebind") || action.equals("updatepaystatus")) {
			String field = action.equals("updatebindemail") ? "email" : "telphone";
			String target = given(msg, account, field);
			if (!takeCode(msg, target)) {
				return reply(WRONG_CODE, "验证码错误", null, secret);
			}
			if (action.equals("updatepaystatus")) {
				account.put("paypwd", msg.optInt("ispaypwd") == 1 ? msg.optString("paypwd") : "");
			} else {
				account.put(field, type.equals("0") ? target : "");
			}
			return reply(OK, "设置成功", null, secret);
		} else if (action.equals("alterpwd")) {
			if (!msg.optString("param").equals(account.optString("password"))) {
				return reply(WRONG_PASSWORD, "原密码错误", null, secret);
			}
			account.put("password", msg.optString("newpwd")).put("usertoken", newToken());
			return reply(OK, "密码修改成功，请重新登录", null, secret);
		} else if (action.equals("umsgather")) {
			JSONArray system = new JSONArray();
			for (JSONObject release : releases) {
				system.put(pick(release, "releaseId", "ver"));
			}
			String[] last = (msg.optString("lastMsg") + ",0,0").split(",");
			JSONArray personal = new JSONArray();
			for (JSONObject message : messages) {
				String seen = last[message.optString("appkey").equals("0") ? 1 : 0];
				if (message.optString("to_id").equals(uid) && message.optLong("id") > Long.parseLong(seen)) {
					personal.put(message);
				}
			}
			return reply(OK, "", new JSONObject().put("system", system).put("personal", personal), secret);
		} else if (action.equals("gcontent")) {
			return reply(OK, "", new JSONObject().put("data", select(releases, "releaseId", msg.optString("appkeyIds"))), secret);
		} else if (action.equals("querypackages")) {
			List<JSONObject> claims = server.market.claims(uid);
			int from = Math.max(0, msg.optInt("currentPage") - 1) * 10;
			if (from > 0 && from >= claims.size()) {
				return reply(NO_MORE, "没有更多礼包了", null, secret);
			}
			return reply(OK, "", new JSONObject().put("giftcount", claims.size()).put("data",
					new JSONArray(claims.subList(from, Math.min(from + 10, claims.size())))), secret);
		} else if (action.equals("packagedetail")) {
			JSONObject gift = server.market.gift(msg.optLong("giftid"));
			if (gift == null) {
				return reply(NO_GIFT, "礼包不存在", null, secret);
			}
			return reply(OK, "", new JSONObject().put("endtime", gift.get("end")).put("detail", gift.get("detail"))
					.put("validtime", gift.get("validTime")).put("usemethod", gift.get("useMethod"))
					.put("userange", gift.get("useRange")), secret);
		}
		return reply(REFUSED, "未知的接口", null, secret);
	}

	private String register(JSONObject msg, String secret) throws Exception {
		boolean byPhone = msg.optString("type").equals("1");
		String name = byPhone ? msg.optString("telphone") : msg.optString("loginName");
		String password = msg.optString("password");
		if (name.length() == 0 || password.length() == 0) {
			return reply(REFUSED, "账号和密码不能为空", null, secret);
		} else if (find(name) != null) {
			return reply(TAKEN, "该账号已被注册", null, secret);
		} else if (byPhone && !takeCode(msg, name)) {
			return reply(WRONG_CODE, "验证码错误", null, secret);
		}
		JSONObject account = addAccount(name, password, byPhone ? name : "");
		return reply(OK, "注册成功", pick(account, "loginName", "usertoken", "telphone", "uid", "email", "azmoney")
				.put("sessiontoken", newSession(name)), secret);
	}

	/** Opens an account as register does (a test's own player); returns it. */
	public JSONObject addAccount(String name, String password, String telphone) throws JSONException {
		synchronized (server) {
			JSONObject account = new JSONObject().put("loginName", name).put("password", password)
					.put("uid", String.valueOf(++lastId)).put("usertoken", newToken()).put("nickname", name)
					.put("telphone", telphone).put("email", "").put("azmoney", 0).put("vip", 0);
			accounts.put(name, account);
			messages.add(item("id", "欢迎注册", "欢迎你，" + name + "。").put("appkey", "0").put("from_id", "0")
					.put("to_id", account.get("uid")));
			return account;
		}
	}

	/**
	 * What the QQ or Weibo sign-in page (kind "qq" or "weibo") hands to the SDK's authlogin: {sc,
	 * st, msg} for a new account "<number>@kind" and its session, msg encrypted as the API's.
	 */
	String openLogin(String appKey, String kind) throws Exception {
		String name = (100000 + random.nextInt(900000)) + "@" + kind;
		JSONObject account = addAccount(name, "", "").put("type", 1);
		return reply(OK, "登录成功", pick(account, "loginName", "nickname", "uid", "telphone")
				.put("qq", kind.equals("qq") ? name : "").put("type", 1).put("sessiontoken", newSession(name)),
				apps.get(appKey));
	}

	/**
	 * Takes the password, or an 8-character piece of the account's user token (what the SDK
	 * fills in for a remembered account).
	 */
	private String login(JSONObject msg, String secret) throws Exception {
		JSONObject account = find(msg.optString("loginName"));
		String password = msg.optString("password");
		if (account == null || password.length() == 0 || !password.equals(account.optString("password"))
				&& !(password.length() >= 8 && account.optString("usertoken").contains(password))) {
			return reply(WRONG_PASSWORD, "用户名或密码错误", null, secret);
		}
		JSONObject out = pick(account, "loginName", "usertoken", "telphone", "headurl", "email", "nickname", "uid",
				"lastlogintime", "iplocation", "qq").put("anzhicurrency", account.optInt("azmoney"))
				.put("accountType", 0).put("sessiontoken", newSession(account.getString("loginName")));
		account.put("lastlogintime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
				.put("iplocation", "本机");
		return reply(OK, "登录成功", out, secret);
	}

	/** Sends a new 6-digit code to the target; the reply's validcode names it. */
	private String sendCode(String target, JSONObject out, String secret) throws Exception {
		if (target.length() == 0) {
			return reply(REFUSED, "号码不能为空", null, secret);
		}
		String validCode = newToken();
		// This sends nothing, unlike a real verification service, which delivers the code by text
		// message or e-mail. The code is only kept here and in sentCodes, where a test reads it.
		codes.put(validCode, new String[] {target, String.format("%06d", random.nextInt(1000000))});
		sentCodes.put(target, codes.get(validCode)[1]);
		return reply(OK, "验证码已发送", out.put("validcode", validCode), secret);
	}

	/** Whether the request carries the code sent to the target under its validcode; uses it up. */
	private boolean takeCode(JSONObject msg, String target) {
		String[] sent = codes.get(msg.optString("validcode"));
		return sent != null && sent[0].equals(target) && sent[1].equals(msg.optString("code"))
				&& codes.remove(msg.optString("validcode")) != null;
	}

	/** The message posted to a web page (body.msg), read with the app's secret, or null. */
	JSONObject pageMessage(String appKey, String text) {
		try {
			String secret = apps.get(appKey);
			return new JSONObject(DesCipher.decryptString(text, secret)).getJSONObject("body").getJSONObject("msg");
		} catch (Exception e) {
			return null;
		}
	}

	/** uploadphoto: the picture becomes the avatar (phototype 0) or a feedback picture; plain {sc, st}. */
	String upload(String appKey, Map<String, byte[]> parts) throws Exception {
		String secret = appKey == null ? null : apps.get(appKey);
		String plain = secret == null || !parts.containsKey("reqJson") ? null
				: DesCipher.decryptString(new String(parts.get("reqJson"), "UTF-8"), secret);
		JSONObject account = plain == null ? null
				: account(new JSONObject(plain).getJSONObject("body").getJSONObject("msg").optString("sessiontoken"));
		if (plain == null || account == null || !parts.containsKey("header")) {
			return new JSONObject().put("sc", plain == null ? REFUSED : EXPIRED)
					.put("st", plain == null ? "未知的应用" : "登录信息已失效，请重新登录").toString();
		}
		received.put("uploadphoto", new JSONObject(plain));
		boolean avatar = Arrays.equals(parts.get("phototype"), "0".getBytes("UTF-8"));
		String name = (avatar ? "head-" : "feedback-") + account.get("uid") + "-" + (++lastId) + ".png";
		server.files.put(name, parts.get("header"));
		if (avatar) {
			account.put("headurl", server.url + "/files/" + name);
		}
		return new JSONObject().put("sc", OK).put("st", "上传成功").toString();
	}

	private String reply(int sc, String st, JSONObject msg, String secret) throws JSONException {
		JSONObject out = new JSONObject().put("sc", sc).put("st", st);
		return (msg == null ? out : out.put("msg", DesCipher.encryptString(msg.toString(), secret))).toString();
	}

	/** A notice, message or release: a new id under idKey, its texts, a detail page and times. */
	private JSONObject item(String idKey, String title, String text) throws JSONException {
		int id = ++lastId;
		return new JSONObject().put(idKey, id).put("title", title).put("summary", text).put("detail", text)
				.put("detailUtrl", server.url + "/web/notice/" + id).put("updTime", System.currentTimeMillis())
				.put("beginTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	/** The request's value of a field, else the account's own (its bound phone or e-mail). */
	private static String given(JSONObject msg, JSONObject account, String field) {
		return msg.optString(field).length() > 0 ? msg.optString(field) : account.optString(field);
	}

	private JSONObject find(String name) {
		for (JSONObject account : accounts.values()) {
			if (name.length() > 0 && (account.optString("loginName").equals(name)
					|| account.optString("telphone").equals(name) || account.optString("email").equals(name))) {
				return account;
			}
		}
		return null;
	}

	private String newSession(String loginName) {
		String token = newToken();
		sessions.put(token, loginName);
		return token;
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The items whose key is one of the comma-separated values. */
	private static JSONArray select(List<JSONObject> items, String key, String values) {
		JSONArray out = new JSONArray();
		for (JSONObject item : items) {
			if (Arrays.asList(values.split(",")).contains(item.optString(key))) {
				out.put(item);
			}
		}
		return out;
	}

	static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject out = new JSONObject();
		for (String key : keys) {
			out.putOpt(key, from.opt(key));
		}
		return out;
	}
}
