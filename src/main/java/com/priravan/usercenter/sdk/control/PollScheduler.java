/*
 * start replaces any running timer with a new daemon Timer. Its task runs at once and then every
 * POLL_PERIOD, and each run checks the login flag first. After logout the timer keeps ticking but
 * sends nothing until the user logs in again. The task reads the activity field at each run, so it
 * uses the last activity passed to getInstance.
 */
package com.priravan.usercenter.sdk.control;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.BaseActivity;
import com.priravan.usercenter.sdk.protocol.MessageGatherProtocol;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息轮询: from each login on, gathers the user's messages (MessageGatherProtocol, which stores
 * them and tells the status listeners) at once and then every POLL_PERIOD, on a timer thread,
 * while the user is logged in.
 */
public class PollScheduler {
	/**
	 * 5 × 60 × 1000 = 300000 ms, which is five minutes.
	 */
	static final long POLL_PERIOD = 5 * 60 * 1000;
	private static PollScheduler instance;
	private BaseActivity activity;
	private Timer timer;

	public static synchronized PollScheduler getInstance(BaseActivity activity) {
		if (instance == null) {
			instance = new PollScheduler();
		}
		// Each call replaces the stored activity, so the next poll uses the most recent one.
		instance.activity = activity;
		return instance;
	}

	public synchronized void start() {
		if (timer != null) {
			// Cancelling first leaves only one polling timer, however often start is called.
			timer.cancel();
		}
		// A daemon thread, so the timer does not keep the process alive.
		timer = new Timer(true);
		// With schedule rather than scheduleAtFixedRate, a late run pushes later runs back instead
		// of being caught up.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				AnzhiUserCenter center = AnzhiUserCenter.getInstance();
				if (center.isIslogin()) {
					new MessageGatherProtocol(activity, center.getCPInfo()).execute();
				}
			}
		}, 0, POLL_PERIOD);
	}
}
