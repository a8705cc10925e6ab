/*
 * Shows one pending app update read from the launching intent and drives its download and install.
 * A button click picks a path by network type. startDownload asks ApkDownloader for the URL's
 * state and then either starts a full or incremental download or checks a file already on disk,
 * while a Timer keeps posting state refreshes. Results come back through onHandlerMessage: 0
 * redraws the texts, 1 refreshes state, 2 reports a failed incremental update and resets the
 * button, and 3 offers install for a full update. updateInfo, downloadUrl and the two shared views
 * are package-private, so other classes in this package can reach them.
 */
package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.sdk.control.ApkDownloader;
import com.priravan.usercenter.sdk.control.PrefsStore;
import com.priravan.usercenter.sdk.item.UpdateInfo;
import com.priravan.usercenter.sdk.util.SystemUtils;

import java.util.Timer;

public class UpdateActivity extends BaseActivity {
	private View rootView;
	private TextView gameNameView;
	private TextView versionView;
	private TextView sizeView;
	private TextView contentView;
	TextView downStateView;
	Button downButton;
	private ImageView closeView;
	/**
	 * At most one polling timer exists at a time: startTimer cancels the old one first, and
	 * stopTimer nulls the field so repeated stops do nothing.
	 */
	private Timer timer;
	UpdateInfo updateInfo;
	private long pendingId = -1;
	/**
	 * URL handed to ApkDownloader. startDownload does nothing but show an error toast while it is
	 * empty, and state 4 resets it from updateInfo's type (full or incremental URL).
	 */
	String downloadUrl;
	ApkDownloader updateController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The failure callback and updateController are only created when the intent carries
		// UPDATEINFO; without it the screen closes. Every later step checks updateInfo first.
		updateInfo = (UpdateInfo) getIntent().getParcelableExtra(
				"UPDATEINFO");
		super.onCreate(savedInstanceState);
		if (updateInfo != null) {
			mCenter.setCompoundFailed(new UpdateActivityCallback(this));
			updateController = new ApkDownloader(this);
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshDownloadState(0);
	}

	/**
	 * Posts a state refresh only when update info exists. retry is passed through unchanged (0 on
	 * resume, 1 from the timer's message).
	 */
	private void refreshDownloadState(int retry) {
		if (updateInfo != null) {
			post(new UpdateStateRunnable(this, retry));
		}
	}

	@Override
	public View createView() {
		setActionVisibility(false);
		rootView = View.inflate(this, getLayoutId("azuc_updata_game"), null);
		gameNameView = (TextView) findViewByName(rootView, "tv_game_name");
		versionView = (TextView) findViewByName(rootView, "tv_version");
		sizeView = (TextView) findViewByName(rootView, "tv_size");
		contentView = (TextView) findViewByName(rootView, "tv_content");
		downButton = (Button) findViewByName(rootView, "btn_down");
		downStateView = (TextView) findViewByName(rootView, "tv_down_state");
		// Both clickable views route to this activity's onClick, which tells them apart by view
		// id.
		downButton.setOnClickListener(this);
		closeView = (ImageView) findViewByName(rootView, "iv_close");
		closeView.setOnClickListener(this);
		// Texts are filled only after inflation, once the views exist; message 0 reruns this when
		// the update type changes.
		updateViews();
		return rootView;
	}

	private void updateViews() {
		if (updateInfo != null) {
			downButton.setEnabled(true);
			String appName = updateInfo.getAppName();
			// Names over 8 characters are cut, so a 10-character name keeps its first 8 characters
			// plus "...".
			if (updateInfo.getAppName().length() > 8) {
				appName = updateInfo.getAppName().substring(0, 8) + "...";
			}
			gameNameView.setText("[" + appName + "]—发现新版");
			versionView.setText("版本：" + updateInfo.getVersionName());
			// Type 0 is a full update and shows the full package size; any other type shows the
			// incremental size with a traffic-saving note.
			if (updateInfo.getUpdateType() == 0) {
				sizeView.setText("大小："
						+ SystemUtils.formatSize(updateInfo.getUpdateSize()));
			} else {
				sizeView.setText("大小："
						+ SystemUtils.formatSize(updateInfo.getIncUpdateSize())
						+ " 省流量");
			}
			contentView.setText(updateInfo.getUpdateTip());
		}
	}

	@Override
	public void setMainView(RelativeLayout parent, View v) {
		// Content spans the full width, sizes to its own height and sits centred in the parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		parent.addView(v, params);
	}

