/*
 * Hosts a WebView screen whose first page is fetched with an HTTP POST of an encrypted JSON
 * envelope. createView inflates the layout, attaches the page and chrome clients, registers the
 * subclass's JavaScript bridge and applies the WebView settings. onCreate then calls initIntent,
 * clearCache and postWebView in that order, so intent data is read before the URL and body are
 * built. postWebView joins getRequestURL, getURL and a query string, while getPostData builds the
 * header and body from device data plus the subclass's getMSG and getEXT. Load failures reach the
 * screen through redirectNotFoundPage, which posts message 0 to onHandlerMessage.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.priravan.usercenter.sdk.inter.SdkMarker;
import com.priravan.usercenter.sdk.util.DesCipher;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.ServerConfig;
import com.priravan.usercenter.sdk.util.SystemUtils;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * WebViewActivity的基类
 */
public abstract class BaseWebViewActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Keys of the envelope built by getPostData; HEADER and BODY name its two top-level objects.
	 */
	public final static String HEADER = "head";
	public final static String BODY = "body";
	public static final String VERSION = "version";// sdk版本号
	public static final String APPVERSION = "appversion";// app版本号
	public static final String APPKEY = "appkey";// 分配给开发者的编号
	public static final String SIGN = "sign";// 签名
	public static final String TIME = "time";
	public static final String OSVERSION = "os_ver";// 操作系统版本
	public static final String OS = "OS";// 操作系统
	public static final String DEVICEID = "deviceid";// 硬件唯一ID
	public static final String NETTYPE = "net_type";// 接入网络类型
	public static final String CHANNEL = "channel";// 渠道号
	public static final String DEVICE = "device";// 设备信息
	public static final String TEL = "tel";// 手机号码

	public static final String MSG = "msg";
	public static final String EXT = "ext";

	/**
	 * Returns the timestamp written into the header by the latest getPostData call, and null
	 * before the first one. getPostData sets it before calling getMSG, so a getMSG that reads it
	 * matches the header value.
	 */
	public String getTime() {
		return time;
	}

	protected WebView mWebView;
	protected RelativeLayout mErrorLay;
	protected LinearLayout feedbackLay;
	protected View mRootView;
	private String errorMessage;
	private String time;

	/**
	 * Resolved once when the class is initialized and shared by every subclass, unless a subclass
	 * overrides getRequestURL.
	 */
	private static final String requestUrl = ServerConfig.getPayUrl();

	public WebView getWebView() {
		return mWebView;
	}

	@Override
	public View createView() {
		View view = View.inflate(this, getLayoutId("azuc_webview"), null);
		mProgressBar = (ProgressBar) findViewByName(view, "progressBar_top");
		mWebView = (WebView) findViewByName(view, "webView");
		mWebView.setDownloadListener(new WebDownloadListener(this));
		mErrorLay = (RelativeLayout) findViewByName(view, "errorLay");
		feedbackLay = (LinearLayout) findViewByName(view, "feedback_ly");
		replyLay = (LinearLayout) findViewByName(view, "reply_ly");
		my_feedback_ly = (LinearLayout) findViewByName(view, "my_feedback_ly");
		// Tapping the error overlay closes the screen (see onClick).
		mErrorLay.setOnClickListener(this);

		// Both clients come from field initializers, which run at construction, so they already
		// exist here.
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mChromeClient);

		// Page scripts reach the bridge under the name Android; a subclass returning null from
		// getJsCallJavaInterface gets no bridge.
		addJs("Android");
		settingWeb(mWebView.getSettings());
		// Stays null until createView runs.
		allUrl = new ArrayList<String>();
		return view;
	}

	public abstract JSONObject getMSG();

	public abstract JSONObject getEXT();

	public abstract String getURL();

	public abstract String getInterfaceName();

	public abstract void initIntent(Intent intent);

	public abstract SdkMarker getJsCallJavaInterface();

	protected void addJs(String js) {
		if (getJsCallJavaInterface() != null)
			mWebView.addJavascriptInterface(getJsCallJavaInterface(), js);
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	protected void settingWeb(WebSettings settings) {
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setDomStorageEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back while the WebView can step back in its history, so the
		// activity only handles Back once there is no earlier page or the WebView is hidden.
		if (!isOnKeyDownExit(keyCode))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns false after calling goBack, meaning the key was spent on history navigation; any
	 * other key or state returns true.
	 */
	public boolean isOnKeyDownExit(int keyCode) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.getVisibility() == View.VISIBLE
				&& mWebView.canGoBack()) {
			mWebView.goBack();
			return false;
		}
		return true;
	}

	@Override
	public void onNaviBack() {
		// Same history rule as the Back key, but when nothing is left to go back to the screen is
		// finished.
		if (mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses read their extras in initIntent before postWebView builds a URL that may
		// depend on them.
		initIntent(getIntent());
		clearCache();
		postWebView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Empty hook that runs just before postWebView.
	 */
	protected void clearCache() {
	}

	@SuppressLint("NewApi")
	protected void postWebView() {
		// Fetched lazily because the field may not have been set before this point.
		if (mCenter == null) {
			mCenter = AnzhiUserCenter.getInstance();
		}

		// Without CP info there is neither an app key nor a secret to build the request, so all
		// screens are closed through finishAll.
		if (mCenter.getCPInfo() == null) {
			finishAll();
		} else {
			String getParams = "";
			// Picks the query string. For example, with interface name "toConsumAndRecharge" and
			// app key k it becomes "?interfaceName=toConsumAndRecharge&appKey=k"; with no
			// interface name it carries the encrypted token and getType instead.
			if (TextUtils.isEmpty(getInterfaceName())) {
				getParams = "?appKey=" + mCenter.getCPInfo().getAppKey()
						+ "&token=" + getToken() + "&type=" + getType();
			} else {
				getParams = "?interfaceName=" + getInterfaceName() + "&appKey="
						+ mCenter.getCPInfo().getAppKey();
			}
			String postUrl = getRequestURL() + getURL() + getParams;

			LogUtil.error("BaseWebViewActivity", "WebView postUrl = " + postUrl);
			// 加密---------------------------------------------------------
			String secret = AnzhiUserCenter.getInstance().getCPInfo()
					.getSecret();
			// Calling getPostData here also refreshes time. The JSON is then encrypted with the CP
			// secret and sent as the UTF-8 body of the POST.
			String postData = DesCipher.encryptString(getPostData(), secret);

			ServerConfig.showDebugToast(this, postUrl);

			LogUtil.error("baseweb", "加密后post:" + postData);
			try {
				mWebView.postUrl(postUrl,
						EncodingUtils.getBytes(postData, "UTF-8"));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Default value, appended as type only on the token branch of postWebView.
	 */
	public int getType() {
		return 0;
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		case 0:
			mWebView.setVisibility(View.GONE);
			mErrorLay.setVisibility(View.VISIBLE);
			errorMessage = (String) msg.obj;
			break;

		default:
			break;
		}
	}

	/**
	 * Builds {"head":{...},"body":{"msg":...,"device":{...},"tel":...,"ext":...}}. A JSON failure
	 * is logged and the partly filled object is still returned, so this never returns null.
	 * Because org.json's put with a null value removes the key, "ext" is left out when getEXT
	 * returns null.
	 */
	public String getPostData() {
		JSONObject postData = new JSONObject();
		try {
			// header
			time = formatTime();
			JSONObject header = new JSONObject();
			header.put(APPKEY, AnzhiUserCenter.getInstance().getCPInfo().getAppKey());
			header.put(VERSION, SystemUtils.getSdkVersion());
			header.put("atype", "1");
			header.put("versioncode", SystemUtils.getSdkVersionCode());
			header.put(SIGN, "");
			header.put(TIME, time);
			header.put("c", SystemUtils.readAnzhiKey(this));

			postData.put(HEADER, header);

			// body
			JSONObject body = new JSONObject();
			body.put(MSG, getMSG());
			// device 信息
			JSONObject deviceTag = new JSONObject();
			deviceTag.put("deviceid", SystemUtils.getDeviceId(this));
			deviceTag.put("OS", "android");
			deviceTag.put("os_ver", Build.VERSION.RELEASE);
			deviceTag.put(NETTYPE, SystemUtils.getNetworkType(this));
			deviceTag.put(APPVERSION, SystemUtils.getVersionCode(this));
			deviceTag.put("channel", "Anzhi");
			deviceTag.put("device_type", Build.MODEL);
			deviceTag.put("net_server", SystemUtils.getOperatorType(this));
			deviceTag.put("screen", SystemUtils.getScreenResolution(this));
			deviceTag.put("imsi", SystemUtils.getSubscriberId(this));
			deviceTag.put("mac", SystemUtils.getMacAddress(this));
			deviceTag.put("sdk", Build.VERSION.SDK);
			body.put(DEVICE, deviceTag);
			body.put(TEL, SystemUtils.getBlankValue(this));
			body.put(EXT, getEXT());

			postData.put(BODY, body);

		} catch (Exception e) {
			LogUtil.error("BaseWebViewActivity", e);
		}
		return postData.toString();
	}

	/**
	 * Overridden by subclasses that load a different base address.
	 */
	public String getRequestURL() {
		return requestUrl;
	}

	/**
	 * A new formatter is made on every call, using the device's default time zone.
	 */
	private String formatTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmsss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	protected LinearLayout replyLay;
	protected LinearLayout my_feedback_ly;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mErrorLay) {
			finish();
		}
	}

	/**
	 * Created empty in createView and null before that.
	 */
	public List allUrl;

	/** 加密后经URL编码的session token */
	public String getToken() {
		String token = DesCipher.encryptString(AnzhiUserCenter.getInstance().getSessionToken(),
				AnzhiUserCenter.getInstance().getCPInfo().getSecret());
		String encodedToken;
		try {
			encodedToken = URLEncoder.encode(token, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			encodedToken = null;
		}
		return encodedToken;
	}

	protected void changeTitle(String title) {
	}

	/**
	 * The three dialog hooks return false by default, and subclasses override them to take over a
	 * script dialog.
	 */
	public boolean onJsCallConfirm(WebView view, String url, String message,
			JsResult result) {
		return false;
	}

	public boolean onJsCallAlert(WebView view, String url, String message,
			JsResult result) {
		return false;
	}

	public boolean onJsCallPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		return false;
	}

	protected ProgressBar mProgressBar;

	/**
	 * Both clients hold this activity and are built at construction, before createView uses them.
	 */
	protected WebChromeClient mChromeClient=new WebChromeHandler(this);
	protected WebViewClient mWebViewClient=new WebPageClient(this);

	/**
	 * Routes a load failure through the handler as message 0, so the view changes run in
	 * onHandlerMessage.
	 */
	protected void redirectNotFoundPage(String description) {
		sendMessage(0, description);
	}

}
