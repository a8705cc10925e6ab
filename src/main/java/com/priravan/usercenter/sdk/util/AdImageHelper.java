/*
 * Keeps a disk cache of remote images, ad pictures and recommended-app icons, in one directory,
 * and also looks up Android resources by name. Downloads go through MarketRequester, are buffered
 * in memory, written to a .tmp file and renamed to the URL's hashCode; the loaders rebuild that
 * name and decode it with BitmapFactory. An image must be cached before its bitmap can be
 * returned, otherwise the loaders give null.
 */
package com.priravan.usercenter.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.priravan.usercenter.network.MarketRequester;
import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.AdvertInfo;
import com.priravan.usercenter.sdk.item.RecommendAppInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AdImageHelper {
	/**
	 * Copied once at class initialisation, so a later change to the source field is not seen here.
	 */
	private static String adDir = AnzhiUserCenter.adDir;

	@SuppressWarnings("resource")
	public static Bitmap getAdBitmap(AdvertInfo ad, Context context) {
		// The ad end time is compared in seconds; an ad already past it, a null ad or an empty
		// cache directory yields null.
		long now = System.currentTimeMillis() / 1000;
		if (ad == null || ad.getEndtime() < now
				|| TextUtils.isEmpty(adDir)) {
			return null;
		}
		return loadCachedBitmap(ad.getAd_picture());
	}

	public static Bitmap loadCachedBitmap(String url) {
		if (!TextUtils.isEmpty(url)) {
			// The cache name is the URL's hashCode as a decimal string, possibly negative,
			// matching the name downloadToCache renames to.
			File file = new File(adDir, String.valueOf(url.hashCode()));
			if (file != null && file.exists()) {
				try {
					Bitmap image = BitmapFactory.decodeFile(file
							.getAbsolutePath());
					if (image != null) {
						return image;
					}
				} catch (java.lang.OutOfMemoryError e) {
					// On out-of-memory the file is kept for a later try; the branch below deletes
					// it for any other exception.
					LogUtil.error("", e);
				} catch (Exception e) {
					file.delete();
					LogUtil.error("", e);
				}
			}
		}
		return null;
	}

	/**
	 * Retrieve the cached icon image of a specified application.
	 * 
	 * @param application
	 *            The application.
	 * @return A bitmap, or null if one can't be found.
	 */
	public static Bitmap getIconBitmap(RecommendAppInfo application) {
		if (application == null) {
			return null;
		}
		return loadCachedBitmap(application.getIconUrl());
	}

	public static void cacheIcon(RecommendAppInfo application, Context context) {
		if (application == null || context == null) {
			return;
		}
		downloadToCache(application.getIconUrl(), context);
	}

	public static void cacheIcons(List<RecommendAppInfo>  recommendAppInfos, Context context) {
		if (recommendAppInfos == null || recommendAppInfos.size() <= 0|| context==null) {
			return;
		}
		for(RecommendAppInfo recommend :recommendAppInfos)
		{
			cacheIcon(recommend, context);
		}
	}
	/**
	 * Cache the ad picture to file.
	 * @param ad The advertisement information of the picture.
	 * @param context A context reference for downloading the picture.
	 */
	public static void cacheAdPicture(AdvertInfo ad, Context context) {
		if (ad == null || context == null) {
			return;
		}
		downloadToCache(ad.getAd_picture(), context);
	}

	/**
	 * Fetches imgUrl and stores it under the same hash name the loaders use; every failure is
	 * logged and swallowed, and the input stream is closed in the finally block.
	 */
	private static void downloadToCache(String imgUrl, Context context) {
		if (!TextUtils.isEmpty(imgUrl)) {
			InputStream is = null;
			try {
				File file = new File(adDir, String.valueOf(imgUrl.hashCode())
						+ ".tmp");
				if (file.exists()) {
					file.delete();
				}
				// The first element of the returned array is taken as the input stream; a null
				// array or null stream ends the method without writing anything.
				Object[] objs = MarketRequester.openDownloadStream(context,
						imgUrl);
				if (objs != null) {
					is = (InputStream) objs[0];
				}
				if (is == null) {
					return;
				}
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int len;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				// Writing to path.tmp and renaming only after the data is fully written means the
				// final name never points at a half-written image.
				String path = adDir + "/" + imgUrl.hashCode();
				File tmpFile = new File(path + ".tmp");
				tmpFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(tmpFile);
				try {
					fos.write(baos.toByteArray(), 0, baos.size());
				} finally {
					fos.close();
				}
				tmpFile.renameTo(new File(path));
				LogUtil.error("market", "write splash to file "
						+ imgUrl.hashCode());
			} catch (Exception e) {
				LogUtil.error("market", e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						LogUtil.error("market", e);
					}
				}
			}
		}
	}

	public static int getLayoutId(String name, Context context) {
		return getResourceId("layout", name, context);
	}

	public static View findViewByName(View view, String name, Context context) {
		return view.findViewById(getResourceId("id", name, context));
	}

	/**
	 * Resolves an id at runtime from its type and name within the app's own package;
	 * Resources.getIdentifier returns 0 when nothing matches.
	 */
	public static int getResourceId(String type, String name, Context context) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}
}
