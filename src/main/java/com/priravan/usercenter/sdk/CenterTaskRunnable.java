/*
 * Runs two requests back to back on whatever thread runs it: InitInfoProtocol first, then
 * TextLinksProtocol built from the same context and the center's current CPInfo. No result is
 * checked, so the second request starts however the first one ended.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.protocol.InitInfoProtocol;
import com.priravan.usercenter.sdk.protocol.TextLinksProtocol;

/**
 * 初始化信息: fetches the init configs and notices (InitInfoProtocol, applied by ConfigHandler),
 * then the text links for the banner (TextLinksProtocol).
 */
class CenterTaskRunnable implements Runnable {
	private final AnzhiUserCenter center;
	private final InitInfoProtocol initInfoProtocol;

	CenterTaskRunnable(AnzhiUserCenter center, InitInfoProtocol initInfoProtocol) {
		this.center = center;
		this.initInfoProtocol = initInfoProtocol;
	}

	@Override
	public void run() {
		initInfoProtocol.execute();
		new TextLinksProtocol(initInfoProtocol.context, center.getCPInfo()).execute();
	}
}
