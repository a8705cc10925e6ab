/*
 * Uploads a picture chosen in MyFeedbackActivity. It checks the file size and decodes the picture
 * twice: once into a full image capped at 640 px wide and once into a thumbnail capped at 128 px.
 * The two are compressed with targets of 512 KB and 16 KB and posted through PhotoUploader with an
 * encrypted request body. The uploadingPic flag is set on entry and cleared on every early exit
 * and on failure; on success it is left set, and ReloadWebRunnable clears it.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.priravan.usercenter.sdk.callback.PhotoUploader;
import com.priravan.usercenter.sdk.util.BitmapUtils;
import com.priravan.usercenter.sdk.util.DesCipher;
import com.priravan.usercenter.sdk.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

class UploadImageRunnable implements Runnable {
	final MyFeedbackActivity activity;

	UploadImageRunnable(MyFeedbackActivity myFeedbackActivity, String imagePath) {
		activity = myFeedbackActivity;
		this.imagePath = imagePath;
	}

	private final String imagePath;

	@Override
	public void run() {
		activity.uploadingPic = true;
		File pic = new File(imagePath);
		// Files over 4 MB (4*1024*1024 bytes) are refused with a toast; a missing file has length
		// 0, passes this check and is stopped by the bounds check below.
		if (pic == null || pic.length() > 4 * 1024 * 1024) {
			activity.showToast("图片最大为4M，请重新选择", Toast.LENGTH_SHORT);
			activity.uploadingPic = false;
			return;
		}
		activity.showToast("开始上传图片", Toast.LENGTH_SHORT);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, opts);
		// inJustDecodeBounds fills only outWidth and outHeight; a file that cannot be decoded
		// leaves them non-positive, and the upload stops without a toast.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			activity.uploadingPic = false;
			return;
		}
		float desc = 640.0f;
		float minDesc = 128.0f;
		int width = opts.outWidth;
		int height = opts.outHeight;
		// Caps the width at 640 px and keeps the aspect ratio, so 1280x960 becomes 640x480;
		// narrower images keep their size.
		if (width > desc) {
			width = (int) desc;
			height = (int) (1.0f * height * desc / opts.outWidth);
		}
		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imagePath, width, height);
		// The thumbnail size is derived from those values: 640x480 becomes 128x96, since
		// 480*128/640 is 96.
		if (width > minDesc) {
			height = (int) (1.0f * height * minDesc / width);
			width = (int) minDesc;
		}
		ByteArrayOutputStream baos = BitmapUtils.compressToSize(bitmap, 512 * 1024);
		ByteArrayOutputStream baosMin = BitmapUtils.compressToSize(
				BitmapUtils.decodeSampledBitmap(imagePath, width, height), 16 * 1024);
		bitmap.recycle();
		if (baos == null || baosMin == null) {
			activity.uploadingPic = false;
			return;
		}
		String json = activity.buildRequestBody();
		LogUtil.error("MyFeedbackActivity", "json = " + json);
		Map<String, ByteArrayOutputStream> map = new HashMap<String, ByteArrayOutputStream>();
		Map<String, String> data = new HashMap<String, String>();
		// The request JSON is encrypted by DesCipher with the CP secret and sent as reqJson along
		// with phototype 1; the two images go as the parts header and header_min.
		data.put("reqJson", DesCipher.encryptString(json, activity.mCpInfo.getSecret()));
		data.put("phototype", "1");
		map.put("header", baos);
		map.put("header_min", baosMin);
		String result;
		try {
			// PhotoUploader reports through static state: the activity is registered as its
			// callback, and responseCode and responseMessage are read after the call. They are
			// reset to 0 and empty once a login prompt is raised, so a later upload does not
			// repeat the prompt.
			PhotoUploader.setCallback(activity);
			result = PhotoUploader.uploadPhoto(data, map);
			// A null result clears the flag, but the login check and the stream closing still run.
			if (result == null) {
				activity.uploadingPic = false;
			}
			if (activity.getresLogin(PhotoUploader.responseCode)) {
				activity.login(PhotoUploader.responseMessage);
				PhotoUploader.responseCode = 0;
				PhotoUploader.responseMessage = "";
			}
			baos.close();
			baosMin.close();
			map.clear();
		} catch (Exception ex) {
			activity.uploadingPic = false;
			LogUtil.error("MyFeedbackActivity", ex);
		}
	}
}
