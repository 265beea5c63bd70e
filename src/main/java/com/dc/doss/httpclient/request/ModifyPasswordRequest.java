/*
 * Holds device number, signature, old and new hashed passwords and the phone or email username for
 * a password change; fetchUrl returns the base address.
 */
package com.dc.doss.httpclient.request;

/**
 * 修改密码
 * 
 * 
 * 
 */
public class ModifyPasswordRequest extends BaseRequest {
	private static final long serialVersionUID = -7992792760045157329L;
	/** 设备号 */
	public String no;
	/** mc签名 */
	public String sid;
	/** MD5加密过的密码 **/
	public String oldpwd;
	/**MD5加密过的密码**/
	public String newpwd;
	/** 电话或邮箱 */
	public String username;

	
	/**
	 * Arguments follow field order: old password before new.
	 */
	public ModifyPasswordRequest(String no, String sid, String oldpwd ,String newpwd,String username) {
		this.no = no;
		this.sid = sid;
		this.oldpwd = oldpwd;
		this.newpwd = newpwd;
		this.username = username;
	}
	
	
	@Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
