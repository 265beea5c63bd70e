/*
 * Builds a MultiDataRequest that names one file by filePath and carries the no and sid strings.
 */
package com.dc.doss.httpclient.request;

import java.io.File;

public class UpdateHeadRequest extends MultiDataRequest {

	private static final long serialVersionUID = -4400219636184057795L;

	public UpdateHeadRequest(String no, String sid, String filePath) {
		super();
		this.no = no;
		this.sid = sid;
		this.filePath = filePath;
		// The inherited files and fileNames arrays get one entry each; new File only wraps the
		// path, so a missing file goes unnoticed here, while a null filePath throws
		// NullPointerException.
		files = new File[1];
		files[0] = new File(filePath);
		fileNames = new String[] { "aa" };
	}

	@Override
	public String fetchUrl() {
		return "http://apps.vendor.example/cx/app/service.shtml";

	}

	public String no;
	public String sid;
	public String filePath;

}
