/*
 * Holds one community feed entry: a message, a praise flag, a list of praising names, a comment
 * list, a send time, an attached sport record and an int type. Fields are reached through getters
 * and setters, and the class is Serializable.
 */
package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendCommunityBean extends BaseBean implements Serializable {
	/**
	 * Two named type values; setType accepts any int and does not check it against them.
	 */
	public static final int TYPE_SPORT_DATA = 0;
	public static final int TYPE_FEEL_DATA = 1;
	/**
	 * Fixed so that serialized instances stay readable after the class changes; altering it makes
	 * older serialized data fail to load.
	 */
	private static final long serialVersionUID = -6868942927325491380L;

	private FriendCommunityMsgBean communityMsgBean;
	private boolean isPraise;
	private ArrayList<String> praises;
	private ArrayList<CommentBean> commentBeans;
	private String sendTime;
	private SportBean sportBean;
	private int type;

	

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public ArrayList<String> getPraises() {
		return praises;
	}

	/**
	 * The list is stored as passed, not copied, so later changes by the caller show through
	 * getPraises.
	 */
	public void setPraises(ArrayList<String> praises) {
		this.praises = praises;
	}

	public ArrayList<CommentBean> getCommentBeans() {
		return commentBeans;
	}

	public void setCommentBeans(ArrayList<CommentBean> commentBeans) {
		this.commentBeans = commentBeans;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public FriendCommunityMsgBean getCommunityMsgBean() {
		return communityMsgBean;
	}

	public void setCommunityMsgBean(FriendCommunityMsgBean communityMsgBean) {
		this.communityMsgBean = communityMsgBean;
	}

	public SportBean getSportBean() {
		return sportBean;
	}

	public void setSportBean(SportBean sportBean) {
		this.sportBean = sportBean;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
