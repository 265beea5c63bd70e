/*
 * Holds one step upload of distance, step, calories and today strings with no and sid; like the
 * sleep upload, it keeps BaseRequest's fetchUrl.
 */
package com.dc.doss.httpclient.request;

public class UploadStepsRequest extends BaseRequest {

	public UploadStepsRequest(String no, String sid, String distance,
			String step, String calories, String today) {
		super();
		this.no = no;
		this.sid = sid;
		this.distance = distance;
		this.step = step;
		this.calories = calories;
		this.today = today;
	}

	public String no;
	public String sid;
	public String distance;
	public String step;
	public String calories;
	public String today;

}
