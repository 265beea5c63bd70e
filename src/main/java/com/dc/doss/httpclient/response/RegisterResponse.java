/*
 * Holds the registration reply: fastjson maps "id", "sid", "code", "msg" and "no" onto the fields,
 * with "sid" going to sessionId through setVersionBean, and with code and no read as ints.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 注册
 *
 */
public class RegisterResponse extends BaseResponse {
    private static final long serialVersionUID = -8694273353389151710L;
    public String id;
    public String sessionId;
    public String msg;
    public int no;
    public int code;

    @JSONField(name = "id")
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Despite its name, this setter stores the session id taken from "sid".
     */
    @JSONField(name = "sid")
    public void setVersionBean(String sessionId) {
        this.sessionId = sessionId;
    }

    @JSONField(name = "code")
    public void setCodeBean(int code) {
        this.code = code;
    }

    @JSONField(name = "msg")
    public void setMsgBean(String msg) {
        this.msg = msg;
    }

    @JSONField(name = "no")
    public void setNo(int no) {
        this.no = no;
    }

}