	private void startTimer() {
		stopTimer();
		timer = new Timer();
		// First run after 5000 ms, then every 2000 ms on the timer's own thread until cancelled.
		timer.schedule(new UpdateTimerTask(this), 5 * 1000, 2 * 1000);
	}

	final void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Called when polling finds the update downloaded: polling stops. DownloadReceiver has opened
	 * the installer (with the full APK, or the merged "new.apk" of an incremental update), and
	 * the button opens it again.
	 */
	final void startInstall() {
		stopTimer();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == closeView.getId()) {
			finish();
		} else if (v.getId() == downButton.getId()) {
			// Type 1 (non-Wi-Fi) asks for confirmation, 2 downloads straight away, 0 (no network)
			// only shows a toast, and any other value does nothing.
			int networkType = SystemUtils.getNetworkType(this);
			switch (networkType) {
			case 1:// 非Wi-Fi网络
				// Once message 3 has set the install label, a further press skips the mobile-data
				// prompt and calls startDownload directly.
				if ("立即安装".endsWith(downButton
						.getText().toString())) {
					startDownload();
				} else {
					View dialogView = LayoutInflater.from(this).inflate(
							getLayoutId("azuc_download_dialog"), null);
					Dialog dialog = new Dialog(this, getStyle("Theme_dialog"));
					dialog.getWindow().setContentView(dialogView);

					// Dialog width is 90% of the portrait screen width; for example, 720 px gives
					// 648 px.
					int px = (int) (getPortScreenWidth() * 0.9);
					dialog.getWindow().setLayout(px,
							ViewGroup.LayoutParams.WRAP_CONTENT);

					TextView txtTitle = (TextView) findViewByName(dialogView,
							"dialog_title");
					txtTitle.setText("温馨提示");

					TextView txtDesc = (TextView) findViewByName(dialogView,
							"tv_desc");
					// Characters at indices 4 through 9 of the message are highlighted.
					txtDesc.setText(highlightText("当前属于非Wi-Fi环境，请问是否继续下载？", 4,
							10, 0));

					findViewByName(dialogView, "btn_cancel")
							.setOnClickListener(
									new UpdateCancelListener(this, dialog));
					Button btnConfirm = (Button) findViewByName(dialogView,
							"btn_confirm");
					btnConfirm.setText("继续下载");
					btnConfirm
							.setOnClickListener(new UpdateNowListener(this, dialog));
					dialog.show();
				}
				break;
			case 2:
				startDownload();
				break;
			case 0:// 无网络
				showToast("当前无网络请稍候链接", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	}

	final void startDownload() {
		if (updateInfo != null) {
			// An empty URL ends here with an error toast, and no timer is started.
			if (TextUtils.isEmpty(downloadUrl)) {
				showToast("更新出错", Toast.LENGTH_SHORT);
			} else {
				// Polling starts before the state check, so it runs even when the switch below
				// starts nothing.
				this.startTimer();
				ApkDownloader downloader = new ApkDownloader(this);
				// States other than 1 and 4 do nothing beyond the polling already started.
				switch (downloader.getDownloadState(downloadUrl)) {
				// When an incremental download cannot start and no local new APK exists, the type
				// falls back to 0. Message 0 then redraws the views, and break skips the toast and
				// the saved config; so does a full download that is not started here.
				case 1:
					if (!downloader.downloadAppIfNeeded(downloadUrl, this,
							updateInfo.getUpdateType())) {
						if (updateInfo.getUpdateType() != 0) {
							if (!downloader.installNewApk(downloadUrl)) {// 防止省流量更新失败，却没有本地新apk了
								updateInfo.setUpdateType(0);
								sendMessage(0);
								break;
							}
						} else {
							break;
						}
					}
					// Reached when downloadAppIfNeeded returned true, or when it returned false
					// for an incremental update and installNewApk returned true.
					showToast("开始更新" + updateInfo.getAppName(), Toast.LENGTH_SHORT);
					downButton.setVisibility(View.GONE);
					downStateView.setVisibility(View.VISIBLE);
					// Marks an update as in progress in PrefsStore, with its type, URL and both
					// sizes.
					saveUpdateConfig(updateInfo);
					break;
				case 4:
					// Config is saved before the local file is checked, with the update type as it
					// is now.
					saveUpdateConfig(updateInfo);
					if (updateInfo.getUpdateType() == 0) {
						downloadUrl = updateInfo.getUpdateUrl();
					} else {
						downloadUrl = updateInfo.getIncUpdateUrl();
					}
					// For an incremental update the check targets the merged file, because
					// "new.apk" is appended to the local path.
					String path = updateController.getLocalPath(downloadUrl);
					PackageManager pkm = getPackageManager();
					if (updateInfo.getUpdateType() == 1) {// 省流量更新时检查new.apk
						path += "new.apk";
					}
					// A file the PackageManager cannot parse, whether the call returns null or
					// throws, has its download removed so downloadAppIfNeeded below can fetch it
					// again.
					try {
						if (pkm.getPackageArchiveInfo(path, 0) == null) {
							downloader.removeDownload(downloadUrl);
						}
					} catch (Exception e) {
						downloader.removeDownload(downloadUrl);
					}
					if (!downloader.downloadAppIfNeeded(downloadUrl, this,
							updateInfo.getUpdateType())) {
						if (updateInfo.getUpdateType() != 0) {
							// Disabled while installNewApk runs; the fallback branch re-enables it
							// through updateViews.
							downButton.setEnabled(false);
							if (!downloader.installNewApk(downloadUrl)) {// 防止省流量更新失败，却没有本地新apk了
								// Falls back to a full update: type 0 makes updateViews show the
								// full size, and the dialog offers the full package.
								updateInfo.setUpdateType(0);
								updateViews();
								this.showTrafficSaveFailedDialog();
								break;
							}
						}
					} else {
						showToast("开始更新" + updateInfo.getAppName(), Toast.LENGTH_SHORT);
						downButton.setVisibility(View.GONE);
						downStateView.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/** 展示省流量更新失败对话框 **/
	public void showTrafficSaveFailedDialog() {
		View dialogView = LayoutInflater.from(this).inflate(
				getLayoutId("azuc_download_dialog"), null);
		Dialog dialog = new Dialog(this, getStyle("Theme_dialog"));
		dialog.getWindow().setContentView(dialogView);
		int px = (int) (getPortScreenWidth() * 0.9);
		dialog.getWindow().setLayout(px, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView txtTitle = (TextView) findViewByName(dialogView, "dialog_title");
		txtTitle.setText("温馨提示");
		TextView txtDesc = (TextView) findViewByName(dialogView, "tv_desc");
		// The type has already been set to 0 before this dialog opens, so the full package size is
		// shown.
		txtDesc.setText("抱歉，省流量更新失败请下载完整更新包（"
				+ SystemUtils.formatSize(updateInfo.getUpdateSize()) + "）");
		findViewByName(dialogView, "btn_cancel").setOnClickListener(
				new UpdateCloseListener(this, dialog));
		Button btnConfirm = (Button) findViewByName(dialogView, "btn_confirm");
		btnConfirm.setText("继续下载");
		btnConfirm.setOnClickListener(new UpdateStartListener(this, dialog));
		dialog.show();
	}

	private void saveUpdateConfig(UpdateInfo info) {
		if (info != null) {
			PrefsStore store = PrefsStore.getInstance(this);
			// Both sizes are stored whatever the type; only the URL follows the type, so type 1
			// stores the incremental URL.
			store.setUpdating(true);
			store.setUpdateType(info.getUpdateType());
			if (info.getUpdateType() == 0) {
				store.setUpdateUrl(info.getUpdateUrl());
			} else {
				store.setUpdateUrl(info.getIncUpdateUrl());
			}
			store.setUpdateSize(info.getUpdateSize());
			store.setIncUpdateSize(info.getIncUpdateSize());
		}
	}

	@Override
	public String getActionTitle() {
		return null;
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		case 0:// 由于上面对话框更新失败更新信息出现变化所以刷新页面ui
			updateViews();
			break;
		case 1:
			refreshDownloadState(1);
			break;
		case 2:
			// Polling stops, then the button replaces the state text and shows the download label
			// again.
			stopTimer();
			updateViews();
			this.showTrafficSaveFailedDialog();
			downButton.setVisibility(View.VISIBLE);
			downStateView.setVisibility(View.GONE);
			downButton.setText("立即下载");
			break;
		case 3:
			// Only full updates switch to the install label; for an incremental update the views
			// stay as they are.
			if (updateInfo.getUpdateType() == 0) {
				downButton.setVisibility(View.VISIBLE);
				downStateView.setVisibility(View.GONE);
				downButton.setText("立即安装");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int getBackGroundColor() {
		return 0;
	}

	/**
	 * start is inclusive and end exclusive, and both must lie within text. The colour is always the
	 * fixed ARGB value below.
	 */
	private SpannableString highlightText(String text, int start, int end,
			int color) {
		SpannableString styled = new SpannableString(text);
		styled.setSpan(new ForegroundColorSpan(0xffee8a05), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return styled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops the timer thread from posting refreshes after the activity is
		// destroyed.
		stopTimer();
	}
}
