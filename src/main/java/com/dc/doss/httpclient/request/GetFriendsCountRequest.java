/*
 * Carries device number and signature for a friend count query.
 */
package com.dc.doss.httpclient.request;

/**
 * 获取好友数量的请求
 * 
 * 
 * 
 */
public class GetFriendsCountRequest extends BaseRequest {
	private static final long serialVersionUID = -2126663509714092825L;
	/** 设备号 */
	public String no;
	/** mc签名 */
	public String sid;
	/** 当前页 */
	public int curpage;
	/** 集合的大小 */
	public int pagesize;

	
	/**
	 * Only no and sid are set; curpage and pagesize stay 0 unless assigned.
	 */
	public GetFriendsCountRequest(String no, String sid) {
		this.no = no;
		this.sid = sid;
	}

	@Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
