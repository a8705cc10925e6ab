/*
 * Base64-decodes through ByteCodec, then builds text in the named charset; an unknown charset name
 * makes Charset.forName throw.
 */
package com.priravan.usercenter.sdk.util;

import java.nio.charset.Charset;

/**
 * Decodes a Base64 reply body into text of the given charset.
 */
public class Codec {

	public static String decode(String data, String charset) {
		return new String(ByteCodec.decode(data), Charset.forName(charset));
	}
}
