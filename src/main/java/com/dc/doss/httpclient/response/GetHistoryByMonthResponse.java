/*
 * Has the same fields and plain setters as GetHistoryByDayResponse: step, sleep, distance,
 * calories, sleeptager, steptager and the id, userid and createtime strings.
 */
package com.dc.doss.httpclient.response;

public class GetHistoryByMonthResponse extends BaseResponse {

	public String id;

	public String step;
	public String deepsleep;
	public String mildsleep;
	public String userid;
	public String distance;
	public String sleeptager;
	public String sleeptime;
	public String steptager;
	public String calories;
	public String createtime;

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setSleeptager(String sleeptager) {
		this.sleeptager = sleeptager;
	}


	public void setSteptager(String steptager) {
		this.steptager = steptager;
	}

	public void setCalories(String calories) {
		this.calories = calories;
	}

	public void setMildsleep(String mildsleep) {
		this.mildsleep = mildsleep;
	}

	public void setDeepsleep(String deepsleep) {
		this.deepsleep = deepsleep;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setSleeptime(String sleeptime) {
		this.sleeptime = sleeptime;
	}

	public void setId(String id) {
		this.id = id;
	}

}
