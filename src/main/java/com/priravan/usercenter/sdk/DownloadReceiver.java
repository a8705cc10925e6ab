/*
 * Reacts to download-manager broadcasts. When a download completes, it looks the download up and
 * offers it first to the SDK self-update handler, then the bbs handler, and finally the stored
 * recommended-app list, opening the system installer when the file is a readable APK. A
 * notification click opens the downloads UI instead. onReceive stores the context, manager and
 * cursor in fields that openDownloadedApk reads, so that method only acts after onReceive has
 * queried a download.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.priravan.usercenter.db.RecommendTable;
import com.priravan.usercenter.device.AppVersionChecker;
import com.priravan.usercenter.sdk.control.ApkPatcher;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.control.PrefsStore;
import com.priravan.usercenter.sdk.item.RecommendAppInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import java.util.List;

public class DownloadReceiver extends BroadcastReceiver {
	/**
	 * Set by onReceive and read by openDownloadedApk, which does nothing while this or cursor is
	 * still null.
	 */
	private DownloadManager downloadManager;
	private Cursor cursor;
	Context mContext;
	
	/*
	 * When the download is completed start to install the application
	 */
	@SuppressLint("NewApi")
	@Override
	public void onReceive(final Context context, Intent intent) {
		mContext = context;
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			try {
				// Waits 100 ms on the broadcast thread before querying the download; an interrupt
				// is only printed.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A missing id extra defaults to 0.
			long reference = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(reference);
			cursor = downloadManager.query(query);
			
			int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
			int pathColumn = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
			int idColumn = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
			// Only the first row is used, and a download with an empty source URL or local URI is
			// ignored.
			if (cursor.moveToFirst()) {
				String downUrl = cursor.getString( columnIndex);
				String uri = cursor.getString(pathColumn);
				if(TextUtils.isEmpty(downUrl) || TextUtils.isEmpty(uri)){
					return;
				}
				String path = uri.substring(7, uri.length());
				
				//SDK本身的更新
				if(handleSdkUpdateDownload(downUrl, uri)){
					return;
				}
				
				if(handleBbsDownload(downUrl, uri)){
					return;
				}
				
				List<RecommendAppInfo> infos = RecommendTable.getInstance(context).queryAll();
				if( infos!=null && infos.size()>0){
					// Applies to each recommended app that is not installed and whose download URL
					// equals this one. An unparsable archive removes the download entry and stops;
					// a valid one launches the installer with the original URI. Several matching
					// entries would each launch it.
					for( RecommendAppInfo tempInfo : infos){
						//确认应用是否安装，没有安装的时候打开
						if( !AppVersionChecker.getInstance(context).hasPackage(tempInfo.getAppPage())){
							//判断下载地址是否相同
							if( tempInfo.getDownUrl().equals(downUrl)){
								PackageManager pManager = mContext
										.getPackageManager();
								PackageInfo info = pManager.getPackageArchiveInfo(path, 0);
								if (null == info) {
									long id = cursor.getLong(idColumn);
									downloadManager.remove(id);
									return;
								} else {
									Intent installIntent = new Intent(
											Intent.ACTION_VIEW);
									installIntent.setDataAndType(
											Uri.parse(uri),
											"application/vnd.android.package-archive");
									installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(installIntent);
								}
							}
						}
					}
				}
				cursor.close();
				
			}
		} else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent
				.getAction())) {
			// A tap on the download notification opens the system downloads UI package.
			launchApp("com.android.providers.downloads.ui", context);
		}
	}
	
	/**
	 * 处理Sdk自身的更新逻辑
	 * @param downUrl
	 * @param uri
	 * @return
	 */
	private boolean handleSdkUpdateDownload(String downUrl, String uri){
		// Returns true when the URL is empty or equals the stored SDK update URL, which makes
		// onReceive stop. Update type 0 installs the full APK and calls onStop on the
		// compound-failed listener if one is set. Any other type merges a patch through
		// ApkPatchTask on the background queue.
		boolean result = true;
		if(TextUtils.isEmpty(downUrl)){
			//url为空
			return result;
		}
		//sdk服务器上面的url  
		String updateUrl = PrefsStore.getInstance(mContext).getUpdateUrl();
		//判断是不是更新的url
		if(downUrl.equals(updateUrl)){
			int updateType = PrefsStore.getInstance(mContext).getUpdateType();
			//全量更新
			if( updateType == 0 ){
				String path = uri.substring(7, uri.length());
				openDownloadedApk(path);
				if (AnzhiUserCenter.getInstance().getCompoundFailed() != null) {
					AnzhiUserCenter.getInstance().getCompoundFailed().onStop();
				}
			}else{ //合成增量包进行安装
				ApkPatcher patcher = new ApkPatcher( );
				BackgroundTaskQueue.execute(new ApkPatchTask( this, uri, patcher));
			}
		}else{
			result = false;
		}

		return result;
	}
	
	/**
	 * 处理推荐APK的更新逻辑
	 * @param downUrl
	 * @param uri
	 * @return
	 */
	private boolean handleBbsDownload(String downUrl, String uri){
		// Claims the download only when its URL equals the stored bbs URL, then installs it as a
		// full APK.
		boolean result = false;
		String bbsUrl = PrefsStore.getInstance(mContext).getBbsUrl();
		//判断是不是更新的url
		if(downUrl.equals(bbsUrl)){
			result = true;
			String path = uri.substring(7, uri.length());
			openDownloadedApk(path);
		}
		return result;
	}

	
	
	
	public void openDownloadedApk(String filename) {
		PackageManager pManager = mContext
				.getPackageManager();
		if (downloadManager != null && cursor != null) {
			PackageInfo info = pManager.getPackageArchiveInfo(
					filename, 0);
			if (null == info) {
				int idColumn = cursor
						.getColumnIndex(DownloadManager.COLUMN_ID);
				long id = cursor.getLong(idColumn);
				downloadManager.remove(id);
			} else {
				Intent installIntent = new Intent(
						Intent.ACTION_VIEW);
				installIntent.setDataAndType(
						Uri.parse("file://" + filename),
						"application/vnd.android.package-archive");
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(installIntent);
			}
		}
	}

	/**
	 * Starts the package's default launch intent. If that throws and an intent was found, it falls
	 * back to the first launcher activity declared in the package, started in a new task. Returns
	 * true only when one of the two starts succeeded; any outer exception is logged and gives
	 * false.
	 */
	public boolean launchApp(String packageName, Context context) {
		boolean flag = false;
		try {
			Intent launchIntent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			try {
				context.startActivity(launchIntent);
				flag = true;
			} catch (Exception error) {
				LogUtil.error("TAG", "Start Activity failed !");
				if (null != launchIntent) {
					Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
					resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					resolveIntent.setPackage(packageName);
					List<ResolveInfo> resolveInfos = context.getPackageManager()
							.queryIntentActivities(resolveIntent, 0);
					int count = resolveInfos.size();
					if (count > 0) {
						ResolveInfo resolveInfo = resolveInfos.get(0);
						if (null != resolveInfo) {
							ComponentName cn = new ComponentName(
									resolveInfo.activityInfo.packageName,
									resolveInfo.activityInfo.name);
							resolveIntent.setComponent(cn);
							resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(resolveIntent);
							flag = true;
							LogUtil.warn("TAG", "Start Activity for backup launcher!");
							return flag;
						}
					}
				}
				flag = false;
			}

		} catch (Exception error) {
			LogUtil.error("TAG", error);

		}
		return flag;
	}

}
