/*
 * Holds device number, signature, a service ID string, an int operation type and a city for
 * publishing or removing a service; the URL is inherited.
 */
package com.dc.doss.httpclient.request;

public class PublishServiceRequest extends BaseRequest {
	private static final long serialVersionUID = -2419504650833364293L;
	/** 手机设备号 */
	public String no;
	/** mc签名 */
	public String sid;
	/** 提供的服务 1 : 发起运动  2 : 发起骑行 */
	public String serviceid;
	/** 发服务或删除服务的操作类型 **/
	public int type;
	/** 城市**/
	public String city;


	public PublishServiceRequest(String no, String sid, String serviceid, int type, String city) {
		this.no = no;
		this.sid = sid;
		this.serviceid = serviceid;
		this.type = type;
		this.city =city;
	}

}
