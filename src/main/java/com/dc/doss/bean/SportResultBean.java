/*
 * Holds one day's step, distance, calorie and sleep figures as strings, together with two boolean
 * flags. Callers parse the strings, and nothing here computes or validates a value.
 */
package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

/**
 * One day of records: steps and sleep. All values are strings; steptager and sleeptager are fractions of the targets ("0.75" = 75 %). check and steps are set on the phone only.
 */
public class SportResultBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userid;
	private String createtime;
	/**
	 * step and distance are the day's totals as strings, so for example "8000" must be parsed
	 * before it is compared.
	 */
	private String step;
	private String distance;
	private String calories;
	/**
	 * deepsleep, mildsleep and sleeptime are separate strings, and this class does not keep them
	 * consistent with each other.
	 */
	private String deepsleep;
	private String mildsleep;
	private String sleeptime;
	private String steptager;
	private String sleeptager;
	/**
	 * check and steps default to false. steps is a boolean that is separate from the string field
	 * step.
	 */
	private boolean check;
	private boolean steps;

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

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCalories() {
		return calories;
	}

	public void setCalories(String calories) {
		this.calories = calories;
	}

	public String getDeepsleep() {
		return deepsleep;
	}

	public void setDeepsleep(String deepsleep) {
		this.deepsleep = deepsleep;
	}

	public String getMildsleep() {
		return mildsleep;
	}

	public void setMildsleep(String mildsleep) {
		this.mildsleep = mildsleep;
	}

	public String getSleeptime() {
		return sleeptime;
	}

	public void setSleeptime(String sleeptime) {
		this.sleeptime = sleeptime;
	}

	public String getSteptager() {
		return steptager;
	}

	public void setSteptager(String steptager) {
		this.steptager = steptager;
	}

	public String getSleeptager() {
		return sleeptager;
	}

	public void setSleeptager(String sleeptager) {
		this.sleeptager = sleeptager;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isSteps() {
		return steps;
	}

	public void setSteps(boolean steps) {
		this.steps = steps;
	}
}
