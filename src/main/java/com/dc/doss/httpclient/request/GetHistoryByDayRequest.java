/*
 * Holds device number, signature, a data source type and one date for a single day's history,
 * using the inherited base URL.
 */
package com.dc.doss.httpclient.request;

public class GetHistoryByDayRequest extends BaseRequest {
	
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;
	/** type为0取身管的数据<br>
	 * type为1取腕表的数据  */
	public int type;
	/**String 查询的日期 */
	public String today;

    
    public GetHistoryByDayRequest(String no,String sid,int type,String today){
    	this.no=no;
    	this.sid=sid;
    	this.today=today;
    	this.type=type;


    }
    
}
