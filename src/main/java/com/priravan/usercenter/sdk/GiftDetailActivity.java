/*
 * Shows one gift package fetched by id. onCreate reads the gift id and package name from the
 * launching intent and shows a loading view. It then queues a detail request on
 * BackgroundTaskQueue. Background work reports back through onHandlerMessage, whose codes 1 to 4
 * switch to the filled detail view, set the icon, show the empty view, or toast and close. Once
 * the details are shown, the use button either starts a claim task, offers a download dialog when
 * the target app is missing, or copies the activation key, and the sibling-gift rows reopen this
 * same activity for another id. No code here assigns giftInfo, giftbags, giftbagCount or
 * iconBitmap, so they must be filled before the matching message is handled.
 */
package com.priravan.usercenter.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

public class GiftDetailActivity extends BaseActivity {
	/** 礼包ID extra */
	public static String EXTRA_GIFT_ID = "GIFT_ID";
	/** 礼包信息extra */
	public static String EXTRA_GIFT_INFO = "GIFT_INFO";
	private View mainLayout;
	private LinearLayout loadingLayout;
	private View downloadDialogView;

	/**
	 * Created lazily by showDownloadDialog and reused on every later show.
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
	/**
	 * Handed to GiftFetchTask together with giftInfo when a claim starts, so the task receives the
	 * same button that shows the busy label.
	 */
	Button useButton;
	private LinearLayout moreHeadLayout;
	private ProgressBar progressBar;
	private LinearLayout giftbagLayout1;
	private LinearLayout giftbagLayout2;
	private LinearLayout giftbagLayout3;
	private TextView giftbagName1;
	private TextView giftbagName2;
	private TextView giftbagName3;

	/**
	 * Read by loadIcon and by message 2; nothing in this class assigns it.
	 */
	Bitmap iconBitmap;
	GiftDetailsInfo giftInfo;
	List giftbags;
	int unusedCount;
	/**
	 * Number of sibling gifts to list; showGiftDetail reads up to min(giftbagCount, 3) entries
	 * from giftbags, so the list must hold at least that many.
	 */
	int giftbagCount;

