/*
 * Reads the reply's list array into beans as MusicBean items.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.dc.doss.bean.MusicBean;

import java.util.List;

public class GetMusicResponse extends BaseResponse {
	public List<MusicBean> beans;

	@JSONField(name = "list")
	public void setBeans(List<MusicBean> beans) {
		this.beans = beans;
	}

}
