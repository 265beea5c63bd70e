/*
 * Carries just the device number and signature for a step data query, with the shared base address
 * as its URL.
 */
package com.dc.doss.httpclient.request;

public class GetWalkSetpRequest extends BaseRequest {
	private static final long serialVersionUID = 6858666666904745743L;
	
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;


    
    public GetWalkSetpRequest(String no,String sid){
    	this.no=no;
    	this.sid=sid;
    }
    @Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
