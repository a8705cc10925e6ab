/*
 * Builds an updated APK by applying a binary diff patch to the installed app's APK. The result is
 * accepted only when its size equals the stored update size and it has the same package name and
 * signature set as the running app. It returns the new APK path, or null on any failure.
 */
package com.priravan.usercenter.sdk.control;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.priravan.patch.BsPatch;
import com.priravan.usercenter.sdk.util.LogUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class ApkPatcher {
	/**
	 * 合并apk
	 * 
	 * @param context
	 * @param patchPath
	 * 
	 * @return
	 */
	public String composePatchedApk(Context context, String patchPath) {
		try {

			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// The installed APK's public source path is the old file that the patch is applied
			// against.
			String oldApkPath = packageInfo.applicationInfo.publicSourceDir;
			if (!TextUtils.isEmpty(patchPath)) {
				// The downloaded file is renamed to patchPath + ".patch" and output goes to
				// patchPath + "new.apk". E.g. "/sdcard/u" gives "/sdcard/u.patch" and
				// "/sdcard/unew.apk".
				String patchFilePath = patchPath + ".patch";
				String newApkPath = patchPath + "new.apk";
				File patchFile = new File(patchFilePath);
				// Leftover files at the patch and output paths are deleted first, so a stale file
				// cannot be taken as the fresh result.
				if (patchFile.exists()) {
					patchFile.delete();
				}
				File downloadedFile = new File(patchPath);
				if (downloadedFile.exists()) {
					downloadedFile.renameTo(patchFile);
				}
				File newApkFile = new File(newApkPath);
				if (newApkFile.exists()) {
					newApkFile.delete();
				}

				try {
					// A failure to apply the patch, caught as any Throwable, returns null at once.
					BsPatch.applyPatch(oldApkPath, newApkPath, patchFilePath);
				} catch (Throwable e) {
					e.printStackTrace();
					return null;
				}
				if (newApkFile.exists()) {

					long length = PrefsStore.getInstance(context).getUpdateSize();
					// The expected length comes from PrefsStore; on a mismatch the method returns
					// null and leaves the output file on disk.
					if (newApkFile.length() == length) {
						PackageInfo newInfo = context.getPackageManager().getPackageArchiveInfo(newApkPath,
								PackageManager.GET_SIGNATURES);
						if (newInfo != null && packageInfo.packageName.equals(newInfo.packageName)
								&& hasSameSignatures(packageInfo.signatures, newInfo.signatures)) {
							return newApkPath;
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.error("TAG", "合成失败    ：" + e);
		}
		return null;
	}

	/**
	 * Compares the signature arrays as sets, so order and duplicates do not matter. A null or
	 * empty array on either side counts as a mismatch.
	 */
	private static boolean hasSameSignatures(Signature[] current, Signature[] candidate) {
		if (current == null || candidate == null || current.length == 0 || candidate.length == 0) {
			return false;
		}
		return new HashSet<Signature>(Arrays.asList(current)).equals(new HashSet<Signature>(Arrays.asList(candidate)));
	}

}
