/*
 * Parses Alipay pay-result strings with AlipayResult. The value inside resultStatus's braces is
 * read as the status, and a string with no resultStatus part leaves the status null.
 */
package com.priravan.usercenter.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AlipayResultTest {

	@Test
	public void statusIsReadFromThePayResultString() {
		AlipayResult paid = new AlipayResult("resultStatus={9000};memo={};result={partner=\"2088101568358171\""
				+ "&out_trade_no=\"0819145412-6177\"&subject=\"测试\"&total_fee=\"0.01\"&success=\"true\""
				+ "&sign_type=\"RSA\"&sign=\"c2lnbmVkLWJ5LXRoZS1zZXJ2ZXI=\"}");
		paid.parse();
		assertEquals("9000", paid.getResultStatus());

		// a string without a status leaves none, which the pay screen takes as a failure
		AlipayResult garbled = new AlipayResult("memo={};result={}");
		garbled.parse();
		assertNull(garbled.getResultStatus());
	}
}
