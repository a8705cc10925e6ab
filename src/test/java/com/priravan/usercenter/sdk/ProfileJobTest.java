/*
 * Drives the profile screen end to end as a logged-in player. It opens the detail screen from the
 * user centre and edits, in turn, the nick, sex, area, birthday, star and QQ. After each edit it
 * waits until the server-side account JSON holds the new value, then checks the label on the
 * detail screen. The area step also inserts a province into the area database and checks that no
 * connection to that database is left open. Last, it feeds the gallery-pick and crop results back
 * to the screen and checks that the compressed avatar reached the server's files and the user
 * info.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDebug;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;

import com.example.game.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 26: the player edits each field of the profile (nick, sex, area from the area database,
 * birthday, star, QQ) and uploads an avatar picked, cropped and compressed; each reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

	@Test
	public void thePlayerEditsTheProfileAndUploadsAnAvatar() throws Exception {
		Host host = new Host();
		// Only a logged-in player can open the user centre, and the account object read next is
		// the server's live copy that later steps poll.
		Player.loggedIn(host);
		JSONObject account = Player.account(host);
		UserDetailActivity detail = Player.tap(host, Player.userCentre(host), "ll_user_info", UserDetailActivity.class);
		assertEquals(account.getString("loginName"), Player.waitForText(host, detail, "txt_nick"));

		UpdateNickActivity nick = Player.tap(host, detail, "layout_nick", UpdateNickActivity.class);
		Player.type(nick, "edit_nick", "小侠");
		Host.view(nick, "btn_ok").performClick();
		Player.returnTo(detail, nick);
		// The server account is polled rather than read once because the update reaches the server
		// asynchronously after the screen returns.
		host.waitFor(() -> "小侠".equals(account.optString("nickname")), 5000);
		assertEquals("小侠", Player.text(detail, "txt_nick"));

		Host.view(detail, "layout_sex").performClick();
		// On the sex dialog the negative button chooses female, which the server stores as 2 and
		// the screen shows as 女.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.waitFor(() -> account.optInt("sex") == 2, 5000);
		assertEquals("女", Player.text(detail, "txt_sex"));

		// 广东省 has two cities: the city ends the choice; 北京市 has one: its districts are offered
		Host.view(detail, "layout_address").performClick();
		// The first click picks the province at list index 2. The second picks that province's
		// city at index 1, and the server stores both joined by a bar while the label joins them
		// with a space.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		host.waitFor(() -> "广东省|深圳市".equals(account.optString("address")), 5000);
		assertEquals("广东省 深圳市", Player.text(detail, "txt_address"));
		// the lookups leave no handle on the area database open
		String area = detail.getApplicationInfo().dataDir + "/anChina_Province_city_zone";
		// Every database still open in the process is listed, so finding the area file here would
		// mean a lookup left its handle open.
		for (SQLiteDebug.DbStats stats : SQLiteDebug.getDatabaseInfo().dbStats) {
			assertFalse(stats.dbName, area.equals(stats.dbName));
		}
		// a province with no cities in the table ends the choice at once
		SQLiteDatabase areas = SQLiteDatabase.openDatabase(area, null, SQLiteDatabase.OPEN_READWRITE);
		// The new row gives 台湾省 no cities, and it appears as item 4 in the province list clicked
		// below.
		areas.execSQL("insert into T_Province values ('台湾省', 5)");
		areas.close();
		Host.view(detail, "layout_address").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		host.waitFor(() -> "台湾省".equals(account.optString("address")), 5000);
		assertEquals("台湾省", Player.text(detail, "txt_address"));

		Host.view(detail, "layout_birthday").performClick();
		AlertDialog birthday = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) detail.findViewByName(birthday.getWindow().getDecorView(), "datepicker_dp")).updateDate(1990, 4, 1);
		detail.findViewByName(birthday.getWindow().getDecorView(), "btn_ok").performClick();
		host.waitFor(() -> "1990-05-01".equals(account.optString("birthday")), 5000);

		UpdateStarActivity star = Player.tap(host, detail, "layout_star", UpdateStarActivity.class);
		GridView grid = (GridView) ((ViewGroup) Host.view(star, "container")).getChildAt(0);
		// Position 4 of the first grid in the star screen's container is expected to be saved as
		// 金牛座.
		grid.performItemClick(grid, 4, 4);
		Player.returnTo(detail, star);
		host.waitFor(() -> "金牛座".equals(account.optString("star")), 5000);

		UpdateQQActivity qq = Player.tap(host, detail, "layout_qq", UpdateQQActivity.class);
		Player.type(qq, "edit_qq", "10001");
		Host.view(qq, "btn_ok").performClick();
		Player.returnTo(detail, qq);
		host.waitFor(() -> "10001".equals(account.optString("qq")), 5000);
		assertEquals("10001", Player.text(detail, "txt_qq"));

		// the avatar: picked from the gallery, cropped to 180x180, then compressed and uploaded
		Host.view(detail, "img_header").performClick();
		// The negative button on the avatar dialog leads to the gallery, which the screen requests
		// with an ACTION_GET_CONTENT intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent pick = Player.askedFor(detail, Intent.ACTION_GET_CONTENT);
		// The screen receives the picked image's URI as if the gallery had returned it, which
		// makes it ask for a crop.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = Player.askedFor(detail, "com.android.camera.action.CROP");
		assertEquals(180, crop.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		// The crop result carries the bitmap itself under "data", 180 by 180 like the requested
		// outputX, for the screen to compress and upload.
		shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		host.waitFor(() -> account.optString("headurl").length() > 0, 5000);
		String headUrl = account.getString("headurl");
		// The upload must be stored under the test server's /files/head- path, and the name after
		// the last slash must be a key in the server's file map.
		assertTrue(headUrl, headUrl.startsWith(host.server.url + "/files/head-"));
		assertNotNull(host.server.files.get(headUrl.substring(headUrl.lastIndexOf('/') + 1)));
		assertNotNull(AnzhiUserCenter.getInstance().getUserInfo().getImageHeader());
	}
}
