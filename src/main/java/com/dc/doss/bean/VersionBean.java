/*
 * Public fields describing an app version: id, version number, download URL, description,
 * frequency, local file path, size, date and a force flag.
 */
package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

public class VersionBean extends BaseBean {
	
	/**
	 * isForce is a plain int; nothing here checks it against this constant.
	 */
	public static final int FORCE = 1;
	
	private static final long serialVersionUID = -5850450324697965706L;

	public int id;
	public int versionNo;

	public String downLoadUrl;

	public String description;

	public int frequency;

	public String filePathLocal;
	public int apkSize;
	public String versionDate;
	public int isForce;
	

}
