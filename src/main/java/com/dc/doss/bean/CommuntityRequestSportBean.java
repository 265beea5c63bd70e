/*
 * Holds one community post: author fields, message and times, sport figures, a type code, and
 * nested lists of comments and likes. All values are stored as given, with no parsing.
 */
package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

import java.util.List;

/**
 * One post of the community feed. subjecttype: 1 sport, 2 music, 3 feeling. pubdate holds a number (minutes ago, see the adapter). praise is set on the phone only.
 */
public class CommuntityRequestSportBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String msgid;
	private String nickname;
	private String portrait;
	private String message;
	private String createtime;
	private String pubdate;
	/**
	 * walkertime, step, calories and distance are strings, so callers must parse them before doing
	 * arithmetic.
	 */
	private String walkertime;
	private String step;
	private String calories;
	private String distance;
	/**
	 * If this is never set it keeps the int default 0, which matches none of the three type codes
	 * listed above.
	 */
	private int subjecttype;
	/**
	 * Both lists stay null until their setters run, so readers must handle null as well as empty.
	 */
	private List<CommentRequestBean> plList;
	private List<LikeBean> likeList;
	/**
	 * A boolean defaulting to false when never set; the setter replaces it.
	 */
	private boolean praise;

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getWalkertime() {
		return walkertime;
	}

	public void setWalkertime(String walkertime) {
		this.walkertime = walkertime;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getCalories() {
		return calories;
	}

	public void setCalories(String calories) {
		this.calories = calories;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getSubjecttype() {
		return subjecttype;
	}

	public void setSubjecttype(int subjecttype) {
		this.subjecttype = subjecttype;
	}

	public List<CommentRequestBean> getPlList() {
		return plList;
	}

	public void setPlList(List<CommentRequestBean> plList) {
		this.plList = plList;
	}

	public List<LikeBean> getLikeList() {
		return likeList;
	}

	public void setLikeList(List<LikeBean> likeList) {
		this.likeList = likeList;
	}

	public boolean isPraise() {
		return praise;
	}

	public void setPraise(boolean praise) {
		this.praise = praise;
	}
}
