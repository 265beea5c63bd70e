/*
 * Holds the query type and week for weekly data via the inherited URL; its constructor takes sid
 * before no.
 */
package com.dc.doss.httpclient.request;

public class GetWeekRequest extends BaseRequest {
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;
	/** 查询类型 */
	public int type;
	/** 被查询的周 */
	public String week;

    
    public GetWeekRequest(String sid,String no,int type,String week){
    	this.week=week;
    	this.no=no;
    	this.sid=sid;
    	this.type=type;

    }
    
}
