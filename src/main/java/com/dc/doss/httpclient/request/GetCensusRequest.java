/*
 * Carries just the device number and signature for a statistics query, and returns the shared base
 * address as its URL.
 */
package com.dc.doss.httpclient.request;

public class GetCensusRequest extends BaseRequest {
	private static final long serialVersionUID = 4027291818928849272L;
	
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;

    
    public GetCensusRequest(String no,String sid){
    	this.no=no;
    	this.sid=sid;
    }
    
    @Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
