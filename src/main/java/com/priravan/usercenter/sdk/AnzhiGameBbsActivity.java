/*
 * Hosts the game forum page in a WebView and lets the page upload an image from the camera or the
 * gallery. The web base class is configured through the getter overrides: getRequestURL gives the
 * address, getMSG the session token, and getJsCallJavaInterface a bridge the page calls for toasts
 * and login. When the page asks for a file, MyWebChromeClient stores the ValueCallback and posts
 * message 2. onHandlerMessage then opens a camera/gallery dialog, and the chosen app returns
 * through onActivityResult with request code 2 or 3. That callback is answered once and then
 * cleared.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.Toast;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.priravan.usercenter.sdk.inter.SdkMarker;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.ServerConfig;
import com.priravan.usercenter.sdk.util.SystemUtils;

public class AnzhiGameBbsActivity extends BaseWebViewActivity{

	private static String webTag = "mweb";
	/**
	 * Read once when the class loads, so later changes in ServerConfig do not reach this field.
	 */
	private static String webUrl = ServerConfig.getWebUrl();
	private int pickerState = 0;
	/**
	 * Set by MyWebChromeClient when the page opens a file chooser, and cleared after
	 * onActivityResult answers it. Null means no request is pending.
	 */
	ValueCallback uploadCallback;
	/**
	 * Target file for the camera shot. A new path is generated each time the picker dialog is
	 * shown.
	 */
	String cameraImagePath;
	AlertDialog pickerDialog;
	@Override
	public String getURL() {
		return webTag;
	}
	@Override
	public String getActionTitle() {
		return getString("anzhi_game_bbs");
	}

	@Override
	protected boolean isOrientation() {
		return false;
	}

	@Override
	public void initIntent(Intent intent) {
	}

	@Override
	public String getRequestURL() {
		return webUrl;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public String getInterfaceName() {
		return "toBbsUrl";
	}
	@Override
	public JSONObject getMSG() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Only the session token is sent to the page. A JSONException is logged and an empty
			// object is returned.
			jsonObject.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
		} catch (JSONException e) {
			LogUtil.error("AnzhiGameBbsActivity", e);
		}
		return jsonObject;
	}

	@Override
	public String getToken() {
		return null;
	}

	@Override
	public JSONObject getEXT() {
		return null;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void settingWeb(WebSettings webSettings) {
		// The chrome client, which carries the file-chooser hooks, is installed only from API
		// level ECLAIR_MR1 upward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			// 设置WebChromeClient,控制进度条
			mWebView.setWebChromeClient(new MyWebChromeClient(this));
		}
		// 支持js
		webSettings.setJavaScriptEnabled(true);
		// Cached copies are used whenever they exist, even when expired, and the network is used
		// only when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
	}

	@Override
	public SdkMarker getJsCallJavaInterface() {
		return new AnzhiGameBbsJsCallJava(this);
	}

	@Override
	public void onNaviBack() {
		finishAll();
	}
	

	protected void showImagePicker() {
		if (!SystemUtils.isExternalStorageMounted()) {
			Toast.makeText(this, getString("anzhi_SDcard_no_exit"), Toast.LENGTH_SHORT).show();
			return;
		}
		// The file is named by the current time in milliseconds, under usercenter/temp on external
		// storage.
		cameraImagePath = new StringBuilder(
				String.valueOf(Environment.getExternalStorageDirectory().getPath())).append("/usercenter/temp/")
				.append(System.currentTimeMillis()).append(".jpg").toString();
		String items[] = { getString("anzhi_open_camera"), getString("anzhi_open_pic") };
		pickerDialog = new AlertDialog.Builder(this).setTitle(getString("anzhi_upload_image"))
				.setItems(items, new BbsChoiceListener(this)).create();
		// openCamera and openGallery remove this listener before starting their activity, so it
		// runs only when the dialog closes some other way.
		pickerDialog.setOnDismissListener(new FileChooserDismissListener(this));
		pickerDialog.show();
	}

	final void openCamera() {
		pickerDialog.setOnDismissListener(null);
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(cameraImagePath);
		// A missing file gets its parent directories created, and an existing one is deleted so
		// the camera writes a fresh file.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		} else {
			file.delete();
		}
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// Request code 2 marks a camera result in onActivityResult.
		startActivityForResult(camera, 2);
	}

	private void insertImageToGallery() {
		ContentValues values = new ContentValues();
		// Registers the captured file with MediaStore by its path. A failed insert is only logged,
		// and the upload still goes ahead.
		values.put(MediaStore.Images.Media.DATA, cameraImagePath);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
		try {
			getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			LogUtil.error("AnzhiGameBbsActivity", e);
		}
	}

	final void openGallery() {
		pickerDialog.setOnDismissListener(null);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// Request code 3 marks a gallery result. The chooser offers every app that can return an
		// openable image.
		startActivityForResult(Intent.createChooser(intent, null), 3);
	}

	@SuppressWarnings("deprecation")
	private String getImagePathFromIntent(Intent data) {
		String imagePath = null;
		if (data != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// managedQuery ties the cursor's lifecycle to this activity.
			Cursor cursor = managedQuery(data.getData(), projection, null,
					null, null);
			if (cursor == null) {
				Toast.makeText(this, getStringId("anzhi_not_find_image"), Toast.LENGTH_SHORT).show();
			} else {
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (columnIndex >= 0 && cursor.moveToFirst()) {
					imagePath = cursor.getString(columnIndex);
				}
				if (imagePath != null) {
					// The extension is everything after the last dot and is compared
					// case-insensitively. For example, photo.JPG passes and photo.bmp is rejected.
					String ext = imagePath.substring(imagePath.lastIndexOf(".") + 1);
					if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg")
							|| ext.equalsIgnoreCase("jpeg")
							|| ext.equalsIgnoreCase("gif")) {
						return imagePath;
					}
					Toast.makeText(this, getStringId("anzhi_upload_image_illegal"), Toast.LENGTH_SHORT).show();
					imagePath = null;
					// the rejected file does not go to the page
					data.setData(null);
				}
			}
		}
		return imagePath;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.error("AnzhiGameBbsActivity", "onActivityResult");
		Uri result = null;
		// A result that arrives with no pending callback is ignored.
		if (uploadCallback != null) {
			String path = null;
			if (requestCode == 2 && resultCode == RESULT_OK) {
				// The camera wrote to cameraImagePath, so that file is added to MediaStore and a
				// media-scan broadcast is sent. The page gets a file Uri only if the file exists.
				insertImageToGallery();
				path = cameraImagePath;
				File file = new File(cameraImagePath);
				if (file.exists()) {
					Uri localUri = Uri.fromFile(file);
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,localUri));
					result = localUri;
				}
			} else if (requestCode == 3 && resultCode == RESULT_OK) {
				// This must run before data.getData() is read, because a rejected extension clears
				// the Uri held by data.
				path = getImagePathFromIntent(data);
				if (data == null) {
					result = null;
				} else {
					result = data.getData();
				}
				LogUtil.error("AnzhiGameBbsActivity", "path----"+path);
			}
			// Every result answers the callback, with null on cancel or an unknown request code.
			// Clearing it afterwards lets the next chooser request start fresh.
			uploadCallback.onReceiveValue(result);
			uploadCallback = null;
		}
	}

	@Override
	public void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		// Message 2 is posted by MyWebChromeClient.openFileChooser.
		if (msg.what==2) {
			showImagePicker();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the WebView cache, disk files included, after the base teardown has run.
		mWebView.clearCache(true);
	}
	@Override
	protected void redirectNotFoundPage(String failingUrl) {
		
	}
	@Override
	protected String getActivityTag() {
		return "anzhiBbs";
	}

	static class AnzhiGameBbsJsCallJava implements
			SdkMarker {
		final AnzhiGameBbsActivity activity;
		AnzhiGameBbsJsCallJava(AnzhiGameBbsActivity activity){
			this.activity = activity;
		}
		@JavascriptInterface
		public void Toast(String str) {
			Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
		}

		// 调用登录界面
		@JavascriptInterface
		public void resLogin(String str) {
			activity.login(str);
		}

	}

	public static class MyWebChromeClient extends WebChromeHandler {
		final AnzhiGameBbsActivity activity;
		
		public MyWebChromeClient(AnzhiGameBbsActivity activity) {
			super(activity);
			this.activity = activity;
		}
		
		/**
		 * Each overload matches a file-chooser signature that older WebView versions call by name.
		 * All of them store the callback and post message 2, so the picker is shown from the
		 * activity's handler. acceptType and capture are not used.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadFile,
				String acceptType) {
			activity.uploadCallback = uploadFile;
			activity.handler.sendEmptyMessage(2);
		}

		
		public void openFileChooser(ValueCallback<Uri> uploadFile) {
			openFileChooser(uploadFile, "");
		}

		
		public void openFileChooser(ValueCallback<Uri> uploadFile,
				String acceptType, String capture) {
			openFileChooser(uploadFile, acceptType);
		}
	}
}
