/*
 * Holds the device number, signature and giver ID needed to accept a resource, and names the
 * shared base address as its URL.
 */
package com.dc.doss.httpclient.request;

/**
 * 接受资源请求
 * 
 * 
 */
public class AcceptResRequest extends BaseRequest {
	private static final long serialVersionUID = -5680364424402212844L;

	/** mc签名 */
	public String sid;
	/** 设备号 */
	public String no;

	/** 赠送人ID */
	public String userid;

	public AcceptResRequest(String no, String sid, String userid) {
		this.sid = sid;
		this.no = no;
		this.userid = userid;
	}

	@Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
