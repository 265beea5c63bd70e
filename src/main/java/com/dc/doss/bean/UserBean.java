/*
 * Holds the signed-in user's profile. Its fields are public, so code can read them directly or go
 * through the accessors. Body values are ints, while the two step lengths are strings.
 */
package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

/**
 * 当前登录用户（Constants.userBean），字段既可直接读也可经存取方法读写
 */
public class UserBean extends BaseBean {

	/**
	 * sessionId stays null until set, and nothing here clears it.
	 */
	public String sessionId;
	public String userid;
	public String userName;
	public String nickName;
	public String headImageUrl;
	/**
	 * city and province start as empty strings, so they are not null unless a caller sets null.
	 */
	public String city = "";
	public String province = "";
	/**
	 * height, age, weight and sex default to 0. age, weight and sex have setters but no getters,
	 * so they are read through the public fields.
	 */
	public int height;
	/**
	 * The walking and running step lengths are strings, and callers must parse them.
	 */
	public String walkStepLength;
	public String runStepLength;
	public int age;
	public int weight;
	public int sex;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getWalkStepLength() {
		return walkStepLength;
	}

	public void setWalkStepLength(String walkStepLength) {
		this.walkStepLength = walkStepLength;
	}

	public String getRunStepLength() {
		return runStepLength;
	}

	public void setRunStepLength(String runStepLength) {
		this.runStepLength = runStepLength;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
