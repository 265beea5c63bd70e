/*
 * Reads the three values nested under the result object into the cumvalue, multiple and bankvalue
 * strings.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class EasyTreasureResponse extends BaseResponse {

	private static final long serialVersionUID = -8694273353389151710L;

	public String cumvalue;
	public String multiple;
	public String bankvalue;

	/**
	 * A null result throws NullPointerException, and a missing inner key leaves its field null; a
	 * number such as 12 becomes the string "12".
	 */
	@JSONField (name = "result")
	public void setVersionBean(JSONObject result) {
		this.cumvalue = result.getString("cumvalue");
		this.multiple = result.getString("multiple");
		this.bankvalue = result.getString("bankvalue");
	}

}
