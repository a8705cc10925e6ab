package com.priravan.usercenter.sdk.util;

public abstract class BaseCipher {

	/**
	 * 对content加密：key按照charset编码成byte，继承类重写doEncrypt方法实现不同的加密，返回编码后的string
	 * 
	 * @param content
	 * @param key
	 * @param charset
	 * @return
	 */
	public final String encrypt(String content, String key, String charset) {
		String encryptedData = null;
		try {
			byte[] encryptedByte = doEncrypt(content.getBytes(),
					key.getBytes(charset));
			encryptedData = ByteCodec.encode(encryptedByte);
		} catch (Exception e) {
		}
		return encryptedData;
	}

	/**
	 * 对content解密：key先解码成byte，结果按照charset生成string，继承类重写doDecrypt方法实现不同的解密
	 * 
	 * @param content
	 * @param key
	 * @param charset
	 * @return
	 */
	public final String decrypt(String content, String key, String charset) {
		String decryptData = null;
		try {
			decryptData = new String(doDecrypt(content.getBytes(),
					ByteCodec.decode(key)), charset);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptData;
	}

	protected abstract byte[] doEncrypt(byte[] content, byte[] key);
	protected abstract byte[] doDecrypt(byte[] content, byte[] key);

 }
