/*
 * Produces masked versions of phone numbers and email addresses for display, keeping a few leading
 * and trailing characters and replacing the middle with asterisks, plus a fixed download-failure
 * message built around an app name. Inputs that fail the checks give null rather than the original
 * string.
 */
package com.priravan.usercenter.sdk.util;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.control.InputValidator;

public class StringMask {

    /**
     * 手机号登陆时候隐显
     * 
     * @param mobileNumber
     * @return
     */
    public static String maskPhone(String mobileNumber) {
        String result = null;
        // Any number of at least 5 characters keeps its first 3 and last 3 with five asterisks
        // between, so "12345678901" becomes "123*****901"; shorter or empty input gives null.
        if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.length() >= 5) {
            String prefix = mobileNumber.substring(0, 3);
            String suffix = mobileNumber.substring(mobileNumber.length() - 3);
            result = prefix.concat("*****").concat(suffix);
        }
        return result;
    }

    /**
     * 邮箱登陆隐显
     * 
     * @param email
     * @return
     */
    public static String maskEmail(String email) {
        String result = null;
        if (!TextUtils.isEmpty(email) && InputValidator.isValidEmail(email)) {

            // Splits at the first '@'; only the part before it is masked, and the '@' and domain
            // are appended unchanged.
            String localPart = email.substring(0, email.indexOf("@"));
            String maskLocalPart = maskLocalPart(localPart);
            result = maskLocalPart.concat(email.substring(email.indexOf("@")));
        }
        return result;
    }

    /**
     * Lengths 1 to 6 use fixed patterns, e.g. "abcd" becomes "a**d"; from 7 characters five
     * asterisks replace the middle, so "abcdefgh" becomes "ab*****h" and "abcdefg" becomes
     * "a*****g".
     */
    private static String maskLocalPart(String localPart) {
        String result = null;
        if (localPart.length() == 1) {
            result = localPart;
        } else if (localPart.length() == 2) {
            String prefix = localPart.substring(0, 1);
            result = prefix.concat("*");

        } else if (localPart.length() == 3) {
            String prefix = localPart.substring(0, 1);
            String suffix = localPart.substring(2);
            result = prefix.concat("*").concat(suffix);
        } else if (localPart.length() == 4) {
            String prefix = localPart.substring(0, 1);
            String suffix = localPart.substring(3);
            result = prefix.concat("**").concat(suffix);
        } else if (localPart.length() == 5) {
            String prefix = localPart.substring(0, 1);
            String suffix = localPart.substring(4);
            result = prefix.concat("***").concat(suffix);
        } else if (localPart.length() == 6) {
            String prefix = localPart.substring(0, 2);
            String suffix = localPart.substring(5);
            result = prefix.concat("***").concat(suffix);
        } else if (localPart.length() >= 7) {
            int len = localPart.length();
            if (len % 2 == 0) {
                String prefix = localPart.substring(0, (len - 4) / 2);
                String suffix = localPart.substring(len - (len - 6) / 2);
                result = prefix.concat("*****").concat(suffix);
            } else if (len % 2 == 1) {
                String prefix = localPart.substring(0, (len - 5) / 2);
                String suffix = localPart.substring(len - (len - 5) / 2);
                result = prefix.concat("*****").concat(suffix);
            }
        }
        return result;
    }
    /**
     * 根据错误信息，格式化错误提示
     * @param appName
     * @return
     */
    public static String formatErrorMessage(String appName) {
        // The appended Chinese text tells the user the download failed and to try again later; the
        // app name is wrapped in double quotes.
        return "\"" + appName + "\""+"软件下载失败，请稍后重试";
    }
}
