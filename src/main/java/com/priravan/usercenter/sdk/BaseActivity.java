/*
 * Serves as the abstract base for the SDK's screens. onCreate reads the CPInfo and UserInfo from
 * the AnzhiUserCenter singleton, registers the screen in a static list, inflates the shared action
 * bar and places the subclass's createView into its "container" view. Every resource is found by
 * name through getIdentifier against the app's package. The class also offers thread-aware toasts
 * through a Handler, a progress dialog, two ways to finish every screen at once, and account
 * checks that run protocols synchronously through execute().
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.sdk.control.PrefsStore;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.item.VipInfo;
import com.priravan.usercenter.sdk.protocol.BaseProtocol;
import com.priravan.usercenter.sdk.protocol.RefreshUserInfoProtocol;
import com.priravan.usercenter.sdk.protocol.VipInfoProtocol;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.ServerConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
	
	/**
	 * A static registry of live screens. onCreate adds to it, onDestroy removes from it, and
	 * finishAll and logoutfinishAll clear it.
	 */
	private static List activities = new ArrayList();

	
	public LinearLayout mIbPayClose;// 计费界面关闭按钮
	/**
	 * 界面头部标题
	 */
	public TextView mTxtViewTitle;
	protected Dialog mProgress;
	
	protected CPInfo mCpInfo;
	protected UserInfo mUserInfo;
	protected AnzhiUserCenter mCenter;
	
	/**
	 * Forwards each change to changeButtonStatusByInput, which does nothing unless a subclass
	 * overrides it.
	 */
	protected TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			changeButtonStatusByInput(s.length(), s);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	private RelativeLayout actionBarLayout;
	private LinearLayout backButton;
	private LinearLayout serviceButton;
	protected View barView;
	/**
	 * Thread id recorded in onCreate and onNewIntent. showToast compares against it to decide
	 * whether to show directly or post to the handler.
	 */
	private int uiThreadId;
	
	public void setActionVisibility(boolean visible) {
		actionBarLayout.setVisibility(visible == true ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCenter = AnzhiUserCenter.getInstance();
		// These are snapshots taken at creation. After a logout swaps in a new UserInfo, an open
		// screen still holds the old object.
		mUserInfo=mCenter.getUserInfo();
		mCpInfo = mCenter.getCPInfo();
		activities.add(this);
		// The window feature must be requested before setContentView is called below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Returns true by default, so the orientation comes from the singleton; a subclass
		// returning false gets sensor rotation instead.
		if (isOrientation()) {
			setRequestedOrientation(AnzhiUserCenter.getInstance()
					.getActivityOrientation());
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		uiThreadId = android.os.Process.myTid();
		// The action-bar layout becomes the root view, and the subclass view is added into its
		// "container" child.
		View contentView = getMyActionBar();
		contentView.setBackgroundColor(getBackGroundColor());
		setContentView(contentView);
		View mainView = createView();
		// If createView returns null, the screen shows only the action bar.
		if(mainView!=null){
			RelativeLayout container = (RelativeLayout)findViewByName(
					contentView,"container");
			setMainView(container,mainView);
		}	
	}
	
	
	
	public void setMainView(RelativeLayout container,View mainView){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		container.addView(mainView,params);	
	}

	/**
	 * 设置回调 tag 回调的tag
	 * 0键返回调用
	 * tag 用于表明对应activity的名字
	 * login 表示loginActivity
	 * anzhipayback 表示支付回调
	 * anzhi 其他
	 */
	protected void backCall(String tag) {
		if (mCenter.getKeybackCall() == null) {
			return;
		}
		// An empty tag becomes "other", while the default getActivityTag returns "others", so the
		// two strings differ.
		if (TextUtils.isEmpty(tag)) {
			tag = "other";
		}
		mCenter.getKeybackCall().KeybackCall(tag);
	}


	protected boolean isOrientation() {

		return true;
	}

	public View getMyActionBar() {
		// This sets the button fields that onClick compares, so it must run before any click is
		// handled.
		barView = View.inflate(this, this.getLayoutId("azuc_actionbar"), null);
        actionBarLayout = (RelativeLayout) findViewByName(barView, "actionbar");
		mTxtViewTitle=(TextView) findViewByName(barView, "txt_title");
		mIbPayClose =(LinearLayout) findViewByName(barView, "ib_pay_close");	
		backButton =(LinearLayout) findViewByName(barView, "btn_back");	
		serviceButton =(LinearLayout) findViewByName(barView, "ib_service");	
		// The service button is hidden unless a subclass overrides isService to return true.
		serviceButton.setVisibility(View.GONE);
		if(isService()){
			serviceButton.setVisibility(View.VISIBLE);
		}
		
		String title = getActionTitle();
		if(!TextUtils.isEmpty(title)){
			mTxtViewTitle.setText(title);
		}
		serviceButton.setOnClickListener(this);
		mIbPayClose.setOnClickListener(this);
		backButton.setOnClickListener(this);
		return barView;
	}
	
	protected boolean isService(){
		return false;
	}

	public void onNaviBack() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Compares view ids: close finishes every registered screen, back calls onNaviBack, and
		// service opens feedback.
		if(v.getId()==mIbPayClose.getId()){
			finishAll();
		}else if(v.getId()==backButton.getId()){
			this.onNaviBack();
		}else if(v.getId()==serviceButton.getId()){
			// The static mode is set before the feedback screen is launched, so that screen can
			// read it.
			FeedbackWebViewActivity.feedbackMode = 1;
			mCenter.feedback(this);
		}
	}

	/**
	 * 跳转网页
	 * 
	 * @param contentUrl网址
	 * @param actionTitle标题
	 */
	public void loadurl(String contentUrl, String actionTitle) {
		Intent intent = new Intent(this, NoticeDetailActivity.class);
		intent.putExtra("content_url", contentUrl);
		intent.putExtra("anzhi_title", actionTitle);
		startActivity(intent);
	}

	/**
	 * 重写返回事件
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is always consumed and sent to onNaviBack, which finishes only this screen
		// by default.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onNaviBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void startBindWindow(final Context context, int fromtag) {
		RefreshUserInfoProtocol p = new RefreshUserInfoProtocol(
				BaseActivity.this, mCpInfo);
		// execute() returns a status code on the calling thread, and only 200 is handled; any
		// other status does nothing.
		int state = p.execute();
		if (state == 200) {
			UserInfo info = (UserInfo) p.getData();
			// 用户没有绑定账号且没有绑定手机
			if (TextUtils.isEmpty(info.getTel())
					&& TextUtils.isEmpty(info.getEmail())
					&& info.getLoginTpye() == 0) {
				// A fromtag of 1 always shows the window; any other value lets
				// ServerConfig.shouldPromptAgain decide.
				if (fromtag == 1 || ServerConfig.shouldPromptAgain(context)) {
					Intent intent = new Intent(context,
							AccountSafeWindowActivity.class);
					intent.putExtra("fromTag", fromtag);
					context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * 判断是否是登录失效的错误码
	 * 
	 * @param resCode
	 * @return true：需要重新登录，false：不需要登录
	 */
	public boolean getresLogin(int resCode) {
		// The range is inclusive, so 51000 and 51100 both return true, while 50999 and 51101
		// return false.
		if (resCode >= 51000 && resCode <= 51100) {
			return true;
		} else
			return false;
	}

	public boolean getresMarketLogin(int resCode) {

		if (resCode == 403) {
			return true;
		} else {
			return false;
		}
	}

	public void login(String msg) {
		if (TextUtils.isEmpty(msg)) {
			showToast("登录信息已失效，请重新登录", Toast.LENGTH_SHORT);
		} else {
			showToast(msg, Toast.LENGTH_SHORT);
		}
		Intent intent = new Intent(this, NewLoginActivity.class);
		// The extra "relogin" set to 1 marks this login screen as a re-login after the session
		// expired.
		intent.putExtra("relogin", 1);
		startActivity(intent);
	}

	/**
	 * 处理被重启动的问题
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The id is taken again here because the screen can be reused with a new intent.
		uiThreadId = android.os.Process.myTid();
	}

	// handler处理
	Handler handler = new ActivityHandler(this);

	public void post(Runnable runnable) {
		handler.post(runnable);
	}

	public void postDelayed(Runnable runnable, long delayMillis) {
		handler.postDelayed(runnable, delayMillis);
	}

	public void showToast(int resId, int duration) {
		// On the recorded UI thread the toast shows at once; from any other thread it is posted
		// through the handler.
		if (android.os.Process.myTid() == uiThreadId) {
			Toast.makeText(BaseActivity.this, resId, duration).show();
		} else {
			post(new ToastResIdRunnable(this, resId, duration));
		}
	}

	public void showToast(String text, int duration) {
		if (android.os.Process.myTid() == uiThreadId) {
			Toast.makeText(BaseActivity.this, text, duration).show();
		} else {
			post(new ToastMessageRunnable(this, text, duration));
		}
	}

	/**
	 * 启动一个APP的启动页。
	 * 
	 * @param packageName
	 *            要启动的APP包名
	 * @return true启动成功
	 */
	public boolean startActivityForBackupLauncher(String packageName) {
		try {
			// If the package has no launch intent, startActivity(null) throws, the inner catch
			// skips the null intent, and the method returns false.
			Intent launchIntent = getPackageManager()
					.getLaunchIntentForPackage(packageName);
			try {
				startActivity(launchIntent);
				return true;
			} catch (Exception e) {
				if (launchIntent != null) {
					// Fallback: look up the package's launcher activities and start the first
					// match in a new task.
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setPackage(packageName);
					List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(
							intent, 0);
					if (list.size() > 0) {
						ResolveInfo resolveInfo = list.get(0);
						if (resolveInfo != null) {
							ComponentName component = new ComponentName(
									resolveInfo.activityInfo.packageName,
									resolveInfo.activityInfo.name);
							intent.setComponent(component);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							return true;
						}
					}
				}
			}

		} catch (Exception e) {
			LogUtil.error("BaseActivity", e);
		}
		return false;
	}

	private void showProgress(int themeId) {
		try {
			// A failure is only logged, so mProgress may hold a dialog that was never shown.
			mProgress = new Dialog(this, themeId);
			View view = View.inflate(this,
					getLayoutId("azuc_progress_loading"),
					null);
			mProgress.addContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mProgress.show();
		} catch (Exception e) {
			LogUtil.error("BaseActivity", e);
		}
	}

	/**
	 * 显示加载框，全屏
	 */
	public void showProgressDialogFullScreen() {
		int themeId = getThemeId("Transparent");
		showProgress(themeId);
	}

	/**
	 * 显示加载框，非全屏
	 */
	public void showProgressDialogNoFullScreen() {
		int themeId = getThemeId("Transparent_no_fullscreen");
		showProgress(themeId);
	}

	/**
	 * 取消加载
	 */
	public void dismissProgress() {
		try {
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
		} catch (Exception ex) {
			LogUtil.error("BaseActivity", ex);
		}
	}

	public void sendMessage(int what, Object object) {
		handler.obtainMessage(what, object).sendToTarget();
	}

	public void sendMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	/**
	 * 发送消息
	 * 
	 * @param what
	 * @param arg1
	 * @param arg2
	 */
	public void sendMessage(int what, int arg1, int arg2) {
		handler.obtainMessage(what, arg1, arg2).sendToTarget();
	}

	/**
	 * 处理消息回调
	 * 
	 * @param msg
	 */
	public abstract void onHandlerMessage(Message msg);

	/**
	 * 关闭所有的activity，同时关闭对应的window
	 */
	public void finishAll() {
		// The loop iterates over a copy so that onDestroy removing entries from the shared list
		// cannot disturb it. The key callback then reports this screen's tag before the list is
		// cleared.
		List copy = new ArrayList(activities);
		for (int i = 0; i < copy.size(); i++) {
			Activity activity = (Activity) copy.get(i);
			if (activity != null) {
				activity.finish();
			}
		}
		this.backCall(getActivityTag());
		activities.clear();
	}
	
	/**
	 * 关闭所有的activity，同时关闭对应的window
	 */
	public static void  logoutfinishAll() {
		// Works like finishAll but sends no key callback. It is static so that AnzhiUserCenter can
		// call it without a screen instance.
		List copy = new ArrayList(activities);
		for (int i = 0; i < copy.size(); i++) {
			Activity activity = (Activity) copy.get(i);
			if (activity != null) {
				activity.finish();
			}
		}
		activities.clear();
	}


	/**
	 * 返回对应actiivty的标识
	 * 当有回调的时候有用
	 * @return
	 */
	protected String getActivityTag() {
		return "others";
	}


	public int getPortScreenWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		// Takes the shorter side as the portrait width; for example, 1920 by 1080 gives 1080.
		return Math.min(display.getWidth(), display.getHeight());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(this);
	}

	protected int getStringId(String name) {
		return getResourceId("string", name);
	}

	public String getString(String name) {
		// getIdentifier returns 0 for an unknown name, so getString then throws
		// Resources.NotFoundException.
		return getResources().getString(getStringId(name));
	}

	protected String getString(String name, Object... args) {
		return getResources().getString(getStringId(name), args);
	}

	protected int getDimenId(String name) {
		return getResourceId("dimen", name);
	}

	protected int getColorId(String name) {
		return getResourceId("color", name);
	}

	/**
	 * 获取id
	 * 
	 * @param name
	 * @return
	 */
	public int getDrawableId(String name) {
		return getResourceId("drawable", name);
	}

	protected int getThemeId(String name) {
		return getResourceId("style", name);
	}

	public int getLayoutId(String name) {
		return getResourceId("layout", name);
	}

	public int getStyle(String name) {
		return getResourceId("style", name);
	}

	public View findViewByName(View view, String name) {
		return view.findViewById(getResourceId("id", name));
	}

	protected int getResourceId(String type, String name) {
		// Resolves names at runtime against this app's package, so a misspelled name only fails at
		// lookup.
		return getResources().getIdentifier(name, type, getPackageName());
	}

	/**
	 * 背景颜色
	 */
	public int getBackGroundColor() {

		return Color.WHITE;
	}

	/**
	 * 异步执行协议方法
	 */
	@SuppressLint("NewApi")
	public void doAsync(BaseActivity activity) {
		// Starts a ProtocolAsyncTask built from this screen and the given activity.
		new ProtocolAsyncTask(this, activity).execute();
	}

	/**
	 * 本方法在UI线程中执行
	 */
	protected void onPostExecute(int code, final String result,
			Object returnProtocol) {

	}

	BaseProtocol protocol;

	protected BaseProtocol getProtocol() {
		return protocol;
	}

	protected void setProtocol(BaseProtocol protocol) {
		this.protocol = protocol;
	}

	public abstract String getActionTitle();
	
	public abstract View createView();
	
	public void closeInput() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		if(inputManager != null){
			inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);  
		}
	}
	
	protected void changeButtonStatus(Button button,CharSequence text,int length){
		// The button is enabled once the text reaches the threshold; for example, with a threshold
		// of 6, five characters keep it disabled.
		if(text.length()>=length){
			button.setEnabled(true);
			LogUtil.debug("BaseActivity", "按钮可用");
		}else{
			button.setEnabled(false);
		}
	}
	
	protected void changeButtonStatusByInput(int length,CharSequence s){
		//需要根据自己的情况修改方法
	}

	
	/**
	 * 检测是否需要弹出VIP窗口
	 * @return
	 */
	public boolean checkVipWindow() {
		boolean ret=false;
		// 获取充值等级
		VipInfoProtocol protocol = new VipInfoProtocol(this,
				mCenter.getCPInfo(), mCenter.getSessionToken());
		// Runs the VIP protocol synchronously; any status other than 200 returns false.
		int result = protocol.execute();
		if (result == 200) {
			VipInfo info = (VipInfo) protocol.getData();
			{
				// 判断充值金额是否小于2000
				if (Float.valueOf(info.getCurrentAmount()) < 2000) {
					ret = false;
				} else {
					if (info.getIsVip() > 0) {
						ret = false;
					} else {
						// This counts whole UTC days since the epoch, as millis / 86400000. If the
						// stored day is 19000 and today is 19001, the new day is saved and true is
						// returned; a second check on day 19001 returns false.
						long currentSumDays = System.currentTimeMillis()
								/ (24 * 60 * 60 * 1000);// 距离1970的天数
						long SumDays = PrefsStore.getInstance(this)
								.getQqGuideDays(mUserInfo.getUid());// 上次记录的距离1970的天数
						if (currentSumDays > SumDays) {
							PrefsStore.getInstance(this).setQqGuideDays(
									currentSumDays, mUserInfo.getUid());
							ret = true;
						}
					}
				}
			}
		}
		return ret;

	}
	/**
	 * 通过是否绑定
	 * @param isVipShow
	 * @return
	 */
	public boolean checkVipWindow(int isVipShow) {
		// Only a value of exactly 1 enables the check, and the final decision is delegated to
		// checkQqBindLimit for this user.
		if (isVipShow!=1){
			return false;
		}else{
			// 获取充值等级
			VipInfoProtocol protocol = new VipInfoProtocol(this,
					mCenter.getCPInfo(), mCenter.getSessionToken());
			int result = protocol.execute();
			if (result == 200) {
				VipInfo info = (VipInfo) protocol.getData();
				{
					// 判断充值金额是否小于2000
					if (Float.valueOf(info.getCurrentAmount()) < 2000) {
						return false;
					} else {
						if (info.getIsVip() > 0) {
							return false;
						} else {
							return PrefsStore.getInstance(this).checkQqBindLimit(mUserInfo.getUid());
						}
					}
				}
			} else {
				return false;
			}
		}
		

	}

}
