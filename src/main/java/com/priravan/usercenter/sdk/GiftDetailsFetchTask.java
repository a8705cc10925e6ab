/*
 * Requests a gift off the UI thread and applies the reply to GiftDetailsActivity. doInBackground
 * hands its string parameters to requestGift, which returns GiftProtocol's reply as a string
 * array. handleResult, run from onPostExecute, switches on the first element: 1 stores the key and
 * tells ListenerManager's listeners, 0 shows the failure dialog, and 2 schedules a
 * GiftRetryRunnable while the activity's unusedCount is not zero. A null result means
 * getresMarketLogin accepted the reply code, so the user is sent to activity.login with the
 * protocol's message.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.Toast;

import com.priravan.usercenter.protocol.GiftProtocol;
import com.priravan.usercenter.sdk.control.ListenerManager;
import com.priravan.usercenter.sdk.item.GiftDetailsInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

@SuppressLint("NewApi")
class GiftDetailsFetchTask extends AsyncTask<String, Integer, String[]> {
	final GiftDetailsActivity activity;

	GiftDetailsFetchTask(GiftDetailsActivity activity, GiftDetailsInfo giftInfo, Button button) {
		this.activity = activity;
		this.giftInfo = giftInfo;
		this.button = button;
	}

	GiftDetailsInfo giftInfo;
	Button button;

	@Override
	protected String[] doInBackground(String... params) {
		return requestGift(params);
	}

	@Override
	protected void onPostExecute(String[] result) {
		handleResult(result);
	}

	protected String[] requestGift(String... params) {
		// params[0] is the first-request flag as text and params[1] is the gift id; a non-numeric
		// flag throws NumberFormatException on the background thread.
		int isFirstRequest = Integer.valueOf(params[0]);
		String giftId = params[1];
		GiftProtocol protocol = new GiftProtocol(activity, giftId + "", isFirstRequest);
		int code = protocol.send();
		if (activity.getresMarketLogin(code)) {
			errorMessage = protocol.getMessage();

			return null;
		} else {
			return protocol.getResult();
		}
	}

	/**
	 * Written in doInBackground and read in handleResult; AsyncTask runs onPostExecute after
	 * doInBackground has finished, so the value is visible there.
	 */
	private String errorMessage;

	@SuppressLint("NewApi")
	protected void handleResult(String[] result) {
		super.onPostExecute(result);
		if (result == null) {
			activity.login(errorMessage);
			activity.useButton.setText(activity.detailsInfo.getState());
			return;
		} else if (result != null && result.length > 0) {
			// The reply array is read by position: [0] status, [1] message, [2] the key on success
			// or the retry delay on status 2, [3] a count and [4] a flag, the last two used only
			// on status 2.
			int status = Integer.valueOf(result[0]);
			String message = result[1];
			switch (status) {
			case 0:
				button.setClickable(true);
				LogUtil.error("GiftDetailsActivity", "获取礼包失败----");
				activity.showObtainFailDialog(giftInfo.getTitle());
				activity.useButton.setText(activity.detailsInfo.getState());
				break;
			case 2:
				LogUtil.error("GiftDetailsActivity", "再次请求获取礼包----");
				// Flag 1 resets unusedCount from result[3], and any other flag counts down by one.
				// For example, a first reply with count 3 sets 3 and retries, later replies go 2,
				// 1, then 0, and at 0 the task gives up with a toast.
				if (Integer.valueOf(result[4]) == 1) {
					activity.unusedCount = Integer.valueOf(result[3]);
				} else {
					activity.unusedCount--;
				}
				if (activity.unusedCount == 0) {
					button.setClickable(true);
					activity.showToast("礼包领取失败，请稍后重试", Toast.LENGTH_SHORT);
					activity.useButton.setText(activity.detailsInfo.getState());
				} else {
					// The delay is 500 ms when result[2] is not a number.
					long delay = 500;
					try {
						delay = Long.valueOf(result[2]);
					} catch (Exception e) {
						LogUtil.error("GiftDetailsActivity", e);
					}
					// The retry runnable is given this task, so the retry can use the same gift,
					// button and activity.
					activity.postDelayed(new GiftRetryRunnable(GiftDetailsFetchTask.this), delay);
				}
				break;
			case 1:
				button.setClickable(true);
				button.setText(activity.getString("azuc_gift_use"));
				activity.detailsInfo.setState(activity.getString("azuc_gift_obtained"));
				activity.detailsInfo.setActivationKey(result[2]);
				// The obtained key goes to the listeners registered with ListenerManager, which
				// GiftBagActivity joins in its onCreate, so its list shows the key at once.
				ListenerManager.getInstance().notifyListeners(Long.valueOf(activity.detailsInfo.getGiftId()),
						activity.detailsInfo.getActivationKey());
				activity.showToast(activity.getString("azuc_gift_obtained_toast"), Toast.LENGTH_SHORT);
				LogUtil.error("GiftDetailsActivity", "获取礼包成功----");
				break;
			default:
				break;
			}
		} else {
			// An empty array also shows the failure dialog, but unlike status 0 it leaves
			// useButton's text unchanged.
			button.setClickable(true);
			LogUtil.error("GiftDetailsActivity", "获取礼包失败----");
			activity.showObtainFailDialog(giftInfo.getTitle());
		}
	};
}
