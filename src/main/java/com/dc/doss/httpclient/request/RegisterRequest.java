package com.dc.doss.httpclient.request;

/**
 * 注册的请求
 * 
 * 
 * 
 */
public class RegisterRequest extends BaseRequest {
private static final long serialVersionUID = -7992792760045157329L;
	
	/** 设备号 */
	public String no;
	/** 电话或邮箱号 */
	public String username;
	/** MD5加密过的密码 **/
	public String userpwd;
	/** 性别 */
	public int sex;
	/** 年龄 */
	public int age;
	/** 身高 */
	public int height;
	/** 体重 */
	public int weight;
	/** 城市 */
	public String city;
	/** 省份 */
	public String province;


	
	/**
	 * 注册请求
	 * @param no 手机设备号
	 * @param username 用户名
	 * @param userpwd MD5加密过的密码 
	 * @param sex 性别，0表示女，1表示男
	 * @param age 年龄
	 * @param height 身高，单位是米
	 * @param weight 体重，单位是kg
	 */
	public RegisterRequest(String no,String username,String userpwd,int sex,int age,int height,int weight,String city,String province) {
		this.no=no;
		this.username=username;
		this.userpwd=userpwd;
		this.sex=sex;
		this.height=height;
		this.weight=weight;
		this.city=city;
		this.province=province;
		this.age=age;
	}


	@Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
