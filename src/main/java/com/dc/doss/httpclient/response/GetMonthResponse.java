/*
 * Binds the list array to monthBeans as MonthResponseBean items, leaving the field null when the
 * reply lacks that key.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.dc.doss.bean.MonthResponseBean;

import java.util.List;

public class GetMonthResponse extends BaseResponse {
	public List<MonthResponseBean> monthBeans;

	@JSONField(name = "list")
	public void setMonthBeans(List<MonthResponseBean> monthBeans) {
		this.monthBeans = monthBeans;
	}
}
