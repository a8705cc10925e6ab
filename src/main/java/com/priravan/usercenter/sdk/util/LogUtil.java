/*
 * Wraps android.util.Log so every tag gets a fixed prefix and long messages are split into
 * 2048-character pieces, all gated by debugEnabled. The same static state also backs a simple
 * stopwatch: startTimer records a timestamp and each logElapsed call reports the gap since the
 * previous mark and moves the mark forward.
 */
package com.priravan.usercenter.sdk.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 加入LOG日志
 */
public class LogUtil {
	private static String logPrefix = "SdkUserCennter----";

	/**
	 * Every logging method checks this first and returns at once while it is false; nothing in
	 * this class changes it.
	 */
	private static boolean debugEnabled = false;

	/**
	 * Shared mark for startTimer and logElapsed; it starts at 0, so calling logElapsed before
	 * startTimer reports the time since the epoch.
	 */
	private static long lastTimeMillis = 0;

	public static void info(String tag, String msg) {
		if (!debugEnabled) {
			return;
		} else {
			// Null or empty messages are passed straight through under the bare prefix, without
			// the caller's tag.
			if (msg == null || msg.length() <= 0) {
				Log.i(logPrefix, msg);

			} else {
				int index = 0;
				int maxLength = 2048;
				String sub;
				// Chunking example: a 5000-character message is logged as characters 0-2048,
				// 2048-4096 and 4096-5000, each as its own entry under the prefixed tag.
				while (index < msg.length()) {
					if (index + maxLength >= msg.length()) {
						sub = msg.substring(index, msg.length());
					} else {
						sub = msg.substring(index, index + maxLength);
					}

					index += maxLength;
					Log.i(logPrefix + tag, sub);
				}
			}
		}
	}

	public static void verbose(String tag, String msg) {
		if (!debugEnabled) {
			return;
		} else {
			if (msg == null || msg.length() <= 0) {
				Log.v(logPrefix, msg);

			} else {
				int index = 0;
				int maxLength = 2048;
				String sub;
				while (index < msg.length()) {
					if (index + maxLength >= msg.length()) {
						sub = msg.substring(index, msg.length());
					} else {
						sub = msg.substring(index, index + maxLength);
					}

					index += maxLength;
					Log.v(logPrefix + tag, sub);
				}

			}
		}
	}

	public static void debug(String tag, String msg) {
		if (!debugEnabled) {
			return;
		} else {
			if (msg == null || msg.length() <= 0) {
				Log.d(logPrefix, msg);

			} else {
				int index = 0;
				int maxLength = 2048;
				String sub;
				while (index < msg.length()) {
					if (index + maxLength >= msg.length()) {
						sub = msg.substring(index, msg.length());
					} else {
						sub = msg.substring(index, index + maxLength);
					}

					index += maxLength;
					Log.d(logPrefix + tag, sub);
				}
			}
		}
	}

	public static void warn(String tag, String msg) {
		if (!debugEnabled) {
			return;
		} else {
			if (msg == null || msg.length() <= 0) {
				Log.w(logPrefix, msg);

			} else {
				int index = 0;
				int maxLength = 2048;
				String sub;
				while (index < msg.length()) {
					if (index + maxLength >= msg.length()) {
						sub = msg.substring(index, msg.length());
					} else {
						sub = msg.substring(index, index + maxLength);
					}

					index += maxLength;
					Log.w(logPrefix + tag, sub);
				}
			}
		}
	}

	public static void warn(String tag, Throwable tr) {
		if (!debugEnabled) {
			return;
		}
		Log.w(logPrefix + tag, "", tr);
	}

	public static void error(String tag, String msg) {
		if (!debugEnabled) {
			return;
		} else {
			if (msg == null || msg.length() <= 0) {
				Log.e(logPrefix, msg);

			} else {
				int index = 0;
				int maxLength = 2048;
				String sub;
				while (index < msg.length()) {
					if (index + maxLength >= msg.length()) {
						sub = msg.substring(index, msg.length());
					} else {
						sub = msg.substring(index, index + maxLength);
					}

					index += maxLength;
					Log.e(logPrefix + tag, sub);
				}
			}
		}
	}

	public static void error(String tag, Throwable tr) {
		if (!debugEnabled) {
			return;
		}
		Log.e(logPrefix + tag, "", tr);
	}

	public static void startTimer(String msg) {
		lastTimeMillis = System.currentTimeMillis();
		if (!TextUtils.isEmpty(msg)) {
			error("", "[Started|" + lastTimeMillis + "]" + msg);
		}
	}

	/**
	 * Example: startTimer at 1000 ms then logElapsed at 1250 logs [Elapsed|250]; the next
	 * logElapsed measures from 1250. Output goes through error, so it appears only when debugging
	 * is enabled.
	 */
	public static void logElapsed(String msg) {
		long now = System.currentTimeMillis();
		long elapsed = now - lastTimeMillis;
		lastTimeMillis = now;
		error("", "[Elapsed|" + elapsed + "]" + msg);
	}
}
