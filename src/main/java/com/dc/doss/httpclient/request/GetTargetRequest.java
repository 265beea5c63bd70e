/*
 * Carries only the device number and signature for fetching the user's goal, and returns the
 * shared base address.
 */
package com.dc.doss.httpclient.request;

public class GetTargetRequest extends BaseRequest {
	private static final long serialVersionUID = 216529573334337910L;
	
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;

    
    public GetTargetRequest(String no,String sid){
    	this.no=no;
    	this.sid=sid;
    	
    }
    
    @Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
