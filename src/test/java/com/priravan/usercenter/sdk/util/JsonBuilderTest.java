/*
 * Reads back the three JSON strings JsonBuilder makes for the game. Each one carries callback_key
 * and ver "1.0". Login and pay copy their arguments, in order, under fixed field names. Logout
 * holds nothing beyond those two fields.
 */
package com.priravan.usercenter.sdk.util;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class JsonBuilderTest {

	@Test
	public void theGameTellsLoginPayAndLogoutApartByCallbackKey() throws Exception {
		JSONObject login = new JSONObject(JsonBuilder.buildLoginResult(200, "登录成功", "player1", "Nick", "sid-1", "42"));
		assertEquals("key_login", login.getString("callback_key"));
		assertEquals("1.0", login.getString("ver"));
		// JSONObject.get keeps the stored type. Login's code was passed as the int 200, so
		// comparing with the int 200 proves it was not turned into text.
		assertEquals(200, login.get("code"));
		assertEquals("登录成功", login.getString("code_desc"));
		assertEquals("player1", login.getString("login_name"));
		assertEquals("Nick", login.getString("nick_name"));
		assertEquals("sid-1", login.getString("sid"));
		assertEquals("42", login.getString("uid"));

		// The arguments are, in order: pay type, order id, price, code, description and time. Here
		// the code is the string "200", unlike login's int.
		JSONObject pay = new JSONObject(JsonBuilder.buildPayResult("17", "order-9", "6.00", "200", "支付成功", "1700000000"));
		assertEquals("key_pay", pay.getString("callback_key"));
		assertEquals("1.0", pay.getString("ver"));
		assertEquals("17", pay.getString("pay_type"));
		assertEquals("order-9", pay.getString("order_id"));
		assertEquals("6.00", pay.getString("price"));
		// Pay's code stays a string, so get returns "200" and an int 200 would not match.
		assertEquals("200", pay.get("code"));
		assertEquals("支付成功", pay.getString("desc"));
		assertEquals("1700000000", pay.getString("time"));

		JSONObject logout = new JSONObject(JsonBuilder.buildLogoutResult());
		assertEquals("key_logout", logout.getString("callback_key"));
		assertEquals("1.0", logout.getString("ver"));
		// A length of 2 proves logout adds no field beyond callback_key and ver.
		assertEquals(2, logout.length());
	}
}
