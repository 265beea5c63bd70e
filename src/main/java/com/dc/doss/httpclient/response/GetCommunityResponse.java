/*
 * Maps a reply holding a list array of CommuntityRequestSportBean items, the nickname, portrait
 * and sex keys, and the int keys mepl, plme, attentionnum and attentionnum2 onto public fields via
 * @JSONField setters.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.dc.doss.bean.CommuntityRequestSportBean;

import java.util.List;

public class GetCommunityResponse extends BaseResponse {

	private static final long serialVersionUID = -3395222235649294305L;
	public List<CommuntityRequestSportBean> communityRequestBeans;
	public String nickname;
	public String portrait;
	public int mepl;
	public int plme;
	public int sex;
	public int attentionnum;
	public int attentionnum2;

	/**
	 * If the reply has no list key, the field stays null, so check it before iterating; omitted
	 * int keys leave 0.
	 */
	@JSONField(name = "list")
	public void setCommunityRequestBeans(
			List<CommuntityRequestSportBean> communityRequestBeans) {
		this.communityRequestBeans = communityRequestBeans;
	}

	@JSONField(name = "mepl")
	public void setMepl(int mepl) {
		this.mepl = mepl;
	}

	@JSONField(name = "plme")
	public void setPlme(int plme) {
		this.plme = plme;
	}

	@JSONField(name = "sex")
	public void setSex(int sex) {
		this.sex = sex;
	}

	@JSONField(name = "nickname")
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@JSONField(name = "portrait")
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	@JSONField(name = "attentionnum")
	public void setAttentionnum(int attentionnum) {
		this.attentionnum = attentionnum;
	}
	/**
	 * attentionnum2 exists only here, not in GetMyCommunityResponse, which otherwise has the same
	 * shape.
	 */
	@JSONField(name = "attentionnum2")
	public void setAttentionnum2(int attentionnum2) {
		this.attentionnum2 = attentionnum2;
	}
}
