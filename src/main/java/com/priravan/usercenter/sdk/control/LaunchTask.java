/*
 * Runnable that executes one page-view log request when the background task queue runs it.
 */
package com.priravan.usercenter.sdk.control;

import com.priravan.usercenter.sdk.protocol.UserActionLogProtocol;

class LaunchTask implements Runnable{

	private final UserActionLogProtocol request;
	LaunchTask(UserActionLogProtocol request){
		this.request=request;
	}
	
	public void run() {
		request.execute();
	}

}
