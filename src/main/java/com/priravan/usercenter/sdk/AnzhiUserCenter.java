/*
 * Acts as the single entry point that a game calls into. azinitSDK checks the host activity and
 * the app key and secret, stores them, attaches the floating icon and the banner, and queues the
 * update check and the init protocol on BackgroundTaskQueue. Login, profile, pay and feedback each
 * start an SDK activity by intent, and pay wraps its arguments in a PaymentItem for
 * LoadingActivity. Login state, user info and session token live here and are read by BaseActivity
 * screens through getInstance. Exiting takes two presses: azoutGame calls handleBackPress, and a
 * second press before the 3-second timer fires ends in outGame.
 */
package com.priravan.usercenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.priravan.usercenter.db.DatabaseHelper;
import com.priravan.usercenter.protocol.UpdateCheckRequest;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.control.PrefsStore;
import com.priravan.usercenter.sdk.inter.ActionCallback;
import com.priravan.usercenter.sdk.inter.AnzhiCallback;
import com.priravan.usercenter.sdk.inter.AzOutGameInter;
import com.priravan.usercenter.sdk.inter.InitSDKCallback;
import com.priravan.usercenter.sdk.inter.KeybackCall;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.PaymentItem;
import com.priravan.usercenter.sdk.item.UserGameInfo;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.protocol.InitInfoProtocol;
import com.priravan.usercenter.sdk.util.JsonBuilder;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.ServerConfig;
import com.priravan.usercenter.sdk.util.SystemUtils;

import java.util.Timer;

public final class AnzhiUserCenter {

	public static final String AZNHI_TAG = "anzhi";
	public static final String ANZHIPAYBACK = "anzhipayback";
	public static final String LOGIN = "login";
	public static final String GAMEPAY = "gamePay";
	public static final String NEW_MEAAAGE = "new_message";

	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls still share one
	 * object.
	 */
	private static AnzhiUserCenter instance;
	
	private Activity activity;
	/**
	 * This is a static flag even though its getter and setter are instance methods, so it is
	 * shared by the whole process.
	 */
	public  static boolean isOpendTestLog =false;
	public static boolean ISCALL = false;
	/**
	 * 广告的缓存目录
	 */
	public static String adDir;
	private AzOutGameInter outGameInter;
	private InitSDKCallback initSDKCallback;
	
	CPInfo cpInfo; 

	private int activityOrientation = Configuration.ORIENTATION_PORTRAIT;
	
	public boolean isOpendTestLog() {
		return isOpendTestLog;
	}

	public void setOpendTestLog(boolean isOpendTestLog) {
		AnzhiUserCenter.isOpendTestLog = isOpendTestLog;
	}

	// 获取游戏参数
	public CPInfo getCPInfo() {
		return this.cpInfo;
	}

	/**
	 * Static flag that records the first exit press. It becomes true on that press and is reset to
	 * false by azinitSDK and outGame.
	 */
	static Boolean exitPressed = false;
	/**
	 * 联运sdk退出窗口是否显示的标记
	 */
	private Boolean isOutGame = true;
	/**
	 * 注销时候，置为flag
	 */
	private boolean islogin = false;
	
	/**
	 * Starts as an empty UserInfo rather than null, and clearLoginState replaces it with a new
	 * empty one again.
	 */
	private UserInfo userInfo = new UserInfo();
	
	private String sessionToken;
	private AnzhiCallback callback;
	private KeybackCall keybackCall;
	private ActionCallback compoundFailed;

	/**
	 * When true, the OutGameAdActivity screen is shown on the first exit press even if the user is
	 * not logged in.
	 */
	private boolean outGamePop;
	private AnzhiUserCenter() {

	}

	public synchronized static AnzhiUserCenter getInstance() {
		if (instance == null) {
			instance = new AnzhiUserCenter();
		}
		return instance;
	}

	/**
	 * Holds the pending exit-window task from the first press. cancelExitTimer cancels it and sets
	 * this field back to null.
	 */
	private Timer timer = null;
	/**
	 * 初始化sdk，游戏必须调用
	 * 
	 * @param activity
	 * @param cpInfo
	 */
	public void azinitSDK(Activity activity, CPInfo cpInfo,InitSDKCallback initcallback,AzOutGameInter mAzOutGameInter) {
		// Returning here leaves every field untouched, so the SDK stays uninitialized and
		// initcallback is never called.
		if (activity == null || cpInfo == null) {
			logError("azinitSDK", "activity or mCpInfo is null");
			return;
		}
		// The market timer starts before the credential check, so it still runs when the app key
		// or secret is missing.
		SystemUtils.startMarketTimer(activity);
		if (cpInfo.getAppKey() == null || cpInfo.getSecret() == null) {
			logError("azinitSDK", "appkey or AppSecret is null");
			return;
		}
		this.activity = activity;
		adDir = SystemUtils.getAdDir(activity);
		// Re-initializing resets the exit state, so the two-press sequence starts over and the
		// exit ad can appear again.
		exitPressed = false;
		isOutGame = true;
		// The returned helper is not kept; the call is made only for its side effect.
		DatabaseHelper.getInstance(activity);
		// 设置回调接口
		setmAzOutGameInter(mAzOutGameInter);
		setInitSDKCallback(initcallback);
		// 设置参数
		setCPInfo(cpInfo);
		ServerConfig.verifyApk(activity);
		initDependencies(activity);

		// 创建浮标
		FloatIconManager.getInstance().attach(activity);
		//创建悬浮框
		TextLinkBanner.getInstance().show(activity);
		// Queued once the banner exists: its handler must be made here, on the UI thread.
		InitInfoProtocol initInfoProtocol = new InitInfoProtocol(activity,
				getCPInfo());
		BackgroundTaskQueue.execute(new CenterTaskRunnable(this,initInfoProtocol));
		
		// The callback fires right after the tasks are queued and does not wait for them to
		// finish.
		if(initcallback!=null)
		{
			initcallback.initSdkCallcack();
		}
		
	}
	

	
	/**
	 * This update check is queued ahead of the init protocol task that azinitSDK queues later.
	 */
	private void initDependencies(Context context) {
		BackgroundTaskQueue.execute(new UpdateCheckRunnable(this,new UpdateCheckRequest(context),context));
		
	}
	
