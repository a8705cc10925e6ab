/*
 * Shows a full-screen progress indicator while CpInfoCheckRunnable runs on the background queue,
 * then routes according to the handler message it gets back. onCreate reads the request type and
 * gift-bag tab from the launching intent before fetchData starts the task. onHandlerMessage either
 * opens the charge, user-center, feedback or gift-bag screen, logs in, or just finishes.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.priravan.usercenter.protocol.GiftbagListProtocol;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.item.PaymentItem;

import java.util.ArrayList;

/**
 * 充值/信息提交等activity前的Loading过渡动画
 */
public class LoadingActivity extends
		BaseActivity {

	/**
	 * Read from EXTRA_SELECT and 0 when that extra is absent, which matches no branch in
	 * onHandlerMessage, so nothing is started for it.
	 */
	int selectType;// 1.充值的请求flag，2.账号的请求flag
	private int giftbagTab;

	@Override
	public String getActionTitle() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectType = getIntent().getIntExtra("EXTRA_SELECT", 0);
		giftbagTab = getIntent().getIntExtra("GIFTBAG_TAB", 0);
		fetchData();
	}

	private void fetchData() {
		// In this class the progress is dismissed only by onHandlerMessage, so it stays up until
		// the queued task reports back.
		showProgressDialogFullScreen();
		BackgroundTaskQueue.execute(new CpInfoCheckRunnable(this));
	}

	@Override
	public int getBackGroundColor() {
		return 0xFFFFFF;
	}

	@Override
	public View createView() {
		setActionVisibility(false);

		return null;
	}

	@Override
	public void onHandlerMessage(Message msg) {
		Intent i;
		switch (msg.what) {
		case 0:
			// The pay item is forwarded unchanged to the charge screen. Type 4 with a zero
			// gift-bag tab queues a GiftbagListProtocol request instead of navigating, so this
			// activity stays open.
			switch (selectType) {
			case 1:
				i = new Intent(LoadingActivity.this,
						GameChargeWebViewActivity.class);
				PaymentItem item = getIntent().getParcelableExtra("EXTRA_PAYITEM");
				i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				i.putExtra("EXTRA_PAYITEM", item);
				startActivity(i);
				finish();
				dismissProgress();
				break;
			case 2:
				i = new Intent(LoadingActivity.this,
						UserCenterMainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(i);
				finish();
				dismissProgress();
				break;
			case 3:
				i = new Intent(LoadingActivity.this,
						FeedbackWebViewActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(i);
				finish();
				dismissProgress();
				break;
			case 4:
				if (giftbagTab == 0) {
					GiftbagListProtocol protocol = new GiftbagListProtocol(
							LoadingActivity.this, null, null, -1, -1);
					BackgroundTaskQueue.execute(new ResultNotifier(
							LoadingActivity.this, protocol));
				}
				break;
			default:
				break;
			}
			dismissProgress();

			break;
		// msg.obj must be an ArrayList; it is passed on as the gift-bag list with tab 0 selected.
		case 6:

			dismissProgress();

			i = new Intent(this, GiftBagActivity.class);
			i.putParcelableArrayListExtra(GiftBagActivity.EXTRA_GIFTBAG_LIST,
					(ArrayList) msg.obj);
			i.putExtra(GiftBagActivity.EXTRA_TAB, 0);
			startActivity(i);
			finish();
			break;
		// Message 4 carries the string handed to login(); message 5 only closes the screen.
		case 4:
			login((String) msg.obj);
			finish();
			dismissProgress();
			break;
		case 5:
			finish();
			dismissProgress();
			break;
		}

	}
}
