/*
 * Maps the reply keys no, code, msg and id, plus oneclock, oneclocktime, twoclock and
 * twoclocktime, onto public fields, each bound by key through a @JSONField setter.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;

public class GetAlarmClockResponse extends BaseResponse {

	private static final long serialVersionUID = 800538183698746048L;

	@JSONField(name = "no")
	public void setNo(String no) {
		this.no = no;
	}

	/**
	 * code and msg are separate from the inherited errorCode and errorMessage, which BaseResponse
	 * binds to errno and errmsg.
	 */
	@JSONField(name = "code")
	public void setCode(int code) {
		this.code = code;
	}

	@JSONField(name = "msg")
	public void setMsg(String msg) {
		this.msg = msg;
	}

	@JSONField(name = "id")
	public void setId(String id) {
		this.id = id;
	}

	@JSONField(name = "twoclock")
	public void setTwoclock(String twoclock) {
		this.twoclock = twoclock;
	}

	@JSONField(name = "twoclocktime")
	public void setTwoclocktime(String twoclocktime) {
		this.twoclocktime = twoclocktime;
	}

	@JSONField(name = "oneclocktime")
	public void setOneclocktime(String oneclocktime) {
		this.oneclocktime = oneclocktime;
	}

	/**
	 * oneclock and twoclock are strings here, while SetAlarmClockRequest holds them as ints, so
	 * compare with "1" rather than 1.
	 */
	@JSONField(name = "oneclock")
	public void setOneclock(String oneclock) {
		this.oneclock = oneclock;
	}

	public String no;
	public int code;
	public String msg;
	public String id;
	public String twoclock;
	public String twoclocktime;
	public String oneclocktime;
	public String oneclock;

}
