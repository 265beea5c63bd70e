/*
 * Holds walkStepLength and runStepLength strings with no, sid and id for a request aimed at the
 * shared fixed address.
 */
package com.dc.doss.httpclient.request;

public class WalkStepRequest  extends BaseRequest{
	private static final long serialVersionUID = 2814710255463523567L;

	/**
	 * The parameters take walk before run, but the fields are declared run first, so callers must
	 * follow this constructor's order.
	 */
	public WalkStepRequest(String no, String sid, String walkStepLength, String runStepLength, String id) {
		super();
		this.no = no;
		this.sid = sid;
		this.walkStepLength=walkStepLength;
		this.runStepLength = runStepLength;
		this.id = id;
	}

	@Override
	public String fetchUrl() {
		return "http://apps.vendor.example/cx/app/service.shtml";
	}

	public String no;
	public String sid;
	public String runStepLength;
	public String walkStepLength;
	public String id;

}
