/*
 * Holds device number, signature, page number and page size for listing replies, relying on the
 * URL inherited from BaseRequest.
 */
package com.dc.doss.httpclient.request;

public class MyReplayRequest extends BaseRequest {
	
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;
	/** 当前页 */
	public int curpage;
	/** 页数 **/
	public int pagesize;





    public MyReplayRequest(String no,String sid,int curpage,int pagesize){
    	this.no=no;
    	this.sid=sid;
    	this.curpage=curpage;
    	this.pagesize=pagesize;
     
    }
}
