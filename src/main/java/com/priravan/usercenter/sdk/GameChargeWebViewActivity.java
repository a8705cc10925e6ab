/*
 * Hosts the pay-center web page and is the native side of its payment flow. The page calls into
 * PayJsCallJava, which stores the JavaScript callback name in callbackMethod and uses payAllowed
 * to block repeat submissions. It then either starts a payment library directly (UnionPay, or the
 * WXpay plugin) or posts a numbered message that onHandlerMessage turns into an Alipay or Ipaynow
 * payment. Results come back through onHandlerMessage, onActivityResult, newWeixinPay and the SMS
 * SendMessageReceiver, and reach the page as javascript:callbackMethod('1'), ('0') or ('2').
 * payAllowed is reset after failures and cancels and on every onResume, so the page can try again.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.priravan.usercenter.device.AppVersionChecker;
import com.priravan.usercenter.sdk.account.PrefsStore;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.control.ListenerManager;
import com.priravan.usercenter.sdk.inter.AnzhiCallback;
import com.priravan.usercenter.sdk.inter.SdkMarker;
import com.priravan.usercenter.sdk.item.PaymentItem;
import com.priravan.usercenter.sdk.util.AlipayResult;
import com.priravan.usercenter.sdk.util.JsonBuilder;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.SystemUtils;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.paytend.safepayplug.WXpay;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏充值界面
 */
