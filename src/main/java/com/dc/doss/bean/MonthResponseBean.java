/*
 * Holds one month's summary: a month label, calories and sleep as ints, and steps as a string,
 * through getters and setters.
 */
package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

public class MonthResponseBean extends BaseBean {
	private String month;
	private int caloriess;
	private int sleep;
	private String step;

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public int getCaloriess() {
		return caloriess;
	}

	public void setCaloriess(int caloriess) {
		this.caloriess = caloriess;
	}

	public int getSleep() {
		return sleep;
	}

	public void setSleep(int sleep) {
		this.sleep = sleep;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

}
