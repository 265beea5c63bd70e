/*
 * Holds device number, signature, a data source type and a start and end date for a week of
 * history; the URL comes from BaseRequest.
 */
package com.dc.doss.httpclient.request;

public class GetHistoryByWeekRequest extends BaseRequest {
	
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;
	/** type为0取身管的数据<br>
	 * type为1取腕表的数据 */
	public int type;
	/**String 查询的开始日期 */
	public String startdate;
	/**String 查询的结束日期 */
	public String enddate;

    
    public GetHistoryByWeekRequest(String no,String sid,int type,String startdate,String enddate){
    	this.no=no;
    	this.sid=sid;
    	this.startdate=startdate;
    	this.enddate=enddate;
    	this.type=type;


    }
    
}
