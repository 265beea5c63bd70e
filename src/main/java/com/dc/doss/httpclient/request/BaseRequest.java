/*
 * Abstract parent of these requests: forwards an optional network flag to the library base class
 * and makes BASE_REQUEST the default URL.
 */
package com.dc.doss.httpclient.request;

import com.yi.lib.request.LibBaseRequest;

/**
 * 基类请求
 * 
 * 
 */
public abstract class BaseRequest extends LibBaseRequest implements IRequest {
	private static final long serialVersionUID = 5561138003630664433L;

	public BaseRequest() {
		super();
	}

	public BaseRequest(boolean isRequestNetwork) {
		super(isRequestNetwork);
	}

	@Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
