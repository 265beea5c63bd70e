/*
 * A data holder for a single comment. Each field has a plain getter and setter, and nothing here
 * checks or converts values.
 */
package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

/**
 * One comment: its author (userid, nickname) and the user it answers (replynickname).
 */
public class CommentRequestBean extends BaseBean {

	/**
	 * This fixed value keeps Java serialization compatible as long as the field set does not
	 * change.
	 */
	private static final long serialVersionUID = 1L;

	private String userid;
	private String nickname;
	private String replynickname;
	/**
	 * content holds the comment text, which may be null until it is set.
	 */
	private String content;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getReplynickname() {
		return replynickname;
	}

	public void setReplynickname(String replynickname) {
		this.replynickname = replynickname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