	/**
	 * 登录操作
	 */
	public synchronized void login(Context context, boolean isDefaultSafeVerify) {
		// 启动登录逻辑
		Intent intent = new Intent(context, LogoActivity.class);
		// Only starts LogoActivity; the login flag and the session token are set elsewhere.
		context.startActivity(intent);
	}
	
	public final synchronized void logout(Context activity){
		clearLoginState(activity);
	}
	//功能描述：创建浮标
	public void createFloaticon(Activity fa)
	{
		// 创建浮标
		FloatIconManager.getInstance().attach(fa);
	}
	//功能描述：显示浮标
	public void showFloaticon()
	{
		FloatIconManager.getInstance().showFloat();
	}
	//功能描述：隐藏浮标
	public void dismissFloaticon()
	{
		FloatIconManager.getInstance().hideFloat();
	}
	
	//功能描述：退出浮标
	public void removeFloaticon(Context context){
		FloatIconManager fm =null;
		try{
			fm =FloatIconManager.getInstance();
			// Any failure while removing the float view is caught, so the caller never sees it.
			fm.removeFloatView();
		}catch(Exception E)
		{
			Log.e("","");
		}
		
		
	}
	
	
	/**
	 * 查看个人信息
	 * @param context
	 */
	public final synchronized void viewUserInfo(Context context){
		Intent it = new Intent(context, LoadingActivity.class);
		// Selector value 2 opens the profile flow in LoadingActivity, while pay uses 1 for the
		// payment flow.
		it.putExtra("EXTRA_SELECT", 2);
		context.startActivity(it);
	}
	
	
	/**
	 * 退出游戏操作，游戏最后调用的方法
	 */
	

	public void azoutGame(boolean isOutGame) {
		// The flag is stored before the activity check, so it applies to later presses even when
		// this call is skipped.
		this.outGamePop = isOutGame;
		// Skipped before init has set the host activity, and while it is finishing.
		if (activity!=null&&!activity.isFinishing()) {
			handleBackPress();
		}
	}
	/**
	 * 支付接口
	 * @param context
	 * @param cbInfo 回调信息
	 */
	public final synchronized void pay(Context context, String cbInfo){
		// Uses fixed defaults: charge point 0, price 0.0 and description "anzhi".
		pay(context, 0, 0.0f,"anzhi", cbInfo);
	}

