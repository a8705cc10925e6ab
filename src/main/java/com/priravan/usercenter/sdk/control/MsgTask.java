/*
 * Runnable that executes one message-content request for MsgControl when the background task queue
 * runs it.
 */
package com.priravan.usercenter.sdk.control;

import com.priravan.usercenter.sdk.protocol.GiftContentProtocol;

class MsgTask implements Runnable{
	final MsgControl owner;

	private final GiftContentProtocol syncTask;
	MsgTask(MsgControl owner, GiftContentProtocol syncTask) {
		this.owner = owner;
		this.syncTask = syncTask;
	}

	public void run() {
		syncTask.execute();
	}
	
}
