/*
 * Keeps the reply's day key as a private date string, read back through getDate; it stays null
 * until that key is seen.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;

public class GetLastSynDateResponse extends BaseResponse {

	private String date;

	@JSONField (name = "day")
	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

}