	/**
	 * 支付接口
	 * @param context
	 * @param which  计费点索引
	 * @param price  商品价格
	 * @param desc  商品描述或计费点
	 * @param cbInfo 回调信息
	 */
	public final synchronized void  pay(Context context,int which,float price, String desc,String cbInfo)  {
		// Invalid input is dropped without a callback. A price of exactly 0 is still accepted.
		if(context == null || desc == null || price<0){
			return ;
		}
		PaymentItem paymentItem = new PaymentItem();
		paymentItem.setWhich(which);
		paymentItem.setMoney(price);
		paymentItem.setDesc(desc);
		paymentItem.setCallBackInfo(cbInfo);
		Intent intent = new Intent(context, LoadingActivity.class);
        intent.putExtra("EXTRA_PAYITEM", paymentItem);  
        intent.putExtra("EXTRA_SELECT", 1);
		context.startActivity(intent);
	}
	/**
	 * 用户反馈接口
	 * @param context
	 */
	public final synchronized void feedback( Context context){
		Intent intent = new Intent(context, FeedbackWebViewActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 游戏提交接口
	 * @param context Activity对象
	 * @param userGameInfo 游戏数据对象
	 */
	public final synchronized void submitGameInfo(Context context, UserGameInfo userGameInfo){
		BackgroundTaskQueue.execute(new GameInfoTaskRunnable(this,context,userGameInfo));
	}
	
	public boolean checkisPayStartBind() {
		return false;
	}
	
	private synchronized void clearLoginState(Context mContext){
		// Auto-login is disabled first, so the cleared account is not used to sign in again.
		PrefsStore.getInstance(mContext).disableAutoLogin();
		// 清空用户信息
				this.setUserInfo(null);
				// Putting in a fresh UserInfo right after setting null means getUserInfo returns
				// an empty object, never null, after logout.
				this.userInfo = new UserInfo();
				this.setSessionToken("");
				this.islogin = false;
			try {// 移除我的界面
				FloatIconManager mInstance =FloatIconManager.getInstance();
				// The menu is dismissed only when it is open.
				if (mInstance.menuPopup!=null)
				{
					mInstance.dismissMenu(1);
				}
			} catch (Exception e) {
				LogUtil.error("AnzhiUserCenter", e);
			}
		
			// Session cleanup runs on the background queue, while the logout callback below fires
			// at once on this thread.
			BackgroundTaskQueue.execute(new SessionTaskRunnable(this,mContext));
			
			if (callback != null) {		
					callback.onCallback(AnzhiUserCenter.getInstance().getCPInfo(),
							JsonBuilder.buildLogoutResult());
			}
			// Finishes every BaseActivity screen that is still registered.
			BaseActivity.logoutfinishAll();
	}
	
	//退出sdk
	public   void outGame()
	{
		if (outGameInter != null) {
			// Resetting the flag lets a later back press start a new two-press sequence. Code 0
			// reports an exit and 1 a cancel.
			exitPressed = false;
			outGameInter.azOutGameInter(0);
		}
	}
	//取消退出sdk
	public   void canceloutGame()
	{
		if (outGameInter != null) {

			outGameInter.azOutGameInter(1);
		}
	}
	/**
	 * 
	 * 功能描述：处理回退事件
	 * 
	 */
	private void handleBackPress() {

		// First press: shows the toast, sets exitPressed and starts the 3000 ms timer. A second
		// press while exitPressed is still true cancels the timer, clears islogin and calls
		// outGame.
		if (exitPressed == false) {
			AnzhiUserCenter.ISCALL = true;
			
			Toast.makeText(activity,"再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitPressed = true;

			// This parses as (isOutGame && islogin) || outGamePop. Clearing isOutGame means a
			// logged-in user sees the ad screen once per init unless outGamePop or setIsOutGame
			// turns it on again.
			if (isOutGame&&islogin || outGamePop) {
				AnzhiUserCenter.ISCALL = false;
				isOutGame = false;
				Intent intent = new Intent(activity, OutGameAdActivity.class);
				activity.startActivity(intent);

			}
			 timer =new Timer();
			// After 3000 ms, CenterTimerTask runs with this instance.
			timer.schedule(new CenterTimerTask(this), 3000);
			
		} else {
			cancelExitTimer();
			// 退出的时候设置为未登录状态
			islogin=false;
			outGame();
		}
	}
	
	 final void cancelExitTimer() {
		 if (timer != null)
		 {
			timer.cancel();
		    timer=null;
		 }
	}

	public void setCPInfo(CPInfo mcpInfo) {
		cpInfo = mcpInfo;

	}


	public UserInfo getUserInfo(){
		return this.userInfo;
	}
	
	public void setUserInfo(UserInfo userInfo){
		this.userInfo = userInfo;
	}
	
	public AnzhiCallback getCallback(){
		return this.callback;
	}
	
	public String getSessionToken(){
		return this.sessionToken;
	}
	
	public final void setCallback(AnzhiCallback callback){
		this.callback = callback;
	}
	
	public void setSessionToken(String sessionToken){
		this.sessionToken = sessionToken;
	}

	public void setActivityOrientation(int activityOrientation) {
		this.activityOrientation = activityOrientation;
	}

	public KeybackCall getKeybackCall() {
		return keybackCall;
	}

	public void setKeybackCall(KeybackCall keybackCall) {
		this.keybackCall = keybackCall;
	}

	public int getActivityOrientation() {
		return activityOrientation;
	}

	public InitSDKCallback getInitSDKCallback() {
		return initSDKCallback;
	}

	public void setInitSDKCallback(InitSDKCallback initSDKCallback) {
		this.initSDKCallback = initSDKCallback;
	}

	public AzOutGameInter getmAzOutGameInter() {
		return outGameInter;
	}

	public void setmAzOutGameInter(AzOutGameInter outGameInter) {
		this.outGameInter = outGameInter;
	}

	public Boolean getIsOutGame() {
		return isOutGame;
		
	}

	public void setIsOutGame(Boolean isOutGame) {
		this.isOutGame = isOutGame;
	}

	public boolean isIslogin() {
		return islogin;
	}

	public void setIslogin(boolean islogin) {
		this.islogin = islogin;
	}
	
	private void logError(String tag,String msg){
		SystemUtils.logError(tag, msg);
	}

	public ActionCallback getCompoundFailed() {
		return compoundFailed;
	}

	public void setCompoundFailed(ActionCallback compoundFailed) {
		this.compoundFailed = compoundFailed;
	}


	public boolean isOutGamePop() {
		return outGamePop;
	}


}
