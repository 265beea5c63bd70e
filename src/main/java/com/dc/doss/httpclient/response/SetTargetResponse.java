package com.dc.doss.httpclient.response;

/**
 * Reply to the step target (127); key code fills code.
 */
public class SetTargetResponse extends BaseResponse {
	public int code;
}
