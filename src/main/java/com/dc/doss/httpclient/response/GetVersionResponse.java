/*
 * Parses the latest-version reply: fastjson hands the JSON "result" object to setVersionBean as a
 * VersionBean, and toString adds it to the inherited mBuilder text.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.dc.doss.bean.VersionBean;

/**
 * 获取最新版本信息
 *
 * @ClassName: GetVersionResponse
 */
public class GetVersionResponse extends BaseResponse {

    private static final long serialVersionUID = 4891067797237418729L;
    public VersionBean versionBean;

    public GetVersionResponse() {
        super();
        this.debug_data_order = 8;
    }

    @JSONField(name = "result")
    public void setVersionBean(VersionBean versionBean) {
        this.versionBean = versionBean;
    }

    @Override
    public String toString() {
        super.toString();
        // Appends after super.toString() has run, and writes an empty value rather than calling
        // toString on a null versionBean.
        return mBuilder.append("versionBean:").append(null != versionBean ? versionBean.toString() : "").toString();
    }
}
