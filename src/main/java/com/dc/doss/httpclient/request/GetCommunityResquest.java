/*
 * Holds the device number, signature, page number and page size, and a city filter for listing
 * community posts; fetchUrl is inherited from BaseRequest, so the base address applies.
 */
package com.dc.doss.httpclient.request;

public class GetCommunityResquest extends BaseRequest {
	private static final long serialVersionUID = 4713157691745418379L;
	
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;
	/** 当前页 */
	public int curpage;
	/** 页数 */
	public int pagesize;
	/**取全部运动圈传的city=ALL；传了指定的city获取指定的省或市全部运动圈 **/
	public String city;

    
    public GetCommunityResquest(String no,String sid,int curpage,int pagesize,String city){
    	this.no=no;
    	this.sid=sid;
    	this.curpage=curpage;
    	this.pagesize=pagesize;
    	this.city=city;
    }
}
