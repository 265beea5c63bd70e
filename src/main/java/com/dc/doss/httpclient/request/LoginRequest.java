/*
 * Holds the device number, username, hashed password and push token for signing in, without the
 * sid field most other requests carry; fetchUrl returns the base address.
 */
package com.dc.doss.httpclient.request;

/**
 * 登陆的请求
 * 
 * 
 * 
 */
public class LoginRequest extends BaseRequest {
	private static final long serialVersionUID = -7992792760045157329L;

	/** 设备号 */
	public String no;
	/** 用户名 */
	public String username;
	/** MD5加密过的密码 **/
	public String userpwd;
	/** 云推送的token */
	public String token;

	
	public LoginRequest(String no, String username, String userpwd, String token) {
		this.no = no;
		this.username = username;
		this.userpwd = userpwd;
		this.token = token;
	}
	
	
	@Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
