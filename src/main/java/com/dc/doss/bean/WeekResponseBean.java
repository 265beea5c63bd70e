package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

/**
 * Totals of one week; no date, matched to the request by position.
 */
public class WeekResponseBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private int caloriess;
	private int sleep;
	private String step;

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
