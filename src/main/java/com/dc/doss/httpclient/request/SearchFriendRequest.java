/*
 * Holds device number, signature, a nickname to search for, and page number and page size for
 * results; fetchUrl returns the shared base address.
 */
package com.dc.doss.httpclient.request;

/**
 * 搜索好友的请求
 * 
 * 
 * 
 */
public class SearchFriendRequest extends BaseRequest {
	private static final long serialVersionUID = -746040907257482740L;
	/** 设备号 */
	public String no;
	/** mc签名 */
	public String sid;
	/** nickname */
	public String nickname;
	/** curpage 当前页 */
	public int curpage;
	/** pagesize 集合的大小 */
	public int pagesize;

	/**
	 * Arguments are stored unchanged in field order, nickname before the paging values.
	 */
	public SearchFriendRequest(String no, String sid, String nickname, int curpage, int pagesize) {
		this.no = no;
		this.sid = sid;
		this.nickname = nickname;
		this.curpage = curpage;
		this.pagesize = pagesize;
	}

	@Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
