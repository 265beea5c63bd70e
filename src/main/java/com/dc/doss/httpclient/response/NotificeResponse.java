/*
 * Holds message-box notices: fastjson turns the JSON "list" array into NoticeBean items and stores
 * "no", "errmsg" and "errno" through separate annotated setters.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.dc.doss.bean.NoticeBean;

import java.util.List;

/**
 * 消息盒子
 *
 * @ClassName: NotificeResponse
 */
public class NotificeResponse extends BaseResponse {
    private static final long serialVersionUID = -6864205692541360526L;

    public List<NoticeBean> datalist;
    public String no;
    public String msg;
    public int errno;


    @JSONField(name = "no")
    public void setNo(String no) {
        this.no = no;
    }

    /**
     * The "errmsg" key lands in msg, whereas ModifyPasswordResponse keeps it in a field named
     * errmsg.
     */
    @JSONField(name = "errmsg")
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @JSONField(name = "errno")
    public void setErrno(int errno) {
        this.errno = errno;
    }

    @JSONField(name = "list")
    public void setDatalist(List<NoticeBean> datalist) {
        this.datalist = datalist;
    }
}
