package com.priravan.stub;

import static org.junit.Assert.assertEquals;

import com.priravan.usercenter.network.MarketRequester;
import com.priravan.usercenter.sdk.util.DesCipher;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

	static final String KEY = "testapp", SECRET = "0123456789abcdefghijklmn";

	@Test
	public void accountApiChecksTheRegisteredPassword() throws Exception {
		StubServer server = StubServer.start();
		server.accounts.addApp(KEY, SECRET);
		JSONObject reply = post(server, "register", new JSONObject().put("loginName", "alice1").put("password", "pw1").put("type", "0"));
		assertEquals(200, reply.getInt("sc"));
		assertEquals(32, new JSONObject(DesCipher.decryptString(reply.getString("msg"), SECRET)).getString("sessiontoken").length());
		assertEquals(1001, post(server, "login", new JSONObject().put("loginName", "alice1").put("password", "pw2")).getInt("sc"));
		reply = post(server, "login", new JSONObject().put("loginName", "alice1").put("password", "pw1"));
		assertEquals("alice1", new JSONObject(DesCipher.decryptString(reply.getString("msg"), SECRET)).getString("loginName"));
	}

	@Test
	public void marketAnswersAtItsFixedAddress() throws Exception {
		StubServer.start();
		JSONObject reply = new JSONObject(MarketRequester.getInstance(RuntimeEnvironment.getApplication())
				.requestData(new JSONObject().put("KEY", "SDK_CHECK_UPDATE").put("APP_VERSIONCODE", 1).toString()));
		assertEquals(200, reply.getInt("CODE"));
		assertEquals(9, new JSONArray(reply.getString("DATA")).length());
	}

	static JSONObject post(StubServer server, String action, JSONObject msg) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url + "/web/api/sdk/1/" + action).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("appkey", KEY);
		String json = new JSONObject().put("head", new JSONObject()).put("body", new JSONObject().put("msg", msg)).toString();
		c.getOutputStream().write(DesCipher.encryptString(json, SECRET).getBytes("UTF-8"));
		return new JSONObject(new String(StubServer.readAll(c.getInputStream()), "UTF-8"));
	}
}
