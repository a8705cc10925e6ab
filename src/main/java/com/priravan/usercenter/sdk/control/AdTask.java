/*
 * Runnable that executes one ad-report request when the background task queue runs it.
 */
package com.priravan.usercenter.sdk.control;

import com.priravan.usercenter.sdk.protocol.UserActionLogProtocol;

class AdTask implements Runnable{
	final AdControl owner;
	private final UserActionLogProtocol adRequest;
	AdTask(AdControl owner,UserActionLogProtocol adRequest){
		this.owner=owner;
		this.adRequest=adRequest;
	}

	
	public void run() {
		adRequest.execute();
	}

}
