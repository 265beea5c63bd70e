/*
 * Holds one city entry, made of a record number and a name, which callers fill through setters.
 */
package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

/**
 * city.db 里 city 表的一行
 */
public class City extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * recNo has a setter but no getter in this class.
	 */
	private int recNo;
	private String name;

	public void setRecNo(int recNo) {
		this.recNo = recNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
