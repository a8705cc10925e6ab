/*
 * Checks how BaseActivity hands work between threads, using a minimal Screen that records what
 * reaches it. sendMessage and showToast called from another thread must arrive only when the main
 * looper is idled. doAsync must run the protocol's execute on a different thread, then deliver its
 * code, error message and data to onPostExecute on the test's thread, which is the main looper
 * here.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.BaseProtocol;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityPlumbingTest {

	public static class Screen extends BaseActivity {
		/**
		 * Each message is copied with Message.obtain, because the handled Message is recycled once
		 * its dispatch returns.
		 */
		final List<Message> messages = new ArrayList<Message>();
		Object[] posted;
		Thread postedOn;

		public String getActionTitle() { return null; }
		public View createView() { return null; }
		public void onHandlerMessage(Message msg) { messages.add(Message.obtain(msg)); }

		@Override
		protected void onPostExecute(int code, String result, Object data) {
			posted = new Object[] { code, result, data };
			postedOn = Thread.currentThread();
		}
	}

	/**
	 * join makes sure every call has finished before the test goes on, so only idling the looper
	 * decides when the results arrive.
	 */
	private static void runOnOtherThread(Runnable r) throws InterruptedException {
		Thread t = new Thread(r);
		t.start();
		t.join();
	}

	@Test
	public void messagesAndToastsFromAnyThreadReachTheScreenOnTheUiThread() throws Exception {
		final Screen screen = Robolectric.buildActivity(Screen.class).get();
		runOnOtherThread(new Runnable() {
			public void run() {
				screen.sendMessage(10, Integer.valueOf(59));
				screen.sendMessage(3);
				screen.showToast("已发送", Toast.LENGTH_SHORT);
			}
		});
		// Nothing arrives until the main looper runs.
		assertTrue(screen.messages.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, screen.messages.size());
		assertEquals(10, screen.messages.get(0).what);
		assertEquals(59, screen.messages.get(0).obj);
		assertEquals(3, screen.messages.get(1).what);
		assertEquals("已发送", ShadowToast.getTextOfLatestToast());
		runOnOtherThread(new Runnable() {
			// The resource-id overload of showToast must also reach the main looper.
			public void run() { screen.showToast(android.R.string.ok, Toast.LENGTH_SHORT); }
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void doAsyncRunsTheProtocolOffTheUiThreadAndHandsItsResultBack() throws Exception {
		final Screen screen = Robolectric.buildActivity(Screen.class).get();
		final Thread[] ranOn = new Thread[1];
		final Object data = new Object();
		screen.setProtocol(new BaseProtocol(screen) {
			// Returns an expired-login code with its own message and data, which onPostExecute
			// must receive unchanged.
			public int execute() { ranOn[0] = Thread.currentThread(); return 51000; }
			public String getErrorMessage() { return "登录信息已失效"; }
			public Object getData() { return data; }
			public Object parseResponse(int resultCode, JSONObject response) { return null; }
			public JSONObject buildBody() { return null; }
			public JSONObject buildExt() { return null; }
			public String getActionName() { return null; }
		});
		screen.doAsync(screen);
		// Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each
		// time so the posted result can be delivered.
		for (int i = 0; i < 500 && screen.posted == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(51000, screen.posted[0]);
		assertEquals("登录信息已失效", screen.posted[1]);
		assertSame(data, screen.posted[2]);
		// execute ran on a different thread from the test's.
		assertNotSame(Thread.currentThread(), ranOn[0]);
		// The result came back on the test's own thread.
		assertSame(Thread.currentThread(), screen.postedOn);
	}
}
