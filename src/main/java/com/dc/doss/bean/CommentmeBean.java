/*
 * A data holder for a comment made by another user. Its text, nickname and portrait are stored
 * exactly as given.
 */
package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

/**
 * One comment of another user on my posts or comments.
 */
public class CommentmeBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String content;
	private String nickname;
	/**
	 * portrait is kept as a string, and nothing in this class loads or checks it.
	 */
	private String portrait;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
}
