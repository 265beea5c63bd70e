/*
 * Holds the change-password reply: fastjson fills errno, no and errmsg from the JSON keys of the
 * same names, with errno read as an int.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 修改密码
 *
 * @ClassName: ModifyPasswordResponse
 */
public class ModifyPasswordResponse extends BaseResponse {

    private static final long serialVersionUID = -8694273353389151710L;

    public String errmsg;
    /**
     * Stays 0 when the reply omits "errno", because fastjson then never calls setErrno.
     */
    public int errno;
    public String no;

    @JSONField(name = "errno")
    public void setErrno(int errno) {
        this.errno = errno;
    }

    @JSONField(name = "no")
    public void setNo(String no) {
        this.no = no;
    }

    @JSONField(name = "errmsg")
    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
