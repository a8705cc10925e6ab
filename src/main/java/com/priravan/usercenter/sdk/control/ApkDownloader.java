/*
 * Fetches APK files through the platform DownloadManager, reports how far a URL's download has
 * got, and starts the package installer on the finished file. Each query method scans
 * DownloadManager records filtered by one status and compares the URI column with the given string
 * exactly. The same URL string must therefore be used to start, query, install and remove a
 * download. getDownloadState combines those scans into a number. downloadApp, downloadAppIfNeeded
 * and downloadRecommendApp use that number to choose between a toast, installing the finished file
 * and starting a new download.
 */
package com.priravan.usercenter.sdk.control;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.priravan.usercenter.sdk.BaseActivity;
import com.priravan.usercenter.sdk.item.GiftDetailsInfo;
import com.priravan.usercenter.sdk.item.GiftbagInfo;
import com.priravan.usercenter.sdk.item.RecommendAppInfo;
import com.priravan.usercenter.sdk.util.StringMask;

/**
 * 负责下载apk文件
 */
public class ApkDownloader {
    /**
     * Used for toasts, the package manager and starting activities. getInstance replaces it on
     * every call, so it holds the activity of the latest caller.
     */
    private BaseActivity activity;

    /**
     * Stays null below API 9. Every query, install and remove method checks it and then does
     * nothing; startDownload reaches it inside its try and returns -1.
     */
    private DownloadManager downloadManager;

    /**
     * Shared instance, created lazily by getInstance without any locking.
     */
    private static ApkDownloader instance;

    public ApkDownloader(BaseActivity activity) {
        this.activity = activity;
        // DownloadManager first appears in API 9, so on older releases the field is left null.
        if (Build.VERSION.SDK_INT >= 9) {
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        }
    }

    /**
     * Returns the shared instance, building it from the first activity passed.
     */
    public static ApkDownloader getInstance(BaseActivity activity) {
        if (null == instance) {
            instance = new ApkDownloader(activity);
        }
        // the screen that asks now shows the toasts and opens the installer, not a closed one
        instance.activity = activity;
        return instance;
    }

    /**
     * 开始下载
     * 
     * @param url
     * @return 下载任务的id，失败时为-1
     */
    @SuppressLint("NewApi")
    @TargetApi(9)
    public long startDownload(String url) {

        // Stays -1 when anything in the try throws, such as a null or unparsable URL or a null
        // downloadManager; callers read -1 as failure.
        long downloadId = -1;

        try {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            request.setShowRunningNotification(true);
            request.setVisibleInDownloadsUi(true);

            request.setMimeType("application/vnd.android.package-archive");
            // String.hashCode can be negative, so a name such as "-1234567.apk" is possible. The
            // same URL always maps to the same file name.
            String hashUrl = String.valueOf(url.hashCode());
            // 以下载地址的哈希值作为文件名 (in the standard Download folder: from Android 10 on any
            // other name throws, and the download never starts)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, hashUrl + ".apk");

            // enqueue returns the new download's id; the transfer itself runs in the system
            // service after this returns.
            downloadId = downloadManager.enqueue(request);
        } catch (Exception e) {
        }

        return downloadId;
    }

