/*
 * Receives step data fetched from the network: each annotated setter maps one JSON key, with
 * "errno" and "errmsg" landing in code and msg, and the run and walk step lengths kept as strings.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 网络获取步数
 */
public class GetWalkSetpResponse extends BaseResponse {
    private static final long serialVersionUID = -229144407513813292L;
    public String no;
    public int code;
    public String msg;
    public String runStepLength;
    public String walkStepLength;

    @JSONField(name = "no")
    public void setNo(String no) {
        this.no = no;
    }

    /**
     * The JSON "errno" value is stored in the field named code, so code holds an error number, not
     * a step value.
     */
    @JSONField(name = "errno")
    public void setCode(int code) {
        this.code = code;
    }

    @JSONField(name = "errmsg")
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @JSONField(name = "runStepLength")
    public void setRunStepLength(String runStepLength) {
        this.runStepLength = runStepLength;
    }

    @JSONField(name = "walkStepLength")
    public void setWalkStepLength(String walkStepLength) {
        this.walkStepLength = walkStepLength;
    }
}
