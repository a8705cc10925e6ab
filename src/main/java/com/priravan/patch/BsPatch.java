/*
 * Runs a binary patch through a native library that a static initializer tries to load once,
 * recording the outcome in a flag that each applyPatch call checks first. Any nonzero native
 * result or thrown error reaches the caller as an Exception.
 */
package com.priravan.patch;

import com.priravan.usercenter.sdk.util.LogUtil;

/**
 * bspatch patcher
 */
public class BsPatch {
	public static String TAG = "BSDiff";

	public static void applyPatch(String oldfile, String newfile, 
			String patchfile) throws Exception {
        LogUtil.error(TAG, "sNativeLoaded " + sNativeLoaded);
        if (!sNativeLoaded) {
            throw new Exception("Failed to load native bspatch lib!");
        }
        try {
            LogUtil.startTimer("");
            // The paths go in order old, new, patch; only a zero result counts as success.
            if (a(new String[] {oldfile, newfile, patchfile}) != 0) {
                throw new Exception("Native patch failed!");
            }
            LogUtil.logElapsed("Native Patch Over!");
        } catch (Throwable th) {
            LogUtil.warn(TAG, th);
            throw new Exception(th);
        }
	}

	// Native bspatch entry point
	public static native int a(String[]arg);

    // Load bspatch library if possible
    private static boolean sNativeLoaded;
    static {
        // A load failure is logged, not rethrown, so the class still initializes and applyPatch
        // reports the problem instead.
        boolean loaded;
        try {
            System.loadLibrary("bspatch_az");
            loaded = true;
        } catch (Throwable e) {
            loaded = false;
            LogUtil.warn(TAG, e);
        }
        sNativeLoaded = loaded;
    }
}