    /**
     * Hands an http or https URL to whatever app handles ACTION_VIEW. Any other scheme is ignored
     * without feedback. A null URL, or no app able to open it, ends in the error toast.
     */
    public void openUrl(String url) {
        Intent intent;

        try {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (url.startsWith("http")) {
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            activity.showToast(StringMask.formatErrorMessage(""), Toast.LENGTH_SHORT);
        }

    }

    /**
     * 打开下载地址以下载应用程序
     * 
     * @param giftbagInfo
     */
    public void openGiftbagUrl(GiftbagInfo giftbagInfo) {
        Intent intent;

        try {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Same check as openUrl: only URLs beginning with "http" are opened. The app name goes
            // into the error toast if anything throws.
            if (giftbagInfo.getAppDownUrl().startsWith("http")) {
                intent.setData(Uri.parse(giftbagInfo.getAppDownUrl()));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            activity.showToast(StringMask.formatErrorMessage(giftbagInfo.getAppName()), Toast.LENGTH_SHORT);
        }

    }

    /**
     * 打开下载地址以下载应用程序
     * 
     * @param giftDetailsInfo
     */
    public void openGiftDetailsUrl(GiftDetailsInfo giftDetailsInfo) {
        Intent intent;

        try {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Same flow as openGiftbagUrl, but the URL comes from getDownUrl.
            if (giftDetailsInfo.getDownUrl().startsWith("http")) {
                intent.setData(Uri.parse(giftDetailsInfo.getDownUrl()));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            activity.showToast(StringMask.formatErrorMessage(giftDetailsInfo.getAppName()), Toast.LENGTH_SHORT);
        }

    }

    /**
     * 获取软件的下载状态
     * 
     * @param downUrl
     * @return 4:已下载完成 3:正在下载 5:等待下载 1:其他
     */
    public int getDownloadState(String downUrl) {
        // 1 is returned when no scan matches, including for an empty URL or a null
        // downloadManager.
        int downloadState = 1;

        // The checks run in this order, so a URL with both a finished and a running record reports
        // 4. Each check is a separate DownloadManager query.
        if (isDownloaded(downUrl)) {
            downloadState = 4;
        } else if (isDownloading(downUrl)) {
            downloadState = 3;
        } else if (isPending(downUrl)) {
            downloadState = 5;
        }

        return downloadState;
    }

    /**
     * 获取当前下载软件在SD卡中的路径，如果不存在返回null
     * 
     * @param downUrl
     * @return
     */
    public String getLocalPath(String downUrl) {
        // null unless a successful download record has exactly this URL.
        String path = null;

        if (!TextUtils.isEmpty(downUrl) && downloadManager != null) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor downloadCursor = downloadManager.query(query);
            // Column indexes are looked up once per cursor and reused for every row.
            int downloadUrlIndex = downloadCursor.getColumnIndex(DownloadManager.COLUMN_URI);
            int apkPathIndex = downloadCursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            while (downloadCursor.moveToNext()) {
                Log.e("apk_download", "已完成的下载地址：" + downloadCursor.getString(downloadUrlIndex));
                if (downUrl.equals(downloadCursor.getString(downloadUrlIndex))) {
                    // 去掉 "file://" 前缀
                    path = downloadCursor.getString(apkPathIndex).substring(7,
                            downloadCursor.getString(apkPathIndex).length());
                    break;
                }
            }
            downloadCursor.close();
        }

        return path;
    }

    /**
     * 判断apk文件是否已经下载
     * 
     * @param downUrl
     * @return
     */
    @SuppressLint("NewApi")
    public boolean isDownloaded(String downUrl) {

        boolean downloaded = false;

        // Same scan as getLocalPath, but it only reports whether a successful record with this
        // exact URL exists.
        if (!TextUtils.isEmpty(downUrl) && downloadManager != null) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor downloadCursor = downloadManager.query(query);
            int downloadUrlIndex = downloadCursor.getColumnIndex(DownloadManager.COLUMN_URI);
            while (downloadCursor.moveToNext()) {
                Log.e("apk_download", "已完成的下载地址：" + downloadCursor.getString(downloadUrlIndex));
                if (downUrl.equals(downloadCursor.getString(downloadUrlIndex))) {
                    downloaded = true;
                    break;
                }
            }
            downloadCursor.close();
        }

        return downloaded;
    }

    /**
     * 检查是否正在下载某软件
     * 
     * @param downUrl
     * @return
     */
    @SuppressLint("NewApi")
    public boolean isDownloading(String downUrl) {
        boolean downloading = false;

        if (!TextUtils.isEmpty(downUrl) && downloadManager != null) {
            DownloadManager.Query query = new DownloadManager.Query();
            // Counts STATUS_RUNNING only, so a paused or failed download matches none of the three
            // scans and getDownloadState reports 1 for it.
            query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
            Cursor downloadCursor = downloadManager.query(query);
            int downloadUrlIndex = downloadCursor.getColumnIndex(DownloadManager.COLUMN_URI);
            while (downloadCursor.moveToNext()) {
                if (downUrl.equals(downloadCursor.getString(downloadUrlIndex))) {
                    downloading = true;
                    break;
                }
            }
            downloadCursor.close();
        }

        return downloading;
    }

    /**
     * 检查是否有等待下载的任务
     * 
     * @param downUrl
     * @return
     */
    @SuppressLint("NewApi")
    public boolean isPending(String downUrl) {
        boolean pending = false;

        if (!TextUtils.isEmpty(downUrl) && downloadManager != null) {
            DownloadManager.Query query = new DownloadManager.Query();
            // STATUS_PENDING covers downloads that are queued but not yet started.
            query.setFilterByStatus(DownloadManager.STATUS_PENDING);
            Cursor downloadCursor = downloadManager.query(query);
            int downloadUrlIndex = downloadCursor.getColumnIndex(DownloadManager.COLUMN_URI);
            while (downloadCursor.moveToNext()) {
                if (downUrl.equals(downloadCursor.getString(downloadUrlIndex))) {
                    pending = true;
                    break;
                }
            }
            downloadCursor.close();
        }

        return pending;
    }

    /**
     * 安装已下载文件对应的新包(路径后加 "new.apk")
     * 
     * @param downUrl
     * @return 是否已启动安装
     */
    public boolean installNewApk(String downUrl) {
        boolean installStarted = false;

        if (!TextUtils.isEmpty(downUrl) && downloadManager != null) {
            String newAppPath = getLocalPath(downUrl);
            if (!TextUtils.isEmpty(newAppPath)) {
                // Appends "new.apk" directly to the completed file's path with no separator, e.g.
                // "/sdcard/Download/123.apk" becomes "/sdcard/Download/123.apknew.apk". That file
                // must already exist and parse as a package.
                String newApkPath = newAppPath + "new.apk";
                // installApk with type 0 returns false when the file is missing or cannot be read
                // as a package.
                if (installApk(newApkPath, 0)) {
                    installStarted = true;
                }
            }
        }

        return installStarted;
    }

    /**
     * 安装apk文件
     * 
     * @param apkPath
     * @param type 为0时检查文件并安装
     */
    public boolean installApk(String apkPath, int type) {
        // Starts as true, so any type other than 0 skips the switch and returns true without
        // starting anything.
        boolean installSuccess = true;
        Intent i;

        switch (type) {
            case 0:
                try {
                    // getPackageArchiveInfo gives null for a missing or unparsable file. The break
                    // leaves the switch, not just the try.
                    PackageInfo info = activity.getPackageManager().getPackageArchiveInfo(apkPath, 0);
                    if (null == info) {
                        installSuccess = false;
                        break;
                    }
                } catch (Exception e) {
                    installSuccess = false;
                    break;
                }
                i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
                // A true result only means the installer intent was sent, not that installation
                // finished.
                activity.startActivity(i);
                break;
        }

        return installSuccess;
    }

    /**
     * 删除已经下载完成的软件
     * 
     * @param downUrl
     */
    public void removeDownload(String downUrl) {
        // Unlike installCompleted, this keeps scanning after a match, so every successful record
        // with this URL is removed. Exceptions during the scan are dropped, and the cursor is
        // still closed in finally.
        if (!TextUtils.isEmpty(downUrl) && downloadManager != null) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor downloadCursor = downloadManager.query(query);
            int downloadUrlIndex = downloadCursor.getColumnIndex(DownloadManager.COLUMN_URI);
            int downloadIdIndex = downloadCursor.getColumnIndex(DownloadManager.COLUMN_ID);
            try {
                while (downloadCursor.moveToNext()) {
                    if (downUrl.equals(downloadCursor.getString(downloadUrlIndex))) {
                        long needRemoveId = downloadCursor.getLong(downloadIdIndex);
                        // DownloadManager.remove deletes the record together with its downloaded
                        // file.
                        downloadManager.remove(needRemoveId);
                    }
                }
            } catch (Exception e) {
            } finally {
                downloadCursor.close();
            }
        }
    }

