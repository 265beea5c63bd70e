/*
 * Holds device number, signature, page number and page size for listing friends one page at a
 * time; fetchUrl returns the base address.
 */
package com.dc.doss.httpclient.request;

/**
 * 好友列表的请求
 * 
 * 
 * 
 */
public class GetFriendsRequest extends BaseRequest {
	private static final long serialVersionUID = -2126663509714092825L;
	/** 设备号 */
	public String no;
	/** mc签名 */
	public String sid;
	/** 当前页 */
	public int curpage;
	/** 集合的大小 */
	public int pagesize;

	public GetFriendsRequest(String no, String sid, int curpage, int pagesize) {
		this.no = no;
		this.sid = sid;
		this.curpage = curpage;
		this.pagesize = pagesize;
	}

	@Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
