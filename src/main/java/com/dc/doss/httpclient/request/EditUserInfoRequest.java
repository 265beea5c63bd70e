/*
 * Holds the device number, signature and editable profile values, from sex and age to location and
 * nickname, sent to the base address.
 */
package com.dc.doss.httpclient.request;

/**
 * 修改用户信息的请求
 * 
 * 
 * 
 */
public class EditUserInfoRequest extends BaseRequest {
	private static final long serialVersionUID = -3592671671113162180L;
	/** 设备号 */
	public String no;
	/** mc签名 */
	public String sid;
	/** 性别 */
	public String sex;
	/** 年龄 */
	public String age;
	/** 身高 */
	public String height;
	/** 体重 */
	public String weight;
	/** 省 */
	public String province;
	/** 城市 */
	public String city;
	/** 昵称 */
	public String nickname;
	

	/**
	 * Every profile value arrives as a String, unlike the int fields of the registration request,
	 * and each is stored unchanged.
	 */
	public EditUserInfoRequest(String no, String sid,String sex,String age,String height,String weight,String province,String city,String nickname) {
		this.no = no;
		this.sid = sid;
		this.sex=sex;
		this.age=age;
		this.height=height;
		this.weight=weight;
		this.province=province;
		this.city=city;
		this.nickname=nickname;
	}

	@Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
