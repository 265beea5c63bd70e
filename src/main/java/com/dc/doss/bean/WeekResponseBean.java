package com.dc.doss.bean;

/**
 * Totals of one week: a month's fields without the month; matched to the request by position.
 */
public class WeekResponseBean extends MonthResponseBean {

	private static final long serialVersionUID = 1L;
}
