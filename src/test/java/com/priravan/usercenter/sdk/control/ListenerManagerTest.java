/*
 * Registers an ErrorCodeCallback twice, a TimedMessageCallback once and a plain Object with the
 * ListenerManager singleton, then fires one status and one gift-key notice. The heard list must
 * hold exactly one entry of each kind, so a repeated registration is called once and an object of
 * neither kind is ignored.
 */
package com.priravan.usercenter.sdk.control;

import static org.junit.Assert.assertEquals;

import com.priravan.usercenter.sdk.inter.ErrorCodeCallback;
import com.priravan.usercenter.sdk.inter.TimedMessageCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ListenerManagerTest {

	@Test
	public void eachListenerHearsItsOwnKindOnce() {
		final List<String> heard = new ArrayList<String>();
		ErrorCodeCallback status = new ErrorCodeCallback() {
			public void onErrorCode(int code) {
				heard.add("status " + code);
			}
		};
		TimedMessageCallback giftKey = new TimedMessageCallback() {
			public void onTimedMessage(long giftId, String key) {
				heard.add("gift " + giftId + " " + key);
			}
		};
		ListenerManager manager = ListenerManager.getInstance();
		// the float icon registers again at each attach; the pay page is neither kind
		manager.addListener(status);
		manager.addListener(status);
		manager.addListener(giftKey);
		manager.addListener(new Object());
		manager.getStatusListener().notifyStatus(2);
		// The gift id is passed boxed and must reach the callback as 7.
		manager.notifyListeners(Long.valueOf(7), "KEY-1");
		assertEquals(Arrays.asList("status 2", "gift 7 KEY-1"), heard);
	}
}
