/*
 * Binds the reply's list array to datalist as SportResultBean items; the setter is named setResult
 * even though its key is list.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.dc.doss.bean.SportResultBean;

import java.util.List;

public class GetSportResponse extends BaseResponse {
	private static final long serialVersionUID = 2519129293851973879L;
	public List<SportResultBean> datalist;

	@JSONField(name = "list")
	public void setResult(List<SportResultBean> datalist) {
		this.datalist = datalist;
	}
}
