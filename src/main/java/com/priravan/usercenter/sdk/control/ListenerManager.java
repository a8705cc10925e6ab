/*
 * Keeps two copy-on-write listener lists, filled by addListener according to the interfaces each
 * object implements, so one object can sit in both lists. notifyStatus and notifyListeners walk a
 * snapshot on the caller's thread, so adding a listener during a callback does not disturb the
 * loop. This class offers no way to remove a listener.
 */
package com.priravan.usercenter.sdk.control;

import com.priravan.usercenter.sdk.inter.ErrorCodeCallback;
import com.priravan.usercenter.sdk.inter.TimedMessageCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听管理: the SDK's listeners. Status listeners (ErrorCodeCallback) hear status codes, 2 when
 * the login or the messages changed; gift-key listeners (TimedMessageCallback) hear a gift id
 * and the activation key just obtained for it.
 */
public class ListenerManager {
	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static ListenerManager instance;
	private final List<ErrorCodeCallback> statusListeners = new CopyOnWriteArrayList<ErrorCodeCallback>();
	private final List<TimedMessageCallback> giftKeyListeners = new CopyOnWriteArrayList<TimedMessageCallback>();

	public static synchronized ListenerManager getInstance() {
		if (instance == null) {
			instance = new ListenerManager();
		}
		return instance;
	}

	/**
	 * Registers the listener once for each kind it implements; any other object is ignored.
	 */
	public void addListener(Object listener) {
		// contains uses equals, so adding the same object again changes nothing.
		if (listener instanceof ErrorCodeCallback && !statusListeners.contains(listener)) {
			statusListeners.add((ErrorCodeCallback) listener);
		}
		if (listener instanceof TimedMessageCallback && !giftKeyListeners.contains(listener)) {
			giftKeyListeners.add((TimedMessageCallback) listener);
		}
	}

	public void notifyStatus(int code) {
		for (ErrorCodeCallback listener : statusListeners) {
			// Runs on the thread that called notifyStatus; a listener that touches views must move
			// to the UI thread itself.
			listener.onErrorCode(code);
		}
	}

	public void notifyListeners(Long giftId, String activationKey) {
		for (TimedMessageCallback listener : giftKeyListeners) {
			// The gift id arrives boxed, exactly as the caller passed it.
			listener.onTimedMessage(giftId, activationKey);
		}
	}

	/**
	 * The status side, as the message screens reach it.
	 */
	public ListenerManager getStatusListener() {
		// There is no separate object: callers get the manager itself, so notifyStatus on the
		// result reaches every status listener.
		return this;
	}
}
