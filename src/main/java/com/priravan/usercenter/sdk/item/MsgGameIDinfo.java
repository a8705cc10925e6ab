/*
 * Plain holder for a message id and version together with a uid and an app key, all strings with
 * getter and setter pairs and null until set.
 */
package com.priravan.usercenter.sdk.item;

/**
 * 游戏对应的消息信息
 */
public class MsgGameIDinfo {
   private String MsgId;
   private String MsgVersion;
   private String uid;
   private String Appkey;
   
	public String getMsgId() {
		return MsgId;
	}
	public void setMsgId(String msgId) {
		MsgId = msgId;
	}
	public String getMsgVersion() {
		return MsgVersion;
	}
	public void setMsgVersion(String msgVersion) {
		MsgVersion = msgVersion;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getAppkey() {
		return Appkey;
	}
	public void setAppkey(String appkey) {
		Appkey = appkey;
	}

	
	

   
   
}
