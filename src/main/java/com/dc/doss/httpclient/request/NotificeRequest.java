/*
 * Carries device number and signature for a notification query, and returns the shared base
 * address.
 */
package com.dc.doss.httpclient.request;

public class NotificeRequest extends BaseRequest {
	private static final long serialVersionUID = 8810008774365795516L;
	
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;

	
	public NotificeRequest(String no,String sid) {
		this.no = no;
		this.sid = sid;
	}
	
	
	@Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
