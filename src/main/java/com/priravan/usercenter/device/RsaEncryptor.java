/*
 * Encrypts a string with RSA under a private key held as Base64 PKCS#8 text and returns Base64
 * ciphertext. The public entry point encodes the text as UTF-8, splits it into blocks of at most
 * 117 bytes, encrypts each block separately with PKCS#1 padding and joins the outputs before
 * encoding.
 */
package com.priravan.usercenter.device;

import com.priravan.usercenter.sdk.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

	private static String privateKey = "RSA_PRIVATE_KEY_PLACEHOLDER";
	
	private static String encrypt(String content, String privateKey, int block_size) {
		String data = null;
		try {
			// Returns null if the UTF-8 encoding is unavailable.
			data = encrypt(content.getBytes("UTF-8"), privateKey, block_size);
		} catch (UnsupportedEncodingException e) {
			
		}
		return data;
	}

	private static String encrypt(byte[] byteSource, String privateKey, int block_size) {
		byte[] result = null;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generatePrivate(new PKCS8EncodedKeySpec(decodeBase64(privateKey))));
			int size = byteSource.length;
			for (int i = 0; i < size;) {
				byte[] tmp = null;
				byte[] buffer = null;
				// The last block takes whatever remains; e.g. 250 bytes become blocks of 117, 117
				// and 16, while exactly 234 bytes give two full blocks and no empty tail.
				if (i + block_size > size) {
					buffer = new byte[size - i];
					System.arraycopy(byteSource, i, buffer, 0, size - i);
					tmp = cipher.doFinal(buffer);
					i = size;
				} else {
					buffer = new byte[block_size];
					System.arraycopy(byteSource, i, buffer, 0, block_size);
					tmp = cipher.doFinal(buffer);
					i += block_size;
				}
				if (result == null) {
					result = tmp;
				} else {
					// Each block's ciphertext is appended by copying both parts into a new array
					// of the combined length.
					byte[] total = new byte[result.length + tmp.length];
					System.arraycopy(result, 0, total, 0, result.length);
					System.arraycopy(tmp, 0, total, result.length, tmp.length);
					result = total;
				}
			}
		} catch (Exception e) {
			LogUtil.error("market", e);
		}

		return encodeBase64(result);
	}
	
	public static String encrypt(String content) {
		return encrypt(content, privateKey, 117);
	}
	
	private static String encodeBase64(byte[] bytes) {
		return Base64Util.encode(bytes);
	}

	private static byte[] decodeBase64(String text) {
		return Base64Util.decode(text);
	}
}
