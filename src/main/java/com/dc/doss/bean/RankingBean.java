/*
 * One ranking entry: nickname, int step count, portrait string, num, id, and an isMy flag, each
 * with a getter and setter.
 */
package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

public class RankingBean extends BaseBean {

	private String nickname;
	private int step;
	private String portrait;
	private int num;
	private String id;
	private boolean isMy;
	/**
	 * The isMy/setMy pair follows boolean bean naming, so bean introspection sees a property named
	 * "my".
	 */
	public boolean isMy() {
		return isMy;
	}

	public void setMy(boolean isMy) {
		this.isMy = isMy;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
