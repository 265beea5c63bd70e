/*
 * Holds the values for a request with two alarm slots, each an int (oneclock, twoclock) paired
 * with a time string, plus no, sid and id; fetchUrl returns one fixed service address.
 */
package com.dc.doss.httpclient.request;

public class SetAlarmClockRequest extends BaseRequest {

	private static final long serialVersionUID = 1725834245549516858L;

	/**
	 * Copies each argument into the public field of the same name with no checks, so null strings
	 * pass straight through.
	 */
	public SetAlarmClockRequest(String no, String sid, int oneclock,
			String oneclocktime, int twoclock, String twoclocktime, String id) {
		super();
		this.no = no;
		this.sid = sid;
		this.oneclock = oneclock;
		this.oneclocktime = oneclocktime;
		this.twoclock = twoclock;
		this.twoclocktime = twoclocktime;
		this.id = id;
	}

	@Override
	public String fetchUrl() {
		return "http://apps.vendor.example/cx/app/service.shtml";
	}

	public String no;
	public String sid;
	public int oneclock;
	public String oneclocktime;
	public int twoclock;
	public String twoclocktime;
	public String id;
}
