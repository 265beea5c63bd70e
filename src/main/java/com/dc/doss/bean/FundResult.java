/*
 * One page of sport records with its page, total and size counters.
 */
package com.dc.doss.bean;

import java.util.List;

public class FundResult {
	
	public int page;
	public int total;
	public int size;
	public List<SportBean> datalist;
}
