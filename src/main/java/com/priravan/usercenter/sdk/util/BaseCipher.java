/*
 * Template for string ciphers: subclasses supply the byte transforms in doEncrypt and doDecrypt,
 * and the final methods handle charset conversion and ByteCodec text encoding around them.
 */
package com.priravan.usercenter.sdk.util;

public abstract class BaseCipher {

	/**
	 * 对content加密：content按照charset编码成byte，继承类重写doEncrypt方法实现不同的加密，返回编码后的string
	 * 
	 * @param key
	 * @param content
	 * @param charset
	 * @return
	 */
	public final String encrypt(String key, String content, String charset) {
		String encryptedData = null;
		try {
			// The key is turned into bytes with the platform default charset, while content uses
			// the given charset; any exception, including a bad charset name, leaves the result
			// null without logging.
			byte[] encryptedByte = doEncrypt(key.getBytes(),
					content.getBytes(charset));
			encryptedData = ByteCodec.encode(encryptedByte);
		} catch (Exception e) {
		}
		return encryptedData;
	}

	/**
	 * 对content解密：content先解码成byte，结果按照charset生成string，继承类重写doDecrypt方法实现不同的解密
	 * 
	 * @param key
	 * @param content
	 * @param charset
	 * @return
	 */
	public final String decrypt(String key, String content, String charset) {
		String decryptData = null;
		try {
			decryptData = new String(doDecrypt(key.getBytes(),
					ByteCodec.decode(content)), charset);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptData;
	}

	protected abstract byte[] doEncrypt(byte[] key, byte[] content);
	protected abstract byte[] doDecrypt(byte[] key, byte[] content);

 }
