/*
 * Holds the login reply: fastjson maps "sid" to sessionId, and "code", "msg", "portrait" and "id"
 * to userid, each through an annotated setter. As a result, the setter names do not always match
 * the fields they fill.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 登陆
 *
 * @ClassName: LoginResponse
 * @Description:登陆
 */
public class LoginResponse extends BaseResponse {
    private static final long serialVersionUID = -8694273353389151710L;
    public String sessionId;
    public String msg;
    public int code;
    public String userid;
    public String portrait;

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

    @JSONField(name = "portrait")
    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    /**
     * The JSON key is "id", and the value is kept as a string in userid.
     */
    @JSONField(name = "id")
    public void setUserid(String Id) {
        this.userid = Id;
    }

}
