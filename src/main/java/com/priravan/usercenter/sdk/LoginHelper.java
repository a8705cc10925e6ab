/*
 * Runs the steps that follow a login for a BaseActivity. It marks the shared AnzhiUserCenter as
 * logged in, starts polling, clears the ads and queues an ad sync. It then persists the user,
 * reports the result to the registered callback and finally queues the move to the next screen on
 * BackgroundTaskQueue. All user data is read from the UserInfo captured in the constructor.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.text.TextUtils;

import com.priravan.usercenter.db.AdvertTable;
import com.priravan.usercenter.db.UserInfoTable;
import com.priravan.usercenter.protocol.AdvertProtocol;
import com.priravan.usercenter.sdk.account.PrefsStore;
import com.priravan.usercenter.sdk.account.UserTable;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.control.ListenerManager;
import com.priravan.usercenter.sdk.control.LoginStateManager;
import com.priravan.usercenter.sdk.control.PollScheduler;
import com.priravan.usercenter.sdk.inter.AnzhiCallback;
import com.priravan.usercenter.sdk.item.NoticeContentInfo;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.protocol.BaseProtocol;
import com.priravan.usercenter.sdk.util.JsonBuilder;

public class LoginHelper {
	private BaseActivity activity;
	private AnzhiUserCenter userCenter;
	private UserInfo userInfo;
	private String userId;
	private PrefsStore loginDataStore;

	public LoginHelper(BaseActivity activity) {
		this.activity = activity;
		userCenter = AnzhiUserCenter.getInstance();
		userInfo = userCenter.getUserInfo();
		loginDataStore = PrefsStore.getInstance(activity);
	}

	/**
	 * Forwards the task's result code and error message; the code only reaches the callback,
	 * because onLoginSuccess runs its steps whatever the value.
	 */
	public void onLoginResult(BaseProtocol task) {
		int resultCode = task.getResultCode();
		String errorMessage = task.getErrorMessage();
		onLoginSuccess(resultCode,errorMessage);
	}

	/**
	 * State is set and the user saved before the callback fires; showNextPage is queued last,
	 * after both have run on the calling thread.
	 */
	public void onLoginSuccess(int state,String message) {
		prepareLogin();
		notifyCallback(state,message);
		BackgroundTaskQueue.execute(new LoginRunnable(LoginHelper.this));
	}

	/**
	 * 登录成功
	 */
	private void prepareLogin() {
		userCenter.setIslogin(true);
		userId = userInfo.getUid();
		PollScheduler.getInstance(activity).start();

		// Old adverts are deleted and the advert request is handed to BackgroundTaskQueue rather
		// than sent here.
		clearAndSync();

		// Resets the failure state kept by LoginStateManager and broadcasts status 2 to the
		// listeners in ListenerManager.
		LoginStateManager.getInstance(activity).resetLoginFailure();
		ListenerManager.getInstance().notifyStatus(2);

		saveUserData();

		FloatIconManager.getInstance().showFloat();
	}

	/**
	 * 回调登录结果
	 */
	private void notifyCallback(int state,String message) {
		// An empty message is replaced by a default success or failure text, chosen by whether
		// state is 200.
		if (TextUtils.isEmpty(message)) {
			message = state == 200 ? "登录成功" : "登录失败";
		}
		String loginName = userInfo.getLoginName();
		String nickname = userInfo.getNickname();
		String token = userCenter.getSessionToken();
		// Refreshes userId before it goes into the JsonBuilder result, together with state,
		// message, login name, nickname and session token.
		userId = userInfo.getUid();
		String data = JsonBuilder.buildLoginResult(state, message, loginName, nickname, token, userId);
		AnzhiCallback callback = userCenter.getCallback();
		// Without a registered callback the result is dropped, but the first-login flag below is
		// still set.
		if (callback != null) {
			callback.onCallback(userCenter.getCPInfo(), data);
		}
		LoginStateManager.getInstance(activity).setFirstLogin(true);
	}

	/**
	 * Picks the screen shown after login: a pending notice first, otherwise the QQ bind guide when
	 * checkVipWindow returns true, otherwise the bind window with argument 0.
	 */
	public void showNextPage() {// 显示下个界面
		try {
			// Pauses 100 ms on the calling thread; an interrupt is only printed, and routing
			// continues.
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		if (NoticeContentInfo.ISSHOWNOTICE) {
			// The static flag is cleared before starting NoticeActivtiy, so the notice is shown
			// once and later calls take the other branches.
			NoticeContentInfo.ISSHOWNOTICE = false;
			Intent intent = new Intent(activity, NoticeActivtiy.class);
			activity.startActivity(intent);
		} else {
			boolean isShow = activity.checkVipWindow();
			if (isShow) {
				Intent intent = new Intent(activity, QQbindGuideActivity.class);
				activity.startActivity(intent);
			} else {
				activity.startBindWindow(activity, 0);
			}
		}
	}

	/**
	 * 保存用户数据
	 */
	private void saveUserData() {
		// The user goes to UserInfoTable as the active user and to UserTable, along with the uid
		// and the session token.
		UserInfoTable.getInstance(activity).saveActiveUser(activity, userInfo);
		UserTable.getInstance(activity).saveUser(userInfo);
		UserTable.getInstance(activity).saveUid(userInfo.getUid());
		UserTable.getInstance(activity).saveSessionToken(userCenter.getSessionToken());
	}

	/**
	 * 清空广告并重新同步
	 */
	private void clearAndSync() {
		AdvertTable.getInstance(activity).deleteAll();
		final AdvertProtocol task = new AdvertProtocol(activity);
		BackgroundTaskQueue.execute(new SyncRunnable(LoginHelper.this, task));
	}
}
