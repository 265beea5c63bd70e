/*
 * Holds weekly data: fastjson parses the JSON "list" array into WeekResponseBean items through
 * setWeekBeans.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.dc.doss.bean.WeekResponseBean;

import java.util.List;

/**
 * 周数据
 *
 * @ClassName: GetWeekResponse
 */
public class GetWeekResponse extends BaseResponse {
    /**
     * Stays null when the reply has no "list" key.
     */
    public List<WeekResponseBean> weekBeans;

    @JSONField(name = "list")
    public void setWeekBeans(List<WeekResponseBean> weekBeans) {
        this.weekBeans = weekBeans;
    }
}
