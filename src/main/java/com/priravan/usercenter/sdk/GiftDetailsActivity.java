/*
 * Shows a gift package passed in whole as a parcelable GiftbagInfo, in one of two modes chosen by
 * the FROM_TAG extra (default 1). Mode 1 queues the same detail request as GiftDetailActivity and
 * renders the full screen with progress, sibling gifts and the claim flow. Mode 2 builds its
 * request from the CP info and service id, hides the bar and sibling section, and only offers
 * copying the activation key. Results come back through onHandlerMessage codes 1 to 4 and are
 * rendered from detailsInfo, giftbags and giftbagCount, which no code here assigns. A receiver
 * registered in onCreate and removed in onDestroy starts the claim by itself once the gift's
 * package is installed.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.device.AppVersionChecker;
import com.priravan.usercenter.protocol.GiftDetailProtocol;
import com.priravan.usercenter.sdk.control.ApkDownloader;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.item.GiftDetailsInfo;
import com.priravan.usercenter.sdk.item.GiftbagInfo;
import com.priravan.usercenter.sdk.util.SystemUtils;

import java.text.NumberFormat;
import java.util.List;

public class GiftDetailsActivity extends BaseActivity {
	/** 礼包信息extra */
	public static String EXTRA_GIFT_INFO = "GIFT_INFO";
	private View mainLayout;
	private LinearLayout loadingLayout;
	private View downloadDialogView;

	/**
	 * Created lazily by showDownloadDialog and reused afterwards.
	 */
	Dialog downloadDialog;
	private LinearLayout otherLayout;
	private LinearLayout moreLayout;
	private ImageView giftIcon;
	private TextView titleText;
	private LinearLayout giftBarLayout;
	private LinearLayout noContentLayout;

	private TextView remainText;
	private TextView detailsText;
	private TextView validityText;
	private TextView endTimeText;
	private TextView useMethodText;
	private TextView useRangeText;
	Button useButton;
	private LinearLayout moreHeadLayout;
	private ProgressBar progressBar;
	private LinearLayout giftbagLayout1;
	private LinearLayout giftbagLayout2;
	private LinearLayout giftbagLayout3;
	private TextView giftbagName1;
	private TextView giftbagName2;
	private TextView giftbagName3;

	Bitmap iconBitmap;
	/**
	 * Result of the detail request; it stays null until filled, which the package receiver checks
	 * before using it.
	 */
	GiftDetailsInfo detailsInfo;
	/**
	 * The gift passed in. Its name becomes the title before details load, and its package, id, end
	 * time and activation key feed the request, the claim and the display.
	 */
	GiftbagInfo giftbagInfo;
	List giftbags;
	int unusedCount;
	int giftbagCount;
	private PackageAddedReceiver packageReceiver;

	private AnimationDrawable progressAnimation;
	/**
	 * 1 selects the full claim flow and 2 the reduced view; any other value queues no request in
	 * loadGiftDetail.
	 */
	private int fromTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// createView reads fromTag and giftbagInfo, so both are taken from the intent first;
		// getExtras() must not be null.
		fromTag = intent.getExtras().getInt("FROM_TAG", 1);
		giftbagInfo = intent
				.getParcelableExtra(EXTRA_GIFT_INFO);
		packageReceiver = new PackageAddedReceiver();
		// 安装/卸载通知
		IntentFilter filter = new IntentFilter();
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Registered here and unregistered in onDestroy; removal events are delivered too but
		// onReceive ignores them.
		registerReceiver(packageReceiver, filter);
		super.onCreate(savedInstanceState);
		loadGiftDetail();

	}
	
	@Override
	public View createView() {
		View root = View.inflate(this, getLayoutId("azuc_gift_details"), null);
		titleText = (TextView) findViewByName(root, "gift_title");
		detailsText = (TextView) findViewByName(root, "tv_details");
		validityText = (TextView) findViewByName(root, "tv_validity");
		endTimeText = (TextView) findViewByName(root, "gift_endtime");
		useMethodText = (TextView) findViewByName(root, "tv_usemethod");
		useRangeText = (TextView) findViewByName(root, "tv_userange");
		useButton = (Button) findViewByName(root, "btn_gift_use");
		otherLayout = (LinearLayout) findViewByName(root, "ll_other");
		moreLayout = (LinearLayout) findViewByName(root, "ll_more");
		moreHeadLayout = (LinearLayout) findViewByName(root, "more_head");
		moreHeadLayout.setOnClickListener(this);
		giftIcon = (ImageView) findViewByName(root, "gift_icon");
		giftBarLayout = (LinearLayout) findViewByName(root, "gift_bar_ly");
		noContentLayout = (LinearLayout) findViewByName(root, "ll_nocontent");
		useButton.setOnClickListener(this);
		remainText = (TextView) findViewByName(root, "gift_num");
		giftbagLayout1 = (LinearLayout) findViewByName(root, "ll_more_1");
		giftbagLayout2 = (LinearLayout) findViewByName(root, "ll_more_2");
		giftbagLayout3 = (LinearLayout) findViewByName(root, "ll_more_3");
		giftbagLayout1.setOnClickListener(this);
		giftbagLayout2.setOnClickListener(this);
		giftbagLayout3.setOnClickListener(this);
		giftbagName1 = (TextView) findViewByName(root, "tv_more_1");
		giftbagName2 = (TextView) findViewByName(root, "tv_more_2");
		giftbagName3 = (TextView) findViewByName(root, "tv_more_3");
		progressBar = (ProgressBar) findViewByName(root, "gift_bar");
		progressBar.setMax(100);
		// The title comes from the passed gift at once, before any request finishes.
		titleText.setText(giftbagInfo.getGiftName());
		if (fromTag == 2) {
			giftBarLayout.setVisibility(View.GONE);
			otherLayout.setVisibility(View.GONE);
		}
		mainLayout = findViewByName(root, "ll_main");
		loadingLayout = (LinearLayout) findViewByName(root, "loading_view");
		ImageView progressView = (ImageView) findViewByName(root, "progress_iv");
		progressAnimation = (AnimationDrawable) progressView.getDrawable();
		progressAnimation.start();
		mainLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		// Unlike GiftDetailActivity, the icon load is queued here, before any details arrive.
		loadIcon();
		return root;
	}

	/**
	 * 加载图标
	 */
	private void loadIcon() {
		if (iconBitmap != null) {
			giftIcon.setImageBitmap(iconBitmap);
		}
		BackgroundTaskQueue.execute(new GiftDetailsIconLoader(this));
	}

	protected void onResume() {
		super.onResume();

	}

	/**
	 * 获取礼包详情信息
	 */
	private void loadGiftDetail() {

		// Mode 1 uses the package name and gift id. Mode 2 uses the other GiftDetailProtocol class
		// with the user center's CP info and the service id, and a different callback type.
		switch (fromTag) {
		case 1:
			GiftDetailProtocol detailProtocol = new GiftDetailProtocol(this,
					giftbagInfo.getPackagename(), giftbagInfo.getGiftId());
			BackgroundTaskQueue.execute(new GiftDetailsCallback(this,
					detailProtocol));
			break;
		case 2:
			com.priravan.usercenter.sdk.protocol.GiftDetailProtocol cpDetailProtocol = new com.priravan.usercenter.sdk.protocol.GiftDetailProtocol(
					this, AnzhiUserCenter.getInstance().getCPInfo(),
					giftbagInfo.getServiceId(), giftbagInfo.getGiftId());
			BackgroundTaskQueue.execute(new GiftDetailsGiftCallback(this,
					cpDetailProtocol));
			break;
		}

	}

	@Override
	public String getActionTitle() {
		return getString("azuc_gift_detail");
	}

	public void onHandlerMessage(Message msg) {
		// Codes match GiftDetailActivity: 1 details, 2 icon, 3 empty, 4 toast msg.obj and close;
		// here finish is called before the toast.
		switch (msg.what) {
		case 1:
			loadingLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			showGiftDetail();
			break;
		case 2:
			giftIcon.setImageBitmap(iconBitmap);
			break;
		case 3:
			loadingLayout.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.VISIBLE);
			break;
		case 4:
			finish();
			showToast((String) msg.obj, Toast.LENGTH_SHORT);
			break;
		}
	}

	/**
	 * 显示礼包详情
	 */
	private void showGiftDetail() {
		// Text fields and the activation key are set in both modes. The rest is mode 1 only, so
		// mode 2 keeps the sections createView hid and the button's layout label.
		detailsText.setText(detailsInfo.getDetail());
		validityText.setText(detailsInfo.getValidTime());
		endTimeText.setText("截止时间：" + detailsInfo.getDeadline());
		useMethodText.setText(detailsInfo.getUseMethod());
		useRangeText.setText(detailsInfo.getUseRange());
		// Both modes take the activation key from the passed giftbag, so the copy action in
		// onClick uses it.
		detailsInfo.setActivationKey(giftbagInfo
				.getActivationKey());
		if(fromTag==1){
			// Mode 1 replaces the deadline from the details with the end time of the passed gift.
			endTimeText.setText("截止时间：" + giftbagInfo.getEndtime_st());
			NumberFormat numberFormat = NumberFormat.getInstance();
			// 设置精确到小数点后0位
			numberFormat.setMaximumFractionDigits(0);
			// This is the remaining percentage with no fraction digits, e.g. 37/120*100 = 30.83,
			// formatted as "31". A zero total shows an empty bar.
			String result = numberFormat.format(detailsInfo.getTotalNum() == 0 ? 0 : (float) detailsInfo
					.getRemainNum() / (float) detailsInfo.getTotalNum() * 100);

			// With no fraction digits, values below 1000 format without a grouping separator, so
			// parseInt accepts the text.
			progressBar.setProgress(Integer.parseInt(result));

			remainText.setText("剩余：" + detailsInfo.getRemainNum() + "/"
					+ detailsInfo.getTotalNum());
			// When there are no siblings, the whole other-gifts section is hidden.
			if (giftbagCount == 0) {
				otherLayout.setVisibility(View.GONE);
			}
			TextView[] giftbagNames = { giftbagName1, giftbagName2, giftbagName3 };
			LinearLayout[] giftbagLayouts = { giftbagLayout1, giftbagLayout2,
					giftbagLayout3 };

			// A count of 1 to 3 hides the more list, disables its header and shows that many rows.
			// Counts of 3 or more fill the first three rows, so with 5 the header stays clickable
			// for the full list.
			if (giftbagCount <= 3) {
				if (giftbagCount > 0) {
					moreLayout.setVisibility(View.GONE);
					moreHeadLayout.setClickable(false);
					for (int i = 0; i < giftbagCount; i++) {
						giftbagNames[i].setText(((GiftbagInfo) giftbags
								.get(i)).getGiftName());
						giftbagLayouts[i].setVisibility(View.VISIBLE);
					}
				}

			}
			if (giftbagCount >= 3) {
				for (int i = 0; i < 3; i++) {
					giftbagNames[i].setText(((GiftbagInfo) giftbags.get(i))
							.getGiftName());
					giftbagLayouts[i].setVisibility(View.VISIBLE);
				}
			}

			// The label is the server state text, with obtained shown as use and finished
			// disabling the button; onClick compares the same strings.
			useButton.setText(detailsInfo.getState());
			if (detailsInfo.getState().equals(getString("azuc_gift_obtained"))) {
				useButton.setText(getString("azuc_gift_use"));
			}
			if (detailsInfo.getState().equals(getString("azuc_gift_finish"))) {
				useButton.setClickable(false);
			}
			
		}

	}

	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == useButton.getId()) {
			// In mode 1, the obtain state checks the network and then whether the gift's package
			// is installed. If it is, GiftDetailsFetchTask runs with "1" and the gift id;
			// otherwise the download dialog is shown for the passed gift.
			if (fromTag == 1) {
				if (detailsInfo.getState().equals(getString("azuc_gift_obtain"))) {
					if (SystemUtils.isNetworkUnavailable(this)) {
						showToast(getString("azuc_network_error"), Toast.LENGTH_SHORT);
						return;
					} else if (AppVersionChecker.getInstance(
							GiftDetailsActivity.this).hasPackage(
									giftbagInfo.getPackagename())) {
						useButton.setText("领取中...");
						useButton.setClickable(false);
						GiftDetailsFetchTask task = new GiftDetailsFetchTask(this,
								detailsInfo, useButton);
						task.execute(String.valueOf(1),
								giftbagInfo.getGiftId() + "");
					} else {
						showDownloadDialog(giftbagInfo);
					}

				}
				// The obtained state copies the key, which showGiftDetail took from the passed
				// gift.
				if (detailsInfo.getState().equals(getString("azuc_gift_obtained"))) {
					showToast(getString("azuc_activation_copy"), Toast.LENGTH_SHORT);
					ClipboardManager cmb = (ClipboardManager) this
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(detailsInfo.getActivationKey());
				}
			}
			// Mode 2 copies the key on every click, whatever the state, since it has no claim
			// flow.
			if (fromTag == 2) {
				showToast(getString("azuc_activation_copy"), Toast.LENGTH_SHORT);
				ClipboardManager cmb = (ClipboardManager) this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(detailsInfo.getActivationKey());
			}
		}
		// Sibling rows open GiftDetailActivity, not this class, passing the sibling's id and the
		// package of the passed gift.
		if (v.getId() == giftbagLayout1.getId()) {
			Intent i = new Intent(GiftDetailsActivity.this,
					GiftDetailActivity.class);
			i.putExtra(GiftDetailActivity.EXTRA_GIFT_ID, ((GiftbagInfo) giftbags
					.get(0)).getGiftId());
			i.putExtra("PACKAGE_NAME", giftbagInfo.getPackagename());
			startActivity(i);
		}
		if (v.getId() == giftbagLayout2.getId()) {
			Intent i = new Intent(GiftDetailsActivity.this,
					GiftDetailActivity.class);
			i.putExtra(GiftDetailActivity.EXTRA_GIFT_ID, ((GiftbagInfo) giftbags
					.get(1)).getGiftId());
			i.putExtra("PACKAGE_NAME", giftbagInfo.getPackagename());
			startActivity(i);
		}
		if (v.getId() == giftbagLayout3.getId()) {
			Intent i = new Intent(GiftDetailsActivity.this,
					GiftDetailActivity.class);
			i.putExtra(GiftDetailActivity.EXTRA_GIFT_ID, ((GiftbagInfo) giftbags
					.get(2)).getGiftId());
			i.putExtra("PACKAGE_NAME", giftbagInfo.getPackagename());
			startActivity(i);
		}
		// The header leads to MoreGiftbagActivity with FROM_TAG 2 and a title built from the
		// loaded app name.
		if (v.getId() == moreHeadLayout.getId()) {
			Intent i = new Intent(GiftDetailsActivity.this,
					MoreGiftbagActivity.class);
			i.putExtra("FROM_TAG", 2);
			i.putExtra("TITLE", detailsInfo.getAppName() + "礼包");
			i.putExtra("PACKAGE_NAME", giftbagInfo.getPackagename());
			startActivity(i);
		}
	}

	/**
	 * 显示下载提示Dialog
	 */
	public void showDownloadDialog(GiftbagInfo info) {

		// The view and dialog are built once. setContentView runs only while the view has no
		// parent, since re-adding an attached view throws IllegalStateException.
		if (downloadDialogView == null) {
			createDownloadDialog(info);
		}
		if (downloadDialog == null) {
			downloadDialog = new Dialog(this, getStyle("Theme_dialog"));
		}
		downloadDialog.getWindow().setBackgroundDrawableResource(
				getDrawableId("nothing"));
		if (downloadDialogView.getParent() == null) {
			downloadDialog.setContentView(downloadDialogView,
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
		}

		downloadDialog.show();
	}

	private void createDownloadDialog(GiftbagInfo info) {
		this.downloadDialogView = View.inflate(this,
				getLayoutId("azuc_download_dialog"), null);
		findViewByName(downloadDialogView, "btn_cancel").setOnClickListener(
				new GiftDetailsDismissListener(this));
		findViewByName(downloadDialogView, "btn_confirm").setOnClickListener(
				new GiftDetailsConfirmListener(this));

	}

	/**
	 * 执行下载
	 */
	protected void startDownload(GiftbagInfo info) {
		// If the checked package is installed, the app's details page opens through a custom URI
		// in a new task. Otherwise a toast names the app and ApkDownloader is given the gift.
		if (AppVersionChecker.getInstance(this).hasPackage("cn.goapk.market")) {
			Intent intent = new Intent();
			intent.setData(Uri.parse("anzhimarket://details?id="
					+ info.getAppId() + "&flag=1"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			showToast("开始下载:" + info.getAppName(), Toast.LENGTH_SHORT);
			ApkDownloader.getInstance(this).openGiftbagUrl(info);
		}
	}

	@SuppressLint("NewApi")
	public void showObtainFailDialog(String msg) {
		new AlertDialog.Builder(this)
				.setTitle(getString("azuc_tip"))
				.setMessage(msg + getString("azuc_gift_obtain_fail"))
				.setNegativeButton(getString("azuc_cancel"),
						new GiftDetailsNoopListener(this)).show();
	}

	/**
	 * An inner class, so it can read giftbagInfo, detailsInfo, fromTag and useButton of the live
	 * activity.
	 */
	private class PackageAddedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				// 去掉 "package:" 前缀
				String packageName = intent.getDataString().substring(8);
				// The claim starts on its own only when the installed package is this gift's, the
				// mode is 1, the details have loaded, and the state is still obtain. It then does
				// what the use button does after its network and package checks.
				if (packageName.equals(giftbagInfo.getPackagename()) && fromTag == 1 && detailsInfo != null
						&& detailsInfo.getState().equals(getString("azuc_gift_obtain"))) {
					useButton.setText("领取中...");
					useButton.setClickable(false);
					GiftDetailsFetchTask task = new GiftDetailsFetchTask(
							GiftDetailsActivity.this, detailsInfo, useButton);
					task.execute(String.valueOf(1),
							giftbagInfo.getGiftId() + "");
				}

			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; unregisterReceiver throws for a receiver that
		// is not registered, so the two must stay matched.
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

}
