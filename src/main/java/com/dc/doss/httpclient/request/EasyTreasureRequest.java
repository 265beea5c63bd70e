/*
 * Carries only a signature and sends it to the EASY_HOT_EARNINGS address instead of the base one.
 */
package com.dc.doss.httpclient.request;

public class EasyTreasureRequest extends BaseRequest {
	private static final long serialVersionUID = -7992792760045157329L;


	/** mc签名 */
	public String sid;
	
	

	
	public EasyTreasureRequest(String sid) {
		this.sid = sid;
		
	}
	
	
	@Override
	public String fetchUrl() {
		return EASY_HOT_EARNINGS;
	}
}