public class GameChargeWebViewActivity extends BaseWebViewActivity implements
		SdkMarker {

	public static final String EXTRA_PAYITEM = "EXTRA_PAYITEM";
	public static final String EXTRA_CALLBACK_INFO = "CALL_BACK_INFO";
	public static final int KEY_ALI_NEW_SDK_RESULT = 12;
	public static final int KEY_SEND_FAIL = 13;
	public static final int KEY_BACK_FINISH = 1;
	public static final int KEY_BACK_UNABLE = 2;
	
	public boolean time;
	private String storageRoot;
	String apkSavePath;
	String payMerchantInfo;
	String payExtra;
	/**
	 * Written only by the page, through PayJsCallJava.setKeyBackState, with whatever int it
	 * passes.
	 */
	int keyBackState = 0;
	/**
	 * Guards against a second payment while one is in progress. pay() clears it before it starts a
	 * channel, and failure or cancel paths and onResume set it back to true.
	 */
	boolean payAllowed = true;
	/**
	 * Static reference to the latest created instance. The UnionPay launches in PayJsCallJava use
	 * it rather than the bridge's own activity field.
	 */
	static Activity sActivity;
	boolean receiverTriggered = false;
	boolean finishRequested = false;
	/**
	 * Name of the page's JavaScript function that receives results. It is overwritten by each
	 * sendMessage or pay call that takes a callback, so only the latest request's function gets
	 * notified.
	 */
	String callbackMethod;
	private PaymentItem paymentItem;
	private ProgressDialog progressDialog;

	private SendMessageReceiver sendMessageReceiver;

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_pay_center");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the static reference already exists while the base
		// class sets up the page.
		sActivity = this;
		super.onCreate(savedInstanceState);
		ListenerManager.getInstance().addListener(this);
	}

	@Override
	public String getURL() {
		return "mweb";
	}

	@Override
	public String getInterfaceName() {
		return "topay";
	}

	@Override
	protected boolean isOrientation() {
		return false;
	}

	@SuppressLint("Override")
	@Override
	public View getMyActionBar() {
		return super.getMyActionBar();
	}

	@Override
	protected boolean isService() {
		return true;
	}

	@Override
	public JSONObject getMSG() {
		// A JSONException is swallowed, so the caller can get a partly filled object. paymentItem
		// is never null here once initIntent has run.
		JSONObject msg = new JSONObject();
		try {
			msg.put("time", getTime());
			msg.put("sessiontoken",
					AnzhiUserCenter.getInstance().getSessionToken());
			msg.put("desc", paymentItem.getDesc());
			msg.put("which", paymentItem.getWhich());
			// The price is rounded half-up to two decimals and then goes through float. For
			// example, 12.345 becomes BigDecimal 12.35, then the string "12.35". A whole amount
			// such as 10 becomes "10.0".
			msg.put("price", String.valueOf(new BigDecimal(String
					.valueOf(paymentItem.getMoney())).setScale(2,
					BigDecimal.ROUND_HALF_UP).floatValue()));
			msg.put("iscallback", 0);
			msg.put("callbackinfo", paymentItem.getCallBackInfo());
		} catch (JSONException e) {

		}
		return msg;
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void settingWeb(WebSettings set) {

		set.setJavaScriptEnabled(true);
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		set.setDefaultTextEncodingName("UTF-8");
		set.setDomStorageEnabled(true);
		set.setLoadWithOverviewMode(true);
	}

	@Override
	public void onNaviBack() {
		// Back handling: on a page whose URL matches a my_pay_monitor_url entry, the whole flow
		// closes. On an other_pay_monitor_url page, back is ignored. Otherwise the web history
		// steps back. With no history, or with the WebView hidden, the flow closes.
		String url = mWebView.getUrl();
		if (mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
			if (isMonitoredUrl("my_pay_monitor_url", url)) {
				finishRequested = true;
				finishAll();
			} else {
				if (!isMonitoredUrl("other_pay_monitor_url", url)) {
					mWebView.goBack();
				} 
			}
		} else {
			finishRequested = true;
			finishAll();
		}
	}

	/**
	 * 判断 url 是否包含配置中保存的任一监控地址
	 */
	private boolean isMonitoredUrl(String key, String url) {
		// The stored value must be a JSON array of substrings. A missing value, an empty URL or
		// bad JSON all count as not monitored. For example, ["pay/done"] matches any URL that
		// contains pay/done.
		String monitorUrlJson = PrefsStore.getInstance(this).getString(
				key, null);
		if (TextUtils.isEmpty(monitorUrlJson)
				|| TextUtils.isEmpty(url)) {
			return false;
		}
		try {
			JSONArray array = new JSONArray(
					monitorUrlJson);
			for (int i = 0; i < array.length(); i++) {
				if (url.contains(array.get(i)
						.toString())) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Back is always consumed here, so the default activity finish never runs; onNaviBack
		// decides instead.
		if (keycode == KeyEvent.KEYCODE_BACK) {
			onNaviBack();
			return true;
		}

		return super.onKeyDown(keycode, event);
	}

	@Override
	public JSONObject getEXT() {
		return null;
	}

	@Override
	public AbstractJsCallJava getJsCallJavaInterface() {
		return new PayJsCallJava(this);
	}

	@Override
	public void initIntent(Intent intent) {
		// The receiver is registered before the page can ask for an SMS, so no send-result
		// broadcast is missed. It is unregistered in onDestroy.
		registerSendMessageReceiver();
		paymentItem = intent.getParcelableExtra(EXTRA_PAYITEM);
		// A missing extra falls back to an empty PaymentItem, so getMSG can call its getters
		// without a null check.
		if (paymentItem == null) {
			paymentItem = new PaymentItem();
		}
	}

	private void registerSendMessageReceiver() {
		sendMessageReceiver = new SendMessageReceiver(this);
		IntentFilter filter = new IntentFilter();
		// The action string must match the one the sendMessage bridge methods put into their
		// PendingIntent.
		filter.addAction("ucenter.action.SEND_MESSAGE_RESULT");
		// 只接收本应用短信的发送结果，其他应用发不进来（33 以下靠本应用的签名权限）
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(sendMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(sendMessageReceiver, filter, getPackageName() + ".permission.SEND_MESSAGE_RESULT", null);
		}
	}

	private void unregisterSendMessageReceiver() {
		// Skips unregistering when registration never happened, which avoids an exception for an
		// unknown receiver.
		if (sendMessageReceiver != null) {
			unregisterReceiver(sendMessageReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
		unregisterSendMessageReceiver();
	}

	public int paytype() {
		return 0;
	}

	@Override
	protected void onResume() {
		// Every return to the activity re-enables payment and clears the finish request, even if
		// an outside payment app has not reported yet.
		payAllowed = true;
		finishRequested = false;
		super.onResume();
	}

	@Override
	public String getToken() {
		return null;
	}

	public void newWeixinPay(Intent intent) {
		// Payment stays blocked after a result arrives. An empty or missing return_code sends
		// nothing to the page, and any code other than SUCCESS reports '0'.
		payAllowed = false;
		String returnCode = intent.getStringExtra("return_code");
		if (!TextUtils.isEmpty(returnCode)) {
			if ("SUCCESS".equals(returnCode)) {
				getWebView().loadUrl("javascript:" + callbackMethod
						+ "(\'1\')");
			} else {
				getWebView().loadUrl("javascript:" + callbackMethod
						+ "(\'0\')");
			}
		}

	}

	/**
	 * 准备聚财通安全支付安装包
	 */
	final boolean prepareWxPayApk() {

		// When external storage is not mounted, the fixed /mnt/sdcard root is used anyway.
		storageRoot = Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED) ? Environment
				.getExternalStorageDirectory().getAbsolutePath()
				: "/mnt/sdcard";

		// Sets apkSavePath before copying, because copyApkFromAssets writes under that field
		// rather than under its path argument.
		apkSavePath = storageRoot + "/paytend_wx/saveApk";
		return copyApkFromAssets(this, "PaytendSafePay.apk", apkSavePath);
	}
	/**
	 * 将assets下的安装包copy 到指定路径
	 */
	public boolean copyApkFromAssets(Context context, String fileName,
			String path) {
		// Returns false on any IOException, and a partly written file may be left behind. An
		// existing file is overwritten from the start by the FileOutputStream.
		boolean copyIsFinish = false;
		try {
			File file = new File(apkSavePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			File apkFile = new File(apkSavePath, "PaytendSafePay.apk");
			if (!apkFile.exists()) {
				apkFile.createNewFile();
			}
			try (InputStream is = context.getAssets().open(fileName);
					FileOutputStream fos = new FileOutputStream(apkFile)) {
				byte[] temp = new byte[1024];
				int i = 0;
				// read returns -1 at end of stream, so the loop copies in chunks of up to 1024
				// bytes until then.
				while ((i = is.read(temp)) > 0) {
					fos.write(temp, 0, i);
				}
			}
			copyIsFinish = true;
		} catch (IOException e) {

		}
		return copyIsFinish;
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		// 支付宝支付
		case 10:
			// The message body is URL-decoded JSON holding content and sign. For example, content
			// a=1&b=2 with sign XYZ becomes a=1&b=2&sign="XYZ"&sign_type="RSA" before it goes to
			// alipay. Bad JSON only logs, and payAllowed stays false.
			String msgInfo = Uri.decode(msg.obj.toString());
			try {
				JSONObject json = new JSONObject(msgInfo);
				msgInfo = Uri.decode(json.optString("content"));
				LogUtil.error("ali", "content  :" + msgInfo);
				String sign = json.optString("sign");
				LogUtil.error("ali", "sign  :" + sign);
				msgInfo = msgInfo + "&sign=\"" + sign + "\"&"
						+ getSignType();
				LogUtil.error("ali", "payinfo  :" + msgInfo);
				alipay(msgInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		// 现在支付（微信）
		case 11:
			String mhtOrder = Uri.decode(msg.obj.toString());
			// The spinner cannot be cancelled and is handed to IpaynowPlugin as its loading
			// indicator, so the plugin controls when it goes away.
			progressDialog = new ProgressDialog(GameChargeWebViewActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
			progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("支付安全环境扫描");
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			IpaynowPlugin.setPayLoading(progressDialog);
			IpaynowPlugin.setShowConfirmDialog(true);
			IpaynowPlugin.pay(this, mhtOrder);

			break;
		case KEY_ALI_NEW_SDK_RESULT:
			AlipayResult alipayResult = new AlipayResult((String) msg.obj);
			alipayResult.parse();
			String resultInfo = alipayResult.getResultStatus();
			// "9000" reports '1' to the page and "8000" reports '2' with a pending toast. Both
			// keep payAllowed false. Any other status re-enables payment without calling the page.
			if (TextUtils.equals(resultInfo, "9000")) {
				getWebView().loadUrl("javascript:"
						+ callbackMethod + "(\'1\')");
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals(resultInfo, "8000")) {
				Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				getWebView().loadUrl("javascript:"
						+ callbackMethod + "(\'2\')");
			} else {
				payAllowed = true;
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case KEY_SEND_FAIL:
			// Sent by the sendMessage bridge methods when the SIM operator check fails, so the
			// page always gets '0' for a refused SMS payment.
			getWebView().loadUrl("javascript:"
					+ callbackMethod + "(\'0\')");
			break;
		// 16 and 17 show and hide the base-class progress dialog around an SMS send. The second
		// sendMessage variant posts 16, and SendMessageReceiver posts 17.
		case 16:
			super.showProgressDialogNoFullScreen();
			break;
		case 17:
			super.dismissProgress();
			break;
		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Handles two result formats from the same intent. A pay_result extra of success, fail or
		// cancel comes first. Then, for requestCode 0 with resultCode 1, respCode 00 reports '1',
		// 01 reports '0', and 02 or 03 only re-enable payment.
		dismissProgress();
		if (data != null) {
			Bundle ext = data.getExtras();
			String status = ext.getString("pay_result");
			// 展示结果
			if (status != null && status.equalsIgnoreCase("success")) {
				getWebView().loadUrl("javascript:" + callbackMethod
						+ "(\'1\')");
			} else if (status != null
					&& (status.equalsIgnoreCase("fail") || status
							.equalsIgnoreCase("cancel"))) {
				showToast("支付失败", Toast.LENGTH_SHORT);
				payAllowed = true;
			} else {
				payAllowed = true;
			}
			if (requestCode == 0 && resultCode == 1) {
				String respCode = data.getExtras().getString("respCode");
				data.getExtras().getString("respMsg");
				if (respCode.equals("00")) {
					getWebView().loadUrl("javascript:" + callbackMethod
							+ "(\'1\')");
				} else if (respCode.equals("02")) {
					showToast("支付取消", Toast.LENGTH_SHORT);
					payAllowed = true;
				} else if (respCode.equals("01")) {
					getWebView().loadUrl("javascript:" + callbackMethod
							+ "(\'0\')");
					payAllowed = true;
				} else if (respCode.equals("03")) {
					payAllowed = true;
				}
			}

		}
	}
	@SuppressLint("NewApi")
	public void alipay(String payInfo) {
		// The PayTask is built here, but the payment runs on BackgroundTaskQueue so the call does
		// not block the UI thread.
		PayTask task = new PayTask(this);
		BackgroundTaskQueue.execute(new AlipayPayTask(this, task, payInfo));
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
	@Override
	public boolean onJsCallConfirm(WebView view, String url, String message, final JsResult result) {
		// The dialog cannot be dismissed by tapping outside, so the JsResult is always resolved by
		// the OK or cancel listener.
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage(getString("anzhi_pay_dialog_msg") + message);
		b.setNeutralButton(getString("anzhi_ok"), new JsConfirmOkListener(this,result));
		b.setNegativeButton(getString("anzhi_cancel"), new JsConfirmCancelListener(this,result));
		b.setCancelable(false);
		b.show();

		return true;
	}

	@Override
	public boolean onJsCallAlert(WebView view, String url, String message, final JsResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage(message);
		b.setNeutralButton(getString("anzhi_ok"), new JsAlertConfirmListener(this,result));
		b.setCancelable(false);
		b.show();
		return true;
	}

	@Override
	public boolean onJsCallPrompt(WebView view, String url, String message,
			String defaultValue, final JsPromptResult result) {
		LayoutInflater factory = LayoutInflater.from(this);
		// Unlike confirm and alert, this dialog can be cancelled. JsPromptDismissListener then
		// handles the result, so the page never waits on an unresolved prompt.
		View v = factory.inflate(
				getLayoutId("azuc_javascript_prompt_dialog"), null);
		((TextView) findViewByName(v, "JavaScriptPromptMessage"))
				.setText(message);
		((EditText) findViewByName(v, "JavaScriptPromptInput"))
				.setText(defaultValue);
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setView(v);
		b.setNeutralButton(getString("anzhi_ok"),new JsPromptOkListener(this,result));
		b.setNegativeButton(getString("anzhi_cancel"), new JsPromptCancelListener(this,result));
		b.setOnCancelListener(new JsPromptDismissListener(this,result));
		b.show();
		return true;
	}
	
	@Override
	protected String getActivityTag() {
		return "gamePay";
	}

	static class PayJsCallJava
		implements AbstractJsCallJava
	{
		final GameChargeWebViewActivity activity;

		PayJsCallJava(GameChargeWebViewActivity activity)
		{
			this.activity = activity;
		}

		@JavascriptInterface
		public void orderResult(String payType, String orderId, String price, String code, String merchantInfo, String time)
		{
			LogUtil.error("GameChargeWebViewActivity", "payType = " + payType + " orderId = " + orderId + " price " + price + " code " + code + " time " + time);
			// 页面状态码转换为回调状态码：1 -> 200，2/3 -> 201，其余原样
			String state = "1".equals(code) ? "200" : !"3".equals(code) && !"2".equals(code) ? code : "201";
			AnzhiCallback callback = AnzhiUserCenter.getInstance().getCallback();
			String result = JsonBuilder.buildPayResult(payType, orderId, price, state, merchantInfo, time);
			if (callback != null)
			{
				try
				{
					// Exceptions thrown by the game's callback are logged and never reach the
					// WebView bridge.
					callback.onCallback(AnzhiUserCenter.getInstance().getCPInfo(), result);
				}
				catch (Exception e)
				{
					LogUtil.error("", e);
				}
			}
		}

		@JavascriptInterface
		public void setKeyBackState(int state)
		{
			this.activity.keyBackState = state;
		}

		@JavascriptInterface
		@SuppressLint({"NewApi"})
		public void sendMessage(String phone, String content, String callback, String opType)
		{
			this.activity.callbackMethod = callback;
			int operator = SystemUtils.getOperatorType(this.activity);
			LogUtil.error("anzhi_MsgInfo", "sendMessage type:" + opType + ",op:" + operator + "," + this.activity.callbackMethod);
			LogUtil.error("anzhi_MsgInfo", "sendMessage channelNumber:" + phone + ",content:" + content);
			// An unknown operator (0), or one that differs from opType, fails at once through
			// KEY_SEND_FAIL. A non-numeric opType makes parseInt throw NumberFormatException out
			// of this call.
			if ((operator == 0) || (operator != Integer.parseInt(opType)))
			{
				this.activity.sendMessage(KEY_SEND_FAIL);
				return;
			}
			SmsManager smsManager = SmsManager.getDefault();
			Intent sentIntent = new Intent("ucenter.action.SEND_MESSAGE_RESULT");
			// The send result is broadcast with the SEND_MESSAGE_RESULT action, which the receiver
			// registered in initIntent picks up. FLAG_IMMUTABLE keeps the intent from being
			// changed.
			PendingIntent sentPendingIntent = PendingIntent.getBroadcast(this.activity, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE);
			smsManager.sendTextMessage(phone, null, content, sentPendingIntent, null);
			// A PayTimeoutWatchdog is queued on BackgroundTaskQueue once the SMS has been handed
			// to SmsManager.
			BackgroundTaskQueue.execute(new PayTimeoutWatchdog(this));
		}

		@JavascriptInterface
		@SuppressLint({"NewApi"})
		public void sendMessage(String phone, String content, String callback, String opType, String secondContent, String reserved1, String reserved2)
		{
			this.activity.callbackMethod = callback;
			int operator = SystemUtils.getOperatorType(this.activity);
			LogUtil.error("GameChargeWebViewActivity", "sendMessage type:" + opType + ",op:" + operator + "," + this.activity.callbackMethod);
			LogUtil.error("GameChargeWebViewActivity", "sendMessage channelNumber:" + phone + ",content:" + content);
			// Only content is sent. secondContent and the reserved arguments are just logged or
			// ignored.
			LogUtil.error("GameChargeWebViewActivity", "sendMessage channelNumber:" + phone + ",content:" + secondContent);
			if ((operator == 0) || (operator != Integer.parseInt(opType)))
			{
				this.activity.sendMessage(KEY_SEND_FAIL);
				return;
			}
			// Shows the progress dialog before sending. SendMessageReceiver hides it with message
			// 17 when the send result arrives.
			this.activity.sendMessage(16);
			SmsManager smsManager = SmsManager.getDefault();
			Intent sentIntent = new Intent("ucenter.action.SEND_MESSAGE_RESULT");
			PendingIntent sentPendingIntent = PendingIntent.getBroadcast(this.activity, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE);
			smsManager.sendTextMessage(phone, null, content, sentPendingIntent, null);
			// A PayTimeoutWatcher is queued on BackgroundTaskQueue after the send, like the
			// watchdog in the shorter variant.
			BackgroundTaskQueue.execute(new PayTimeoutWatcher(this));
		}

		@JavascriptInterface
		public void pay(String payType, String orderJson, String merchantInfo, String extraInfo, String reserved, int payChannel)
		{
			LogUtil.error("GameChargeWebViewActivity", "payType = " + payType + "payChannel" + payChannel);
			// This overload neither checks nor clears payAllowed and keeps the earlier
			// callbackMethod. Only channels 9 and 16 do anything; all others are ignored.
			if (payChannel == 9)
			{
				this.activity.payMerchantInfo = merchantInfo;
				this.activity.payExtra = extraInfo;
				this.activity.sendMessage(23);
				UPPayAssistEx.startPayByJAR(GameChargeWebViewActivity.sActivity, PayActivity.class, null, null, orderJson, "00");
				return;
			}
			if (payChannel == 16)
			{
				this.activity.sendMessage(11, orderJson);
				return;
			}
		}

		@JavascriptInterface
		public void pay(String payType, String orderJson, String merchantInfo, String extraInfo, String reserved, int payChannel, String callback)
		{
			LogUtil.error("GameChargeWebViewActivity", "payType = " + payType + "payChannel" + payChannel);
			LogUtil.error("GameChargeWebViewActivity", "json = " + orderJson);
			if (payChannel == 9)
			{
				// Each channel sets payAllowed false before it starts, so repeat taps are dropped
				// until a result, failure or onResume re-enables payment.
				if (this.activity.payAllowed)
				{
					this.activity.payAllowed = false;
					this.activity.callbackMethod = callback;
					this.activity.payMerchantInfo = merchantInfo;
					this.activity.payExtra = extraInfo;
					this.activity.sendMessage(23);
					UPPayAssistEx.startPayByJAR(GameChargeWebViewActivity.sActivity, PayActivity.class, null, null, orderJson, "00");
				}
			}
			else if (payChannel == 17)
			{
				if (this.activity.payAllowed)
				{
					this.activity.payAllowed = false;
					this.activity.callbackMethod = callback;
					this.activity.sendMessage(10, orderJson);
				}
			}
			else if (payChannel == 16)
			{
				// Checks that the com.tencent.mm package is installed with a version of at least
				// 520 before posting message 11. Either failed check only shows a toast and leaves
				// payAllowed unchanged.
				if (!AppVersionChecker.getInstance(this.activity).hasPackage("com.tencent.mm"))
					this.activity.showToast("您尚未安装微信，请安装后重试", Toast.LENGTH_SHORT);
				else if (!AppVersionChecker.getInstance(this.activity).checkVersion("com.tencent.mm", 520, true))
					this.activity.showToast("您安装的微信版本过低", Toast.LENGTH_SHORT);
				else if (this.activity.payAllowed)
				{
					this.activity.payAllowed = false;
					this.activity.callbackMethod = callback;
					this.activity.sendMessage(11, orderJson);
				}
			}
			else if ((payChannel == 20) && (this.activity.payAllowed))
			{
				this.activity.payAllowed = false;
				// If the com.paytend.safepay package is missing, this tries to copy the bundled
				// APK out of assets and open the system installer. It then goes on to call WXpay
				// in the same call whether or not the install happened.
				if (!AppVersionChecker.getInstance(this.activity).hasPackage("com.paytend.safepay"))
				{
					this.activity.showToast("您尚未安装聚财通安全支付，请安装后重试", Toast.LENGTH_SHORT);
					try
					{
						if (this.activity.prepareWxPayApk())
						{
							Intent installIntent = new Intent("android.intent.action.VIEW");
							installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							installIntent.setDataAndType(Uri.parse("file://" + this.activity.apkSavePath + "/PaytendSafePay.apk"), "application/vnd.android.package-archive");
							this.activity.startActivity(installIntent);
						}
						else
						{
							Toast.makeText(this.activity, "请安装聚财通安全支付", Toast.LENGTH_SHORT).show();
						}
					}
					catch (Exception e)
					{
						Toast.makeText(this.activity, "请安装聚财通安全支付", Toast.LENGTH_SHORT).show();
					}
				}
				this.activity.callbackMethod = callback;
				String decoded = Uri.decode(orderJson);
				try
				{
					// Every field is read with optString, so a missing key is passed to WXpay as
					// an empty string. Bad JSON only logs, and payAllowed stays false.
					JSONObject json = new JSONObject(decoded);
					String body = json.optString("body");
					String merchantId = json.optString("merchantId");
					String outTradeNo = json.optString("out_trade_no");
					String sign = json.optString("sign");
					String notifyUrl = json.optString("sub_mch_notify_url");
					String totalFee = json.optString("total_fee");
					String nonceStr = json.optString("nonce_str");
					WXpay.getWxpay(this.activity).Start(merchantId, outTradeNo, totalFee, notifyUrl, body, nonceStr, sign);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

		@JavascriptInterface
		public void go(String value)
		{
			// "1" or "2" ends the logged-in activities and queues QqBindRedirect; "3" opens
			// CurrencyChargeWebViewActivity; any other value does nothing.
			if (("1".equals(value)) || ("2".equals(value)))
			{
				GameChargeWebViewActivity.logoutfinishAll();
				startOtherActivity();
				return;
			}
			if ("3".equals(value))
			{
				Intent intent = new Intent(this.activity, CurrencyChargeWebViewActivity.class);
				this.activity.startActivity(intent);
				// Finishes this page so the charge screen replaces it rather than stacking on top.
				this.activity.finish();
			}
		}

		@JavascriptInterface
		public void closeback()
		{
		}

		@JavascriptInterface
		public void goRecharge()
		{
			Intent intent = new Intent(this.activity, CurrencyChargeWebViewActivity.class);
			this.activity.startActivity(intent);
			this.activity.finish();
		}

		@JavascriptInterface
		public void Toast(String message)
		{
			this.activity.showToast(message, Toast.LENGTH_SHORT);
		}

		@JavascriptInterface
		public void resLogin(String userInfo)
		{
			// Passes the page's user-info string to the base class login handler as is.
			this.activity.login(userInfo);
		}

		private void startOtherActivity()
		{
			BackgroundTaskQueue.execute(new QqBindRedirect(this));
		}
	}

	static class SendMessageReceiver extends BroadcastReceiver
	{
		final GameChargeWebViewActivity activity;

		SendMessageReceiver(GameChargeWebViewActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			LogUtil.error("GameChargeWebViewActivity", "SendMessageReceiver:" + intent.getAction());
			// The flag is set before the action check, so any broadcast delivered to this receiver
			// sets it.
			this.activity.receiverTriggered = true;
			if ("ucenter.action.SEND_MESSAGE_RESULT".equals(intent.getAction()))
			{
				int resultCode = getResultCode();
				LogUtil.error("GameChargeWebViewActivity", "SendMessageReceiver result:" + resultCode);
				LogUtil.error("GameChargeWebViewActivity", "SendMessageReceiver mCallbackInfoMethod:" + this.activity.callbackMethod);
				// Only Activity.RESULT_OK from SmsManager counts as success; any other send error
				// code reports '0' to the page.
				if (resultCode == Activity.RESULT_OK)
					this.activity.getWebView().loadUrl("javascript:" + this.activity.callbackMethod + "('1')");
				else
					this.activity.getWebView().loadUrl("javascript:" + this.activity.callbackMethod + "('0')");
				// Always hides the progress dialog after reporting, whatever the send result.
				this.activity.sendMessage(17);
			}
		}
	}
}
