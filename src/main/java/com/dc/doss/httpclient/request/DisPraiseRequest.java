/*
 * Holds device number, signature and the message ID whose praise is withdrawn; the URL is
 * inherited from BaseRequest.
 */
package com.dc.doss.httpclient.request;

public class DisPraiseRequest extends BaseRequest {
	private static final long serialVersionUID = 8911312911137135636L;
	/** 设备号 */
	public String no;
	/** mc签名 */
	public String sid;
	
	/** 微博信息ID */
	public String msgid;

	public DisPraiseRequest(String no, String sid, String msgid) {
		this.no = no;
		this.sid = sid;
		this.msgid=msgid;
	}

}