	private long giftId;
	private String packageName;
	private AnimationDrawable progressAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Extras are read before super.onCreate, and loadGiftDetail runs after it, so the request
		// uses this launch's id and package name; getExtras() must not be null, and a missing id
		// reads as 0.
		giftId = intent.getExtras().getLong(EXTRA_GIFT_ID);
		packageName = intent.getExtras().getString("PACKAGE_NAME");
		super.onCreate(savedInstanceState);
		loadGiftDetail();

	}
	
	@Override
	public View createView() {
		// Views are found by resource name, and their clicks are routed back to this activity. The
		// screen starts in the loading state, with the main layout hidden and the frame animation
		// running until a message swaps the views.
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
		// The bar works in percent, matching the rounded value that showGiftDetail computes.
		progressBar.setMax(100);

		mainLayout = findViewByName(root, "ll_main");
		loadingLayout = (LinearLayout) findViewByName(root, "loading_view");
		ImageView progressView = (ImageView) findViewByName(root, "progress_iv");
		// The loading image's drawable must be an AnimationDrawable, or this cast throws.
		progressAnimation = (AnimationDrawable) progressView.getDrawable();
		progressAnimation.start();
		mainLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);

		return root;
	}

	/**
	 * 加载图标
	 */
	private void loadIcon() {
		// A bitmap already held is shown at once, but the loader is still queued every time, and
		// its result arrives as message 2.
		if (iconBitmap != null) {
			giftIcon.setImageBitmap(iconBitmap);
		}
		BackgroundTaskQueue.execute(new GiftDetailIconLoader(this));
	}

	protected void onResume() {
		super.onResume();

	}

	/**
	 * 获取礼包详情信息
	 */
	private void loadGiftDetail() {

		// Only the request is queued here; its outcome returns through onHandlerMessage, not a
		// return value.
		GiftDetailProtocol detailProtocol = new GiftDetailProtocol(this,
				packageName, giftId);
		BackgroundTaskQueue.execute(new GiftDetailCallback(this, detailProtocol));

	}

	@Override
	public String getActionTitle() {
		return getString("azuc_gift_detail");
	}

	public void onHandlerMessage(Message msg) {
		// Codes are 1 for details ready, 2 for icon ready, 3 for nothing to show, and 4 for error
		// text in msg.obj followed by closing the screen.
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
			showToast((String) msg.obj, Toast.LENGTH_SHORT);
			finish();
			break;
		}
	}

	/**
	 * 显示礼包详情
	 */
	private void showGiftDetail() {
		// Icon loading starts only here, so it waits until the details have arrived.
		loadIcon();
		titleText.setText(giftInfo.getTitle());
		detailsText.setText(giftInfo.getDetail());
		validityText.setText(giftInfo.getValidTime());
		endTimeText.setText("截止时间：" + giftInfo.getDeadline());
		useMethodText.setText(giftInfo.getUseMethod());
		useRangeText.setText(giftInfo.getUseRange());
		NumberFormat numberFormat = NumberFormat.getInstance();
		// 设置精确到小数点后0位
		numberFormat.setMaximumFractionDigits(0);
		// This is the remaining percentage with no fraction digits, e.g. 37/120*100 = 30.83,
		// formatted as "31". A zero total shows an empty bar.
		String result = numberFormat.format(giftInfo.getTotalNum() == 0 ? 0 : (float) giftInfo.getRemainNum()
				/ (float) giftInfo.getTotalNum() * 100);

		// With no fraction digits, values below 1000 format without a grouping separator, so
		// parseInt accepts the text.
		progressBar.setProgress(Integer.parseInt(result));

		remainText.setText("剩余：" + giftInfo.getRemainNum() + "/"
				+ giftInfo.getTotalNum());
		// When there are no siblings, the whole other-gifts section is hidden.
		if (giftbagCount == 0) {
			otherLayout.setVisibility(View.GONE);
		}
		TextView[] giftbagNames = { giftbagName1, giftbagName2, giftbagName3 };
		LinearLayout[] giftbagLayouts = { giftbagLayout1, giftbagLayout2,
				giftbagLayout3 };

		// Traced by count: 2 hides the more list, makes its header unclickable and shows rows 1
		// and 2. With 3, this block and the next both run and give the same rows. With 5, this
		// block is skipped, the header stays clickable, and the next block shows the first three.
		if (giftbagCount <= 3) {
			if (giftbagCount > 0) {
				moreLayout.setVisibility(View.GONE);
				moreHeadLayout.setClickable(false);
				for (int i = 0; i < giftbagCount; i++) {
					giftbagNames[i]
							.setText(((GiftbagInfo) giftbags.get(i))
									.getGiftName());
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

		// The label is the state text itself. The obtained state is relabelled as use and the
		// finished state disables the button, so onClick compares against the same resource
		// strings.
		useButton.setText(giftInfo.getState());
		if (giftInfo.getState().equals(getString("azuc_gift_obtained"))) {
			useButton.setText(getString("azuc_gift_use"));
		}
		if (giftInfo.getState().equals(getString("azuc_gift_finish"))) {
			useButton.setClickable(false);
		}

	}

	public void onClick(View v) {
		super.onClick(v);
		// In the obtain state, no network stops at a toast. If the target package is installed,
		// the button shows a busy label, is disabled, and GiftFetchTask runs with "1" and the gift
		// id; otherwise the download dialog is offered.
		if (v.getId() == useButton.getId()) {
			if (giftInfo.getState().equals(getString("azuc_gift_obtain"))) {
				if (SystemUtils.isNetworkUnavailable(this)) {
					showToast(getString("azuc_network_error"), Toast.LENGTH_SHORT);
					return;
				} else if (AppVersionChecker.getInstance(GiftDetailActivity.this).hasPackage(
						packageName)) {
					useButton.setText("领取中...");
					useButton.setClickable(false);
					GiftFetchTask task = new GiftFetchTask(this, giftInfo,
							useButton);
					task.execute(String.valueOf(1), giftId + "");
				} else {
					showDownloadDialog();
				}

			}
			// The obtained state copies the activation key through the older android.text
			// ClipboardManager.
			if (giftInfo.getState().equals(getString("azuc_gift_obtained"))) {
				showToast(getString("azuc_activation_copy"), Toast.LENGTH_SHORT);
				ClipboardManager cmb = (ClipboardManager) this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(giftInfo.getActivationKey());
			}
		}
		// Each sibling row opens a new instance of this screen for giftbags entry 0, 1 or 2,
		// keeping the same package name.
		if (v.getId() == giftbagLayout1.getId()) {
			Intent i = new Intent(GiftDetailActivity.this,
					GiftDetailActivity.class);
			i.putExtra(EXTRA_GIFT_ID, ((GiftbagInfo) giftbags.get(0))
					.getGiftId());
			i.putExtra("PACKAGE_NAME", packageName);
			startActivity(i);
		}
		if (v.getId() == giftbagLayout2.getId()) {
			Intent i = new Intent(GiftDetailActivity.this,
					GiftDetailActivity.class);
			i.putExtra(EXTRA_GIFT_ID, ((GiftbagInfo) giftbags.get(1))
					.getGiftId());
			i.putExtra("PACKAGE_NAME", packageName);
			startActivity(i);
		}
		if (v.getId() == giftbagLayout3.getId()) {
			Intent i = new Intent(GiftDetailActivity.this,
					GiftDetailActivity.class);
			i.putExtra(EXTRA_GIFT_ID, ((GiftbagInfo) giftbags.get(2))
					.getGiftId());
			i.putExtra("PACKAGE_NAME", packageName);
			startActivity(i);
		}
		// The header leads to MoreGiftbagActivity with FROM_TAG 2 and a title built from the app
		// name; showGiftDetail makes it unclickable when one to three siblings are listed.
		if (v.getId() == moreHeadLayout.getId()) {
			Intent i = new Intent(GiftDetailActivity.this,
					MoreGiftbagActivity.class);
			i.putExtra("FROM_TAG", 2);
			i.putExtra("TITLE", giftInfo.getAppName() + "礼包");
			i.putExtra("PACKAGE_NAME", packageName);
			startActivity(i);
		}
	}

	/**
	 * 显示下载提示Dialog
	 */
	public void showDownloadDialog() {

		// The view and dialog are built once and kept. setContentView runs only while the view has
		// no parent, since attaching a view that already has a parent throws
		// IllegalStateException.
		if (downloadDialogView == null) {
			createDownloadDialog();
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

	private void createDownloadDialog() {
		this.downloadDialogView = View.inflate(this,
				getLayoutId("azuc_download_dialog"), null);
		findViewByName(downloadDialogView, "btn_cancel").setOnClickListener(
				new GiftDetailDismissListener(this));
		findViewByName(downloadDialogView, "btn_confirm").setOnClickListener(
				new GiftDetailConfirmListener(this));

	}

	/**
	 * 执行下载
	 */
	protected void startDownload(GiftDetailsInfo info) {
		// If the checked package is installed, its details page for the app id is opened through a
		// custom URI with FLAG_ACTIVITY_NEW_TASK. Otherwise a toast names the app and
		// ApkDownloader is handed the details.
		if (AppVersionChecker.getInstance(this).hasPackage("cn.goapk.market")) {
			Intent intent = new Intent();
			intent.setData(Uri.parse("anzhimarket://details?id="
					+ info.getAppId() + "&flag=1"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			showToast("开始下载:" + info.getAppName(), Toast.LENGTH_SHORT);
			ApkDownloader.getInstance(this).openGiftDetailsUrl(info);
		}
	}

	/**
	 * The failure text resource is appended to msg, and the only button is cancel, handled by
	 * GiftDetailNoopListener.
	 */
	public void showObtainFailDialog(String msg) {
		new AlertDialog.Builder(this)
		.setTitle(getString("azuc_tip"))
		.setMessage(msg + getString("azuc_gift_obtain_fail"))
		.setNegativeButton(getString("azuc_cancel"),
				new GiftDetailNoopListener(this)).show();
	}

}
