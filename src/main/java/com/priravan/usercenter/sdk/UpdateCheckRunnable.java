/*
 * Sends an UpdateCheckRequest and starts UpdateActivity only for a 200 status with an UpdateInfo
 * result. Any other outcome ends silently. send blocks until the reply arrives.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.content.Intent;

import com.priravan.usercenter.protocol.UpdateCheckRequest;
import com.priravan.usercenter.sdk.item.UpdateInfo;

/**
 * 检查更新: asks the market for a newer build of the game; on 200 with an update it opens
 * UpdateActivity with the UPDATEINFO extra. Any other code means no update.
 */
class UpdateCheckRunnable implements Runnable {
	private final UpdateCheckRequest request;
	private final Context context;

	UpdateCheckRunnable(AnzhiUserCenter center, UpdateCheckRequest request, Context context) {
		this.request = request;
		this.context = context;
	}

	@Override
	public void run() {
		// The instanceof test also rejects a null result. A 200 reply with no update data
		// therefore opens nothing.
		if (request.send() == 200 && request.getResult() instanceof UpdateInfo) {
			Intent intent = new Intent(context, UpdateActivity.class);
			intent.putExtra("UPDATEINFO", (UpdateInfo) request.getResult());
			context.startActivity(intent);
		}
	}
}
