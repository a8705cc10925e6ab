/*
 * Web-view screen that lists the user's feedback, with a reply bar for text and images. Page
 * scripts call FeedbackInterface to open a picture or pick a thread; picking a thread stores its
 * gid, which buildRequestBody later puts in the request. Picked images are resolved to a file path
 * and uploaded on BackgroundTaskQueue, and onUploadComplete reloads the page. The back key and
 * navigation-back both restore the list layout and hide the reply bar.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.priravan.usercenter.sdk.callback.UploadCallback;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.inter.SdkMarker;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.ServerConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFeedbackActivity extends BaseWebViewActivity implements
		View.OnClickListener, UploadCallback {
	/**
	 * When true, adding another image is refused with a reminder toast.
	 */
	boolean uploadingPic = false;

	private Button feedbackButton;
	private ImageView addImageView;
	private Button sendButton;
	private EditText inputEdit;
	@Override
	public void initIntent(Intent intent) {
	}
	/**
	 * Thread id set by the page script. It is null until startFeedbackActivity runs.
	 */
	String gid;
	private static String feedbackListUrl =  "mweb/feedbacklist";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		my_feedback_ly.setVisibility(View.VISIBLE);
		feedbackButton = (Button) findViewByName(my_feedback_ly, "feedback");
		feedbackButton
				.setOnClickListener(new OpenOnlineFeedbackListener(this));
		addImageView = (ImageView) findViewByName(replyLay, "add_img");
		sendButton = (Button) findViewByName(replyLay, "send_msg");
		sendButton.setOnClickListener(this);
		inputEdit = (EditText) findViewByName(replyLay, "input");
		addImageView.setOnClickListener(this);
	}
	
	@Override
	public String getURL() {
		return feedbackListUrl;
	}

	@Override
	public String getRequestURL() {
		return ServerConfig.getUserUrl();
	}

	@Override
	public String getInterfaceName() {
		return null;
	}


	@Override
	public JSONObject getMSG() {
		return null;
	}

	@Override
	public JSONObject getEXT() {
		return null;
	}

	@Override
	public SdkMarker getJsCallJavaInterface() {
		return new FeedbackInterface(this);
	}

	@Override
	public String getActionTitle() {
		return "我的反馈";
	}

	@Override
	protected String getActivityTag() {
		return null;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Image picking uses request code 2, so the result goes straight to the path lookup and
		// skips the crop step.
		if (v == addImageView) {
			if (uploadingPic) {
				showToast(getString("azuc_pic_upload_reminder"),
						Toast.LENGTH_SHORT);
				return;
			}
			Intent i = new Intent(Intent.ACTION_PICK, null);
			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(i, 2);
		}
		if (v == sendButton) {
			String content = inputEdit.getText().toString().trim();
			// Empty or whitespace-only input is rejected before anything reaches the page.
			if (TextUtils.isEmpty(content)){
				showToast("输入不能为空!", Toast.LENGTH_SHORT);
			}else{
				// 作为转义后的字符串字面量传给页面脚本
				mWebView.loadUrl("javascript:reply(" + JSONObject.quote(content) + ")");
				// The input is cleared only after the text has been handed to the page.
				inputEdit.setText("");
				}
			}
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 sends a square crop request (1:1, 180×180, data returned inline). Its result
		// comes back under code 2.
		if (requestCode == 1) {
			if (data != null) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(data.getData(), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 180);
				intent.putExtra("outputY", 180);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 2);
			}
		} else if (requestCode == 2) {
			if (data != null) {
				// 选取或裁剪后的图片从这里获取路径
				Uri uri = data.getData();
				// The DATA column gives the file path of the picked image.
				String[] proj = { MediaStore.Images.Media.DATA };
				if (uri != null && proj != null) {
					Cursor cursor = getContentResolver().query(uri, proj, null,
							null, null);
					String docPath = null;
					if (cursor != null) {
						// A path is read only when the column exists and the cursor has a row.
						// Otherwise docPath stays null and no upload is queued.
						if (cursor.getColumnIndex(proj[0]) >= 0 && cursor.moveToFirst()) {
							docPath = cursor.getString(cursor
									.getColumnIndex(proj[0]));
						}
						// The cursor is closed whether or not a row was found.
						cursor.close();
					}
					if (docPath != null) {
						BackgroundTaskQueue.execute(new UploadImageRunnable(
								this, docPath));
					}
				}

			}
		}
	}
	
	/**
	 * The body has a head (appkey, version "1.0", empty sign, time) and a body with msg (session
	 * token, gid, time) and an empty ext. The same time stamp appears in both head and msg.
	 */
	final String buildRequestBody() {
		JSONObject reqJson = new JSONObject();
		try {
			JSONObject headObj = new JSONObject();
			headObj.put("appkey", AnzhiUserCenter.getInstance().getCPInfo().getAppKey());
			headObj.put("version", "1.0");
			headObj.put("sign", "");
			String timeStamp = currentTimeStamp();
			headObj.put("time", timeStamp);
			reqJson.put("head", headObj);
			JSONObject bodyObj = new JSONObject();
			JSONObject msgObj = new JSONObject();
			msgObj.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
			msgObj.put("gid", gid);
			msgObj.put("time", timeStamp);
			JSONObject extObj = new JSONObject();
			bodyObj.put("msg", msgObj);
			bodyObj.put("ext", extObj);
			reqJson.put("body", bodyObj);
		} catch (JSONException e) {
			// A JSON error is only logged, so whatever fields were added before it are still
			// returned.
			LogUtil.error("", e);
		}
		return reqJson.toString();
	}

	private String currentTimeStamp() {
		// "sss" pads the seconds to three digits. For example, 7 seconds prints as "007", giving a
		// 15-character stamp.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmsss");
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}

	@Override
	public void onNaviBack() {
		super.onNaviBack();
		mTxtViewTitle.setText("我的反馈");
		replyLay.setVisibility(View.GONE);
		my_feedback_ly.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Fires when an upload finishes. The reload is posted rather than run in place.
	 */
	@Override
	public void onUploadComplete() {
		post(new ReloadWebRunnable(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the soft keyboard state is VISIBLE, the key is reported as not handled and the
			// layouts are left unchanged.
			if(getWindow().getAttributes().softInputMode==WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE){
			return false;
			}
			mTxtViewTitle.setText("我的反馈");
			replyLay.setVisibility(View.GONE);
			my_feedback_ly.setVisibility(View.VISIBLE);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The extras are re-read from getIntent() before the web view is reposted. History is
		// cleared 500 ms later so that back does not return to the previous page.
		initIntent(getIntent());
		postWebView();
		postDelayed(new ClearHistoryRunnable(this), 500);
	}

	/**
	 * Bridge object the page script calls. Bridge methods run off the UI thread, so work that
	 * touches views is posted to the activity.
	 */
	public static class FeedbackInterface implements SdkMarker  {

		final MyFeedbackActivity activity;

		public FeedbackInterface(MyFeedbackActivity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void loadpicture(String url) {
			// Opens the tapped picture's URL in a separate activity.
			Intent intent = new Intent(activity,BigPtictureWebActivity.class);
			intent.putExtra("content_url", url);
			activity.startActivity(intent);
		}

		@JavascriptInterface
		public void startFeedbackActivity(String gid) {
			// The gid is stored on the activity first, so later request bodies carry the chosen
			// thread.
			activity.gid = gid;
			activity.post(new ShowDetailRunnable(this));
		}
		
		@JavascriptInterface
		public void startOnlineFeedback() {
		}
		
		@JavascriptInterface
		public void resLogin(String desc) {
			// Lets the page send the user to login with a message.
			activity.login(desc);
		}

	}

}
