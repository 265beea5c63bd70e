package com.dc.doss.httpclient.response;

/**
 * Profile of one user (code 118); the keys fill the public fields by name.
 */
public class GetPersonInfoResponse extends BaseResponse {
	public String city;
	public String province;
	public String nickname;
	public String portrait;
	public int age;
	public int height;
	public int weight;
	public int sex;
}
