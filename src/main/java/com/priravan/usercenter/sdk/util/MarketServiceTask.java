/*
 * TimerTask that, on each run, asks Android to start a service in another package by explicit
 * class name, and ignores any failure.
 */
package com.priravan.usercenter.sdk.util;

import android.content.Context;
import android.content.Intent;

import java.util.TimerTask;

class MarketServiceTask extends TimerTask{

	private final Context context;
	 MarketServiceTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void run() {
		try {
			context.startService(new Intent().setClassName(
					"cn.goapk.market", "com.priravan.market.app.HandleService"));
		} catch (Exception e) {
		}
	}
}
