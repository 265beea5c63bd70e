/*
 * Holds device number, signature, a data source type and the month to query for monthly history,
 * using the inherited base URL.
 */
package com.dc.doss.httpclient.request;

public class GetHistoryByMonthRequest extends BaseRequest {
	
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;
	/** type为0取身管的数据<br>
	 * type为1取腕表的数据 */
	public int type;
	/**String 查询的月 */
	public String month;

    
    public GetHistoryByMonthRequest(String no,String sid,int type,String month){
    	this.no=no;
    	this.sid=sid;
    	this.month=month;
    	this.type=type;


    }
    
}
