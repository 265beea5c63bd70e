/*
 * Holds the query type and month for monthly data, with the inherited URL; its constructor takes
 * sid before no.
 */
package com.dc.doss.httpclient.request;

public class GetMonthRequest extends BaseRequest {
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;
	/** 查询类型 */
	public int type;
	/** 被查询的月 */
	public String month;

    
    public GetMonthRequest(String sid,String no,int type,String month){
    	this.month=month;
    	this.no=no;
    	this.sid=sid;
    	this.type=type;
    
    }
    
}
