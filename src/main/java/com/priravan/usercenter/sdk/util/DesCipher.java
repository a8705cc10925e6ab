/*
 * Symmetric encryption helper built on the JCE DESede (triple-DES) cipher, with the provider's
 * default mode and padding. doEncrypt and doDecrypt work on raw bytes and return null on any
 * failure. The static string methods pass through BaseCipher's encrypt and decrypt using UTF-8.
 */
package com.priravan.usercenter.sdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * des加解密工具
 */
public final class DesCipher extends BaseCipher {

	@Override
	public final byte[] doEncrypt(byte[] key, byte[] src) {
		byte[] crypt = null;

		try {
			SecretKeySpec keySpec;
			// A key of a length DESede does not accept makes init throw; that is caught here and
			// yields null.
			keySpec = new SecretKeySpec(key, "DESede");

			Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			crypt = cipher.doFinal(src);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return crypt;
	}

	@Override
	public final byte[] doDecrypt(byte[] key, byte[] crypt) {
		byte[] clean = null;

		try {
			SecretKeySpec keySpec = new SecretKeySpec(key, "DESede");
			Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			clean = cipher.doFinal(crypt);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return clean;
	}

	/**
	 * 解密
	 * 
	 * @param data
	 * @param key
	 * @return
	 */
	public final static String decryptString(String data, String key) {
		String plainText = null;

		try {
			DesCipher cipher = new DesCipher();
			// The key goes first in this call, although this method takes data first.
			plainText = cipher.decrypt(key, data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return plainText;
	}

	/**
	 * 加密
	 * 
	 * @param data
	 * @param key
	 * @return
	 */
	public final static String encryptString(String data, String key) {
		String cipherText = null;

		try {
			DesCipher cipher = new DesCipher();
			cipherText = cipher.encrypt(key, data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cipherText;
	}
}
