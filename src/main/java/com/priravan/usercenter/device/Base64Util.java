/*
 * Delegates both directions to ByteCodec, so text encoded here decodes with ByteCodec and the
 * other way round.
 */
package com.priravan.usercenter.device;

import com.priravan.usercenter.sdk.util.ByteCodec;

/**
 * Base64 for the RSA text of the market requests; the same codec as the SDK's ByteCodec.
 */
public class Base64Util {

	public static String encode(byte[] data) {
		return ByteCodec.encode(data);
	}

	public static byte[] decode(String text) {
		return ByteCodec.decode(text);
	}
}
