/*
 * Holds device number, signature and paging values for the user's own community posts; unlike the
 * general community request it takes no city filter.
 */
package com.dc.doss.httpclient.request;

public class GetMyCommunityResquest extends BaseRequest {
	private static final long serialVersionUID = 4713157691745418379L;
	
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;
	/** 当前页 */
	public int curpage;
	/** 页数 */
	public int pagesize;

   
    
    public GetMyCommunityResquest(String no,String sid,int curpage,int pagesize){
    	this.no=no;
    	this.sid=sid;
    	this.curpage=curpage;
    	this.pagesize=pagesize;
     
    }

    @Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
