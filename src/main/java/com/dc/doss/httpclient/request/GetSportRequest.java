/*
 * Holds device number, signature, page number, page size and a type flag for fetching feed posts
 * from the base address.
 */
package com.dc.doss.httpclient.request;

public class GetSportRequest extends BaseRequest {
	private static final long serialVersionUID = -2825214862868583892L;
	
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;
	/** 当前页 */
	public int curpage;
	/** 页数 */
	public int pagesize;
	/** Y：View.GONE ; N: View.VISIABLE即X按钮隐藏或者不隐藏;
	 *  LT:取接下来靠后的微博信息 ;
	 *  GT:取向前历史的微博信息**/
	 public String type;

    
    /**
     * Unlike the int type of the history requests, type here is a String code.
     */
    public GetSportRequest(String no,String sid,int curpage,int pagesize,String type){
    	this.no=no;
    	this.sid=sid;
    	this.curpage=curpage;
    	this.pagesize=pagesize;
    	this.type=type;
    }
	@Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