    /**
     * 安装apk文件
     * 
     * @param downUrl
     */
    @SuppressLint("NewApi")
    public boolean installCompleted(String downUrl) {
        boolean installSuccess = false;

        // Only the first successful record with this URL is used. If its file does not parse as a
        // package, the record is removed and false returned, so getDownloadState stops reporting 4
        // for that record.
        if (!TextUtils.isEmpty(downUrl) && downloadManager != null) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor downloadCursor = downloadManager.query(query);
            int downloadUrlIndex = downloadCursor.getColumnIndex(DownloadManager.COLUMN_URI);
            int apkPathIndex = downloadCursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            int downloadIdIndex = downloadCursor.getColumnIndex(DownloadManager.COLUMN_ID);
            try {
                while (downloadCursor.moveToNext()) {
                    if (downUrl.equals(downloadCursor.getString(downloadUrlIndex))) {
                        String apkFilePath = downloadCursor.getString(apkPathIndex).substring(7,
                                downloadCursor.getString(apkPathIndex).length());
                        PackageInfo info = activity.getPackageManager().getPackageArchiveInfo(apkFilePath, 0);

                        if (null == info) {
                            // 文件无效，删除下载记录
                            long needRemoveId = downloadCursor.getLong(downloadIdIndex);
                            downloadManager.remove(needRemoveId);
                        } else {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setDataAndType(Uri.parse("file://" + apkFilePath),
                                    "application/vnd.android.package-archive");
                            activity.startActivity(i);
                            installSuccess = true;
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                // Any exception lands here with installSuccess still false, because it is set only
                // after startActivity returns.
                activity.showToast("安装失败，请稍后重试", Toast.LENGTH_SHORT);
            } finally {
                downloadCursor.close();
            }
        }

        return installSuccess;
    }

    /**
     * 下载应用程序包
     */
    public boolean downloadApp(String downUrl, BaseActivity activity) {
        // getInstance also sets the shared activity to the argument. So when this runs on the
        // shared instance, this.activity below is that same activity.
        int state = ApkDownloader.getInstance(activity).getDownloadState(downUrl);
        boolean success = false;
        // 3 (running): only a toast is shown and no second download is queued.
        if (state == 3) {
            activity.showToast("软件正在下载", Toast.LENGTH_SHORT);
        } else if (state == 4) {
            // 4 (finished): the file is installed, or its record is dropped if the file is
            // invalid; success stays false either way.
            ApkDownloader.getInstance(activity).installCompleted(downUrl);
        } else {
            // 当android版本大于2.2时则进行下载
            if (Build.VERSION.SDK_INT > 8) {
                // Every other state, including 5 (pending), enqueues a download. SDK_INT > 8 is
                // the same API 9 check the constructor makes.
                success = ApkDownloader.getInstance(activity).startDownload(downUrl) != -1;
                this.activity.showToast(success ? "开始下载..." : "下载失败，请稍后重试", Toast.LENGTH_SHORT);
            } else {
                // Below API 9 there is no DownloadManager, so the URL goes to a browser and true
                // is returned whatever openUrl manages.
                this.activity.showToast("开始下载...", Toast.LENGTH_SHORT);
                ApkDownloader.getInstance(activity).openUrl(downUrl);
                success = true;
            }
        }
        return success;
    }

    /**
     * 下载应用程序包，已下载完成时仅在 isAutoInstall 为0时安装
     */
    public boolean downloadAppIfNeeded(String downUrl, BaseActivity activity, int isAutoInstall) {
        int state = ApkDownloader.getInstance(activity).getDownloadState(downUrl);
        boolean success = false;
        if (state == 3) {
            activity.showToast("软件正在下载", Toast.LENGTH_SHORT);
        } else if (state == 4) {
            // A finished download is installed only when isAutoInstall is 0. Any other value
            // leaves it untouched, and the method returns false.
            if (isAutoInstall == 0) {
                ApkDownloader.getInstance(activity).installCompleted(downUrl);
            }
        } else {
            // 当android版本大于2.2时则进行下载
            if (Build.VERSION.SDK_INT > 8) {
                success = ApkDownloader.getInstance(activity).startDownload(downUrl) != -1;
                this.activity.showToast(success ? "正在下载..." : "下载失败，请稍后重试", Toast.LENGTH_SHORT);
            } else {
                this.activity.showToast("正在下载...", Toast.LENGTH_SHORT);
                ApkDownloader.getInstance(activity).openUrl(downUrl);
                success = true;
            }
        }
        return success;
    }

    /**
     * 下载推荐应用程序包
     */
    public void downloadRecommendApp(RecommendAppInfo appInfo, BaseActivity activity) {
        String downUrl = appInfo.getDownUrl();
        int state = ApkDownloader.getInstance(activity).getDownloadState(downUrl);
        if (state == 3) {
            activity.showToast("软件正在下载", Toast.LENGTH_SHORT);
        } else if (state == 4) {
            ApkDownloader.getInstance(activity).installCompleted(downUrl);
        } else {
            // 当android版本大于2.2时则进行下载
            if (Build.VERSION.SDK_INT > 8) {
                // Unlike downloadApp, the outcome only shows as a toast, because this method
                // returns nothing.
                this.activity.showToast(ApkDownloader.getInstance(activity).startDownload(downUrl) != -1 ? "开始下载..."
                        : "下载失败，请稍后重试", Toast.LENGTH_SHORT);
            } else {
                this.activity.showToast("开始下载...", Toast.LENGTH_SHORT);
                ApkDownloader.getInstance(activity).openUrl(downUrl);
            }
            // The ad report is sent only from this branch, that is, when a download or a browser
            // open was attempted, even if enqueue failed. It is skipped for running or finished
            // downloads.
            AdControl.getInstance().reportAd(activity, String.valueOf(appInfo.getAdId()), AdControl.outAd2Third,
                    appInfo.getAppPage());
        }

    }
}
