package com.dc.doss.httpclient.request;

public class CommentRequest extends BaseRequest {
	
	/**String 设备号 */
	public String no;
	/**String 签名 */
	public String sid;
	/**String 被回复人的ID */
	public String replyuserid;
	/**String 内容 */
	public String content;
	/**String 被回复的微博ID */
	public String msgid;



    public CommentRequest(String no,String sid,String replyuserid,String content,String msgid){
    	this.no=no;
    	this.sid=sid;
    	this.replyuserid=replyuserid;
    	this.content=content;
    	this.msgid=msgid;
    }
}
