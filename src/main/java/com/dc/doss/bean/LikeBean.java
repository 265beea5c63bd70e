/*
 * Holds the id, nickname and portrait of a user who liked a post, stored as given.
 */
package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

/**
 * One like of a post: the user who gave it.
 */
public class LikeBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * id is a string and is never parsed here.
	 */
	private String id;
	private String nickname;
	private String portrait;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
