/*
 * Holds one sleep upload of mildsleep, deepsleep, sleeptime and today strings with no and sid;
 * fetchUrl is not overridden, so whatever BaseRequest supplies applies.
 */
package com.dc.doss.httpclient.request;

public class UploadSleepRequest extends BaseRequest {

	public UploadSleepRequest(String no, String sid, String mildsleep,
			String deepsleep, String sleeptimeString, String today) {
		super();
		this.no = no;
		this.sid = sid;
		this.mildsleep = mildsleep;
		this.deepsleep = deepsleep;
		this.sleeptime = sleeptimeString;
		this.today = today;
	}

	public String no;
	public String sid;
	public String mildsleep;
	public String deepsleep;
	public String sleeptime;
	public String today;
}
