/*
 * Holds one day's record: a creation time string, sleep time and calories as ints, and the step
 * value kept as a string, through getters and setters.
 */
package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

public class DayResponseBean extends BaseBean {
	private String createtime;
	private int sleeptime;
	private int calories;
	/**
	 * Unlike the int fields, the step value is text.
	 */
	private String step;

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getSleeptime() {
		return sleeptime;
	}

	public void setSleeptime(int sleeptime) {
		this.sleeptime = sleeptime;
	}

	public int getCalories() {
		return calories;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

}
