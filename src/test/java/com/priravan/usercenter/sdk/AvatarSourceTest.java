/*
 * Checks that both avatar sources on the user detail screen lead on to a crop. choose taps the
 * header image, presses one button of the dialog that opens, runs the main looper, and returns the
 * activity started for a result. The test then hands a result back through receiveResult and reads
 * the crop intent that follows. Empty CPInfo and UserInfo objects are set first, so the screen can
 * go through setup.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AvatarSourceTest {

	/** Taps the avatar, then the dialog's button, and returns what that button started. */
	private static ShadowActivity.IntentForResult choose(UserDetailActivity screen, int button) {
		// The header view is found by its name in the window's decor view.
		screen.findViewByName(screen.getWindow().getDecorView(), "img_header").performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		// Runs the posted work, so the start made by the button's handler is recorded before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	@Test
	public void thePhotoFromTheCameraOrTheAlbumGoesOnToTheCrop() {
		AnzhiUserCenter.getInstance().setCPInfo(new CPInfo());
		AnzhiUserCenter.getInstance().setUserInfo(new UserInfo());
		UserDetailActivity screen = Robolectric.buildActivity(UserDetailActivity.class).setup().get();

		// The neutral button opens the camera, which is told to write into the screen's own camera
		// file.
		ShadowActivity.IntentForResult camera = choose(screen, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(Uri.fromFile(screen.getCameraFile()), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The photo is in that file, so the result comes with a null data intent and still leads
		// on to a crop.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals("com.android.camera.action.CROP", shadowOf(screen).getNextStartedActivityForResult().intent.getAction());

		// The negative button opens a picker for any image type.
		ShadowActivity.IntentForResult album = choose(screen, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("image/*", album.intent.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop is started on the picked URI itself.
		assertEquals(picked, crop.getData());
	}
}
