/*
 * Clears the static exitPressed flag first, then calls the center's cancelExitTimer, so the flag
 * is already false by the time the timer is released.
 */
package com.priravan.usercenter.sdk;

import java.util.TimerTask;

/**
 * 退出计时: ends the double-back window three seconds after the first back press, so the next
 * press starts over, and releases the timer.
 */
class CenterTimerTask extends TimerTask {
	private final AnzhiUserCenter center;

	CenterTimerTask(AnzhiUserCenter center) {
		this.center = center;
	}

	@Override
	public void run() {
		AnzhiUserCenter.exitPressed = false;
		center.cancelExitTimer();
	}
}
