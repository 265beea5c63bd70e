/*
 * Binds the reply's list array to dayResponseBeans as DayResponseBean items; with no list key, the
 * field stays null.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.dc.doss.bean.DayResponseBean;

import java.util.List;

public class GetDayResponse extends BaseResponse {
	public List<DayResponseBean> dayResponseBeans;

	@JSONField(name = "list")
	public void setDayResponseBeans(List<DayResponseBean> dayResponseBeans) {
		this.dayResponseBeans = dayResponseBeans;
	}
}
