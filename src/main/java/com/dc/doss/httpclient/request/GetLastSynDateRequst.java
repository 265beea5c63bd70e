/*
 * Carries device number and signature to ask for the last sync date.
 */
package com.dc.doss.httpclient.request;

public class GetLastSynDateRequst extends BaseRequest {
	
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;

    
    public GetLastSynDateRequst(String no,String sid){
    	this.no=no;
    	this.sid=sid;
    	
    }
    
}
