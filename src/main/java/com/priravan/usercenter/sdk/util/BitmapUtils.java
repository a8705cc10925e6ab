/*
 * Bitmap helpers. compressToSize lowers JPEG quality until the encoded bytes fit a limit.
 * decodeSampledBitmap loads an image file at reduced size: it reads only the bounds first, picks a
 * power-of-two sample size, decodes, and may then rescale.
 */
package com.priravan.usercenter.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
	
	/** 
     * compress the image to the given size in bytes. 
     *  
     * @param bitmap 
     * @param maxSize 
     * @return 
     */
	public static ByteArrayOutputStream compressToSize(Bitmap bitmap, int maxSize) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		int options = 100;
		int size = os.toByteArray().length;

		if (size > maxSize) {
			// Starts near the quality that the size ratio suggests, then steps down by 5. For
			// example, 200000 bytes against a 50000 limit tries 24, 19, 14, 9 and 4, then stops
			// and returns the last attempt even if it is still too large.
			options = (int) (((float) maxSize / size) * 100) - 1;
			while (size > maxSize && options >= 0) {
				os.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
				size = os.toByteArray().length;
				options -= 5;
			}
		}
		return os;
	}

	private static int calculateSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		int sampleSize = 1;

		final int height = options.outHeight;
		final int width = options.outWidth;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Doubles while both halved dimensions stay above the request. For example, 4000x3000
			// for 500x500 gives 4, so the image decodes at 1000x750.
			while ((halfHeight / sampleSize) > reqHeight
					&& (halfWidth / sampleSize) > reqWidth) {
				sampleSize *= 2;
			}
		}

		return sampleSize;
	}

	private static Bitmap scaleBitmap(Bitmap bitmap, int reqWidth,
			int reqHeight, int sampleSize) {
		// calculateSampleSize only yields powers of two, so this branch runs only for 1. It then
		// stretches the bitmap to exactly the requested size whatever its aspect ratio, e.g.
		// 800x600 becomes 500x500 and 200x200 is enlarged to 500x500.
		if (sampleSize % 2 != 0) {
			Bitmap overSize = Bitmap.createScaledBitmap(bitmap, reqWidth,
					reqHeight, false);
			if (bitmap != overSize) {
				bitmap.recycle();
			}
			bitmap = overSize;
		}

		return bitmap;
	}

	public static Bitmap decodeSampledBitmap(String imageUrl, int reqWidth,
			int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageUrl, options);

		options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory.decodeFile(imageUrl, options);

		return scaleBitmap(bitmap, reqWidth, reqHeight, options.inSampleSize);
	}
}
