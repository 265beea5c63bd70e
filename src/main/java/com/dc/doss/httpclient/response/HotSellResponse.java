/*
 * Parses the hot-selling fund reply: the JSON "result" object becomes a FundResult and "code" a
 * string, each through its annotated setter. toString appends datalist, formatted by ToolUtils, to
 * the inherited mBuilder after super.toString() runs.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.dc.doss.bean.FundResult;
import com.dc.doss.bean.SportBean;
import com.yi.lib.utils.ToolUtils;

import java.util.List;

/**
 * 热销基金
 *
 * @ClassName: HotSellResponse
 */
public class HotSellResponse extends BaseResponse {

    private static final long serialVersionUID = -4141630547760809952L;
    public List<SportBean> datalist;
    public FundResult fundResult;
    public String code;

    public HotSellResponse() {
        super();

    }

    /**
     * Maps the "result" key to fundResult, despite the method's name.
     */
    @JSONField(name = "result")
    public void setDatalistBean(FundResult fundResult) {
        this.fundResult = fundResult;
    }

    @JSONField(name = "code")
    public void setCodeBean(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        super.toString();
        return mBuilder.append("fbList:").append(ToolUtils.arrayListToString(datalist)).toString();
    }
}
