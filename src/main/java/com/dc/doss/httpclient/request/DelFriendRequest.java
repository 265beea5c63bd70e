/*
 * Carries the device number, signature and ID of the friend to remove, and returns the shared base
 * address from fetchUrl.
 */
package com.dc.doss.httpclient.request;

/**
 * 删除好友的请求
 * 
 * 
 * 
 */
public class DelFriendRequest extends BaseRequest {
	private static final long serialVersionUID = 9177129563506693517L;

	/** mc签名 */
	public String sid;
	/** 设备号 */
	public String no;
	/**删除的好友ID */
	public String userid;

	public DelFriendRequest(String no, String sid, String userid) {
		this.no = no;
		this.sid = sid;
		this.userid = userid;
	}

	@Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
