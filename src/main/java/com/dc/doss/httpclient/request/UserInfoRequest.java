/*
 * Carries only the no, sid and id strings for a request whose fetchUrl returns the shared fixed
 * address.
 */
package com.dc.doss.httpclient.request;

public class UserInfoRequest extends BaseRequest {

	private static final long serialVersionUID = -3592671671113162180L;

	public UserInfoRequest(String no, String sid, String id) {
		super();
		this.no = no;
		this.sid = sid;
		this.id = id;
	}

	@Override
	public String fetchUrl() {
		return "http://apps.vendor.example/cx/app/service.shtml";
	}

	public String no;
	public String sid;
	public String id;
}
