/*
 * Reads the no, msg, SleepCount and StepCount keys as strings and errno as an int into public
 * fields.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;

public class GetCensusResponse extends BaseResponse {

	private static final long serialVersionUID = 7809787628697196744L;

	@JSONField(name = "no")
	public void setNo(String no) {
		this.no = no;
	}

	/**
	 * errno is the same key that BaseResponse binds to setResultCode.
	 */
	@JSONField(name = "errno")
	public void setCode(int code) {
		this.code = code;
	}

	@JSONField(name = "msg")
	public void setMsg(String msg) {
		this.msg = msg;
	}

	@JSONField(name = "SleepCount")
	public void setSleepCount(String sleepCount) {
		SleepCount = sleepCount;
	}

	@JSONField(name = "StepCount")
	public void setStepCount(String stepCount) {
		StepCount = stepCount;
	}

	public String no;
	public int code;
	public String msg;
	public String SleepCount;
	public String StepCount;

}
