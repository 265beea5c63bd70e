/*
 * Holds device number, signature, page number and page size for fetching comments; it inherits
 * fetchUrl, so requests go to the base address.
 */
package com.dc.doss.httpclient.request;

public class CommentmeRequest extends BaseRequest {
	
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;
	/** 当前页 */
	public int curpage;
	/** 页数 */
	public int pagesize;

	/** 微博信息ID **/
	public String msgid;



    public CommentmeRequest(String no,String sid,int curpage,int pagesize){
    	this.no=no;
    	this.sid=sid;
    	this.curpage=curpage;
    	this.pagesize=pagesize;
    	
     
    }
}
