/*
 * Wraps Alipay's raw result string and extracts the status on demand; parse must run before
 * getResultStatus, which otherwise returns null.
 */
package com.priravan.usercenter.sdk.util;

/**
 * Alipay's pay result, the string "resultStatus={x};memo={y};result={z}" that PayTask.pay returns.
 */
public class AlipayResult {
	private static final String STATUS_KEY = "resultStatus={";
	private final String raw;
	private String resultStatus;

	public AlipayResult(String raw) {
		this.raw = raw;
	}

	/**
	 * Reads the status between "resultStatus={" and the next "}"; it stays null when absent.
	 */
	public void parse() {
		int start = raw.indexOf(STATUS_KEY);
		if (start >= 0) {
			// For "resultStatus={9000};memo={}" the key is found at 0, so start becomes 14, the
			// first character after the key.
			start += STATUS_KEY.length();
			int end = raw.indexOf('}', start);
			// end is -1 when no } follows, which fails this test and leaves the status null; "{}"
			// gives end equal to start and an empty status.
			if (end >= start) {
				resultStatus = raw.substring(start, end);
			}
		}
	}

	/** "9000" paid, "8000" being confirmed, anything else failed or cancelled. */
	public String getResultStatus() {
		return resultStatus;
	}
}
