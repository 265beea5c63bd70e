/*
 * Holds one friend relation or user row, made of ids, names and portraits for both sides plus two
 * int codes. Values are stored as given and never validated.
 */
package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

/**
 * One friend relation or user row. userid/nickname/portrait: the asked user; userselfid/nickname2/portrait2: the asking one; action: who acted last (null for friends).
 */
public class FriendRequestBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * id is a separate field from userid and userselfid, and each of the three has its own
	 * accessors.
	 */
	private String id;
	private String userid;
	private String userselfid;
	private String action;
	private String nickname;
	private String nickname2;
	private String portrait;
	private String portrait2;
	/**
	 * flag and mold default to 0 when never set. This class gives them no meaning or range.
	 */
	private int flag;
	private int mold;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserselfid() {
		return userselfid;
	}

	public void setUserselfid(String userselfid) {
		this.userselfid = userselfid;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname2() {
		return nickname2;
	}

	public void setNickname2(String nickname2) {
		this.nickname2 = nickname2;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getPortrait2() {
		return portrait2;
	}

	public void setPortrait2(String portrait2) {
		this.portrait2 = portrait2;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getMold() {
		return mold;
	}

	public void setMold(int mold) {
		this.mold = mold;
	}
}
