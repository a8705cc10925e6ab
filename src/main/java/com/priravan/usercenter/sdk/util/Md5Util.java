/*
 * Computes MD5 digests of files, either as the raw 16 bytes or as lowercase hex text built from
 * those bytes; md5Hex relies on md5Digest and passes its null failure result through.
 */
package com.priravan.usercenter.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Util {

    /**
     * 对目标文件，生成MD5摘要
     * 
     * @param file 目标文件
     * @return 目标文件MD5摘要，发生错误或异常时返回null
     */
    public static byte[] md5Digest(File file) {
        byte[] buffer = new byte[1024];
        int readLength = 0;
        MessageDigest digestInst = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            digestInst = MessageDigest.getInstance("MD5");
            // Reads 1 KB at a time until read returns -1 at end of file; any I/O or missing-file
            // error is logged and turns into a null result, and the stream is closed either way.
            for (;;) {
                readLength = fis.read(buffer);
                if (readLength <= 0) {
                    break;
                }
                digestInst.update(buffer, 0, readLength);
            }
            return digestInst.digest();
        } catch (Exception ex) {
            LogUtil.error("MD5", ex);
            return null;
        } finally {
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtil.error("MD5", e);
                }
            }
        }
    }
    
    /**
     * 对目标文件，生成MD5摘要，并返回摘要字符串文本形式
     * 
     * @param file 目标文件
     * @return MD5摘要字符串文本形式
     */
    public static String  md5Hex(File file){
    	byte[] md5 = md5Digest(file);
    	if (null != md5) {
    		 StringBuffer md5sb = new StringBuffer();
    		 for (int i = 0; i < md5.length; i++) {
    		     // Masking with 0xFF avoids sign extension, and single-digit values get a leading
    		     // zero, so byte 0x0A becomes "0a" and every byte contributes exactly two
    		     // characters.
    		     String hc = Integer.toHexString(0xFF & md5[i]);
    		     if (hc.length() == 1) {
    		    	 md5sb.append('0');
    		    	 md5sb.append(hc);
    		     } else {
    		    	 md5sb.append(hc);
    		    }
    		}
    		 
    		 return md5sb.toString();
    	}
    	return null;
    }
    
    
}
