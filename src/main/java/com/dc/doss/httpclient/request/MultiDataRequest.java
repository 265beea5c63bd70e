/*
 * Carries arrays of files and their matching names for upload, with the base address as target.
 */
package com.dc.doss.httpclient.request;

import java.io.File;

/**
 * 上传文件的请求
 * 
 * 
 */
public class MultiDataRequest extends BaseRequest {
	/** 用于发送多个文件的字段 */
	public File[] files;
	/** 文件对应的名字的数组 */
	public String fileNames[];
	
	@Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
