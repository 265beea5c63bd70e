/*
 * Holds one calendar cell or range. The single date fields (year, month, day, week) stand beside
 * start and end fields that mark the first and last day of a span. Each part of the date is a
 * separate int, and nothing here checks that the start comes before the end.
 */
package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

/**
 * 日历的一格：type 0 日、1 周、2 月。月份从 0 起；周的 day 是当月第几周
 */
public class DayBean extends BaseBean {
	private int day;
	private int week;
	private int type;
	private int year;
	private int month;
	/**
	 * startyear, startMonth and startDay together give the first day of a span; the end fields
	 * give the last.
	 */
	private int startyear;
	private int endyear;
	private int startDay;
	private int endDay;
	private int startMonth;
	private int endMonth;
	/**
	 * startMonth, endMonth, currentMonth and caloriess have setters only, so this class never
	 * returns their values.
	 */
	private boolean currentMonth;
	/**
	 * Calories are an int while step is a string, so the two are handled differently.
	 */
	private int caloriess;
	private int sleep;
	private String step;

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getStartyear() {
		return startyear;
	}

	public void setStartyear(int startyear) {
		this.startyear = startyear;
	}

	public int getEndyear() {
		return endyear;
	}

	public void setEndyear(int endyear) {
		this.endyear = endyear;
	}

	public int getStartDay() {
		return startDay;
	}

	public void setStartDay(int startDay) {
		this.startDay = startDay;
	}

	public int getEndDay() {
		return endDay;
	}

	public void setEndDay(int endDay) {
		this.endDay = endDay;
	}

	public void setStartMonth(int startMonth) {
		this.startMonth = startMonth;
	}

	public void setEndMonth(int endMonth) {
		this.endMonth = endMonth;
	}

	public void setCurrentMonth(boolean currentMonth) {
		this.currentMonth = currentMonth;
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
