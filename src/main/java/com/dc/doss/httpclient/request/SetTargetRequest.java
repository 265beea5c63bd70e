/*
 * Holds sleepnum and stepnum as strings, plus no, sid and id, for a request whose fetchUrl returns
 * the same fixed address as the alarm request.
 */
package com.dc.doss.httpclient.request;

public class SetTargetRequest extends BaseRequest {

	private static final long serialVersionUID = 4494596855214795952L;

	public SetTargetRequest(String no, String sid, String sleepnum,
			String stepnum, String id) {
		super();
		this.no = no;
		this.sid = sid;
		this.sleepnum = sleepnum;
		this.stepnum = stepnum;
		this.id = id;
	}

	@Override
	public String fetchUrl() {
		return "http://apps.vendor.example/cx/app/service.shtml";
	}

	public String no;
	public String sid;
	public String sleepnum;
	public String stepnum;
	public String id;

}
