/*
 * Carries the current version code and targets GET_VERSION_REQUEST.
 */
package com.dc.doss.httpclient.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 获取最新版本的请求
 * 
 * 
 * 
 */
public class GetVersionRequest extends BaseRequest {
	private static final long serialVersionUID = -7992792760045157329L;
	
	public String	versionCode;
	

	
	public GetVersionRequest(String versionCode) {
		this.versionCode = versionCode;
		
	}
	
	
	@Override
	public String fetchUrl() {
		// Encodes the device model with ISO-8859-1; if that charset is unsupported it only prints
		// a stack trace, and the same URL is returned either way.
		try {
			URLEncoder.encode(android.os.Build.MODEL, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return GET_VERSION_REQUEST;
	}
}
