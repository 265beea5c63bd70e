/*
 * Reads no, code, msg and id plus the int keys sleepnum and stepnum into public fields through
 * @JSONField setters.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;

public class GetTargetResponse extends BaseResponse {

	private static final long serialVersionUID = 2274387256778100854L;

	@JSONField(name = "no")
	public void setNo(String no) {
		this.no = no;
	}

	@JSONField(name = "code")
	public void setCode(int code) {
		this.code = code;
	}

	@JSONField(name = "msg")
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * sleepnum and stepnum are ints here, while SetTargetRequest holds them as strings, so convert
	 * when moving values between the two.
	 */
	@JSONField(name = "sleepnum")
	public void setSleepnum(int sleepnum) {
		this.sleepnum = sleepnum;
	}

	@JSONField(name = "stepnum")
	public void setStepnum(int stepnum) {
		this.stepnum = stepnum;
	}

	@JSONField(name = "id")
	public void setId(String id) {
		this.id = id;
	}

	public String no;
	public int code;
	public String msg;
	public int sleepnum;
	public int stepnum;
	public String id;

}
