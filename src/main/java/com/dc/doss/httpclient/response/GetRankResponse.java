/*
 * Binds the list array to RankingBean items, num as an int and step as a string.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.dc.doss.bean.RankingBean;

import java.util.List;

public class GetRankResponse extends BaseResponse {
	public List<RankingBean> rankingBeans;
	public int num;
	public String step;

	@JSONField(name = "num")
	public void setNum(int num) {
		this.num = num;
	}

	@JSONField(name = "list")
	public void setRankingBeans(List<RankingBean> rankingBeans) {
		this.rankingBeans = rankingBeans;
	}

	/**
	 * step is kept as a string here, so parse it before doing arithmetic.
	 */
	@JSONField(name = "step")
	public void setStep(String step) {
		this.step = step;
	}
}
