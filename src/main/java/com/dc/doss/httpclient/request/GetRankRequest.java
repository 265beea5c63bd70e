/*
 * Holds device number, signature, a city, page number and page size for a ranking query; it
 * inherits the base URL.
 */
package com.dc.doss.httpclient.request;

public class GetRankRequest extends BaseRequest {
	
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;
	/**String 城市 */
	public String city;
	/** 当前页 */
	public int curpage;
	/** 页数 */
	public int pagesize;

    
    public GetRankRequest(String no,String sid,String city,int curpage,int pagesize){
    	this.no=no;
    	this.sid=sid;
    	this.city=city;
    	this.curpage=curpage;
    	this.pagesize=pagesize;
     
    }
}
