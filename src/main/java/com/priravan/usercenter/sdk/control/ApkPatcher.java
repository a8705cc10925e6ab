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

/**
 * Rebuilds a full APK from the installed APK plus a binary diff, and returns its path only if it
 * checks out; otherwise returns null.
 */
public class ApkPatcher {
	/**
	 * 合并apk
	 * 
	 * @param context
	 * @param patch_path
	 * 
	 * @return
	 */
	public String composePatchedApk(Context context, String patch_path) {
		try {

			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// The installed APK is the old base the patch applies to.
			String old_apk_path = packageInfo.applicationInfo.publicSourceDir;
			if (!TextUtils.isEmpty(patch_path)) {
				// The downloaded file is renamed to patch_path + ".patch" and output goes to
				// patch_path + "new.apk". E.g. "/sdcard/u" gives "/sdcard/u.patch" and
				// "/sdcard/unew.apk".
				String patchFilePath = patch_path + ".patch";
				String new_apk_path = patch_path + "new.apk";
				File old_pathfile = new File(patchFilePath);
				if (old_pathfile.exists()) {
					old_pathfile.delete();
				}
				File path_file = new File(patch_path);
				if (path_file.exists()) {
					path_file.renameTo(old_pathfile);
				}
				// A leftover output from an earlier run is deleted so it cannot pass the exists()
				// check below.
				File new_apk_file = new File(new_apk_path);
				if (new_apk_file.exists()) {
					new_apk_file.delete();
				}

				try {
					BsPatch.applyPatch(old_apk_path, new_apk_path, patchFilePath);
				} catch (Throwable e) {
					e.printStackTrace();
					return null;
				}
				if (new_apk_file.exists()) {

					long length = PrefsStore.getInstance(context).getUpdateSize();
					// The result must have the stored update size, the same package name and the
					// same signature set as the installed app.
					if (new_apk_file.length() == length) {
						PackageInfo newInfo = context.getPackageManager().getPackageArchiveInfo(new_apk_path,
								PackageManager.GET_SIGNATURES);
						if (newInfo != null && packageInfo.packageName.equals(newInfo.packageName)
								&& hasSameSignatures(packageInfo.signatures, newInfo.signatures)) {
							return new_apk_path;
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.error("TAG", "合成失败    ：" + e);
		}
		return null;
	}

	private static boolean hasSameSignatures(Signature[] current, Signature[] candidate) {
		if (current == null || candidate == null || current.length == 0 || candidate.length == 0) {
			return false;
		}
		// Set comparison: order and duplicates are ignored. Null or empty arrays never match.
		return new HashSet<Signature>(Arrays.asList(current)).equals(new HashSet<Signature>(Arrays.asList(candidate)));
	}

}
