package com.priravan.usercenter.sdk.inter;

/**
 * Implementations receive KEY_OUT_GAME (0) or KEY_CANCEL (1); no other values are defined.
 */
public interface AzOutGameInter {
	
	//成功退出游戏
	public static int KEY_OUT_GAME = 0;
	//未退出游戏
	public static int KEY_CANCEL = 1;
	
	/**
	 * SDK退出游戏时回调
	 * @param type 0为退出游戏  1为取消（未退出游戏）
	 */
	public void azOutGameInter(int type);

}
