/*
 * Reports whether external storage is mounted and has at least 50 MB available, returning false
 * when unmounted or when StatFs throws.
 */
package com.priravan.usercenter.sdk.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {
	 static boolean hasEnoughExternalStorage() {
	        boolean result = false;
	        if (Environment.getExternalStorageState().equals(
	                Environment.MEDIA_MOUNTED)) {
	            try {
	                File rootDir = Environment.getExternalStorageDirectory();
	                StatFs stat = new StatFs(rootDir.getPath());
	                long totalBlocks = stat.getBlockCount();
	                long blockSize = stat.getBlockSize();
	                long availBlocks = stat.getAvailableBlocks();
	                long freeBlocks = stat.getFreeBlocks();
	                long totalMemory = totalBlocks * blockSize / 1024 / 1024;
	                // at least 50 MB must be available
	                if (availBlocks * blockSize / 1024 / 1024 >= 50) {
	                    // Reached for example with 12800 available 4096-byte blocks: 52,428,800
	                    // bytes divide down to exactly 50 MB.
	                    result = true;
	                }
	            } catch (Exception e) {
	            }
	        }
	        return result;
	    }

}
