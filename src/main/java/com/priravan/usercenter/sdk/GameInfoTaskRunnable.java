/*
 * Sends one upload of the given UserGameInfo with the center's CPInfo as read when run, not when
 * built. execute's result is dropped, so a failed upload is neither retried nor reported.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;

import com.priravan.usercenter.sdk.item.UserGameInfo;
import com.priravan.usercenter.sdk.protocol.UploadGameInfoProtocol;

/**
 * 提交游戏数据: uploads what the game passed to submitGameInfo; the reply is ignored.
 */
class GameInfoTaskRunnable implements Runnable {
	private final AnzhiUserCenter center;
	private final Context context;
	private final UserGameInfo gameInfo;

	GameInfoTaskRunnable(AnzhiUserCenter center, Context context, UserGameInfo gameInfo) {
		this.center = center;
		this.context = context;
		this.gameInfo = gameInfo;
	}

	@Override
	public void run() {
		new UploadGameInfoProtocol(context, center.getCPInfo(), gameInfo).execute();
	}
}
