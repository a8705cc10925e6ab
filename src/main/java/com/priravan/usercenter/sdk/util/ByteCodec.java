/*
 * Converts between cipher bytes and Base64 text with NO_WRAP on both sides, so encode's output
 * decodes back to the same bytes.
 */
package com.priravan.usercenter.sdk.util;

import android.util.Base64;

/**
 * Text form of cipher bytes: standard Base64 without line breaks. A null array gives null.
 */
public class ByteCodec {

	public static String encode(byte[] data) {
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
