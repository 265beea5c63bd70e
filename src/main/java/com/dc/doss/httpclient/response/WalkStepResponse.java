package com.dc.doss.httpclient.response;

/**
 * Reply to the stride lengths (105) and to the profile edit (116); key code fills code.
 */
public class WalkStepResponse extends BaseResponse {
	public int code;
}
