/*
 * Collects the endpoint addresses the request classes return from fetchUrl; every one starts with
 * BASE_REQUEST, some with a path suffix joined by plain string concatenation.
 */
package com.dc.doss.httpclient.request;

import com.yi.lib.request.ILibRequest;

/**
 * 请求的接口
 * 
 * 
 */
public interface IRequest extends ILibRequest {
	
	/**
	 * These are compile-time constants, so classes using them inline the values and need
	 * recompiling after a change here; every other address is built from this one.
	 */
	public static final String BASE_REQUEST = "http://apps.example/cx/api/service.shtml";
	/** 获取验证码的请求 */
	public static final String GET_VERIFICATION_CODE_REQUEST =BASE_REQUEST + "u/vcode";
	/** 登陆的请求 */
	public static final String LOGIN_REQUEST = BASE_REQUEST + "u/login";
	
	/** 获取最新版本的请求 */
	public static final String GET_VERSION_REQUEST = BASE_REQUEST + "regist";

	
	/** 注册的请求 */
	public static final String REGISTER_REQUEST = BASE_REQUEST + "u/regist";

	
	/** 修改密码的请求 */
	public static final String MODIFY_PASSWORD = BASE_REQUEST + "spass";
	/** 获取步数的请求 */
	public static final String GET_SPORT_REQUEST = BASE_REQUEST;



	/** 获取消息通知的请求*/
	public static final String GET_NOTICE = BASE_REQUEST + "notice";

	
	/**
	 * Status endpoints, each the base address plus a fixed suffix.
	 */
	public static final String GET_STATUS = BASE_REQUEST + "status";
	public static final String GET_STATUS_MULTI = BASE_REQUEST + "status_multi";
	//易赚热点
	public static final String EASY_HOT_EARNINGS =  BASE_REQUEST + "f/funds";
	
  	/** 绑定设备**/
 	public static final String BIND_DEVICE = BASE_REQUEST+"bind";
 	/** 解绑设备 **/
 	public static final String UNBIND_DEVICE = BASE_REQUEST+"unbind";
 	
 	/** 设置设备**/
 	public static final String SET_DEVICE = BASE_REQUEST+"set";

}
