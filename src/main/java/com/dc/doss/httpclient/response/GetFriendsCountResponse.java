/*
 * Takes the two int keys count and count2 into public fields; an absent key leaves its field at 0.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;

public class GetFriendsCountResponse extends BaseResponse {

	private static final long serialVersionUID = 6560161423700893048L;

	public int count;
	public int count2;

	@JSONField(name = "count")
	public void setCount(int count) {
		this.count = count;

	}
	@JSONField(name = "count2")
	public void setCount2(int count2) {
		this.count2 = count2;

	}


}
