/*
 * Holds device number, signature, an int post type, a message and a city for publishing a post to
 * the base address.
 */
package com.dc.doss.httpclient.request;

public class PublishMusicResquest extends BaseRequest {
	
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;
	/** 0为发跑步,1为发骑车  */
	public int type;
	/**String 当前位置 */
	public String city;
	/**String 内容 */
	public String msg;


	
    /**
     * msg comes before city here.
     */
    public PublishMusicResquest(String no,String sid,int type,String msg,String city){
    	this.no=no;
    	this.sid=sid;
    	this.msg=msg;
    	this.type=type;
    	this.city=city;
    	
   }
    @Override
	public String fetchUrl() {
		return BASE_REQUEST;
	}
}
