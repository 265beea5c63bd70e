/*
 * Holds a mobile number and code type and, unlike most requests here, targets
 * GET_VERIFICATION_CODE_REQUEST; the constructor takes mobile before type.
 */
package com.dc.doss.httpclient.request;

/**
 * 获取验证码
 * 
 * 
 * 
 */
public class GetVerificationCodeRequest extends BaseRequest {
	private static final long serialVersionUID = -7992792760045157329L;

	/** 0:注册验证码，1：找回密码验证码  */
	public String type;
	/** 用户名 */
	public String mobile;
	

	
	public GetVerificationCodeRequest(String mobile, String type) {
		this.type = type;
		this.mobile = mobile;
		
	}
	
	
	@Override
	public String fetchUrl() {
		return GET_VERIFICATION_CODE_REQUEST;
	}
}
