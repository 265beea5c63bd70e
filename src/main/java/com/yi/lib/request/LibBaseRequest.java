package com.yi.lib.request;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * Base of every request. The body is the JSON object of the subclass's public fields.
 */
public abstract class LibBaseRequest implements ILibRequest, Serializable {

	private static final long serialVersionUID = 1L;

	/** false skips the network and reads the local DB */
	public boolean isRequestNetwork = true;

	/** true reads the cache only */
	public boolean isRequestFromCache;

	public LibBaseRequest() {
	}

	public LibBaseRequest(boolean isRequestNetwork) {
		this.isRequestNetwork = isRequestNetwork;
	}

	public abstract String fetchUrl();

	/**
	 * Keys are the public field names; null fields are left out.
	 */
	public String fetchPost() {
		return JSON.toJSONString(this);
	}

	@Override
	public String toString() {
		return fetchUrl() + " " + fetchPost();
	}
}
