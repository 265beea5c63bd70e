/*
 * Holds the avatar-update reply: fastjson stores "errno" in code, "errmsg" in msg, "no" as an int,
 * and the new "portrait" value as a string.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 修改头像
 *
 * @ClassName: UpdateHeadResponse
 */
public class UpdateHeadResponse extends BaseResponse {
    private static final long serialVersionUID = -8837461076350535672L;
    public int code;
    public String msg;
    public int no;
    public String portrait;

    /**
     * Here code carries the server's errno, whereas in LoginResponse code comes from the "code"
     * key.
     */
    @JSONField(name = "errno")
    public void setCode(int code) {
        this.code = code;
    }

    @JSONField(name = "errmsg")
    public void setMsgBean(String msg) {
        this.msg = msg;
    }

    @JSONField(name = "no")
    public void setNo(int no) {
        this.no = no;
    }

    @JSONField(name = "portrait")
    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
