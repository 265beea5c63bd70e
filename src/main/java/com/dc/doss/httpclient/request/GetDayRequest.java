/*
 * Holds a date range and query type for fetching daily data, sent to the inherited base address.
 */
package com.dc.doss.httpclient.request;

public class GetDayRequest extends BaseRequest {
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;
	/** 查询类型 */
	public int type;
	/** 查询的开始日期 */  
	public String startdate;
	/** 查询的结束日期 */
	public String enddate;



    /**
     * Takes sid before no, the reverse of most sibling constructors.
     */
    public GetDayRequest(String sid,String no,int type,String startdate,String enddate){
    	this.startdate=startdate;
    	this.enddate=enddate;
    	this.no=no;
    	this.sid=sid;
    	this.type=type;
    
    }
    
}
