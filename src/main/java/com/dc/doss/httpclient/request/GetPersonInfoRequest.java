/*
 * Carries device number, signature and the ID of the user whose profile is wanted, sent to the
 * shared base address.
 */
package com.dc.doss.httpclient.request;

/**
 * 获取个人信息的请求
 * 
 * 
 * 
 */
public class GetPersonInfoRequest extends BaseRequest {
	private static final long serialVersionUID = 8215827172051658682L;
	/** 设备号 */
	public String no;
	/** mc签名 */
	public String sid;
	/** 用户的id */
	public String id;

	public GetPersonInfoRequest(String no, String sid,String id) {
		this.no = no;
		this.sid = sid;
		this.id = id;
	}

	@Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
