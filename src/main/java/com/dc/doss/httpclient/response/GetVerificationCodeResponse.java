/*
 * Holds the reply to a verification-code request: fastjson passes the JSON "code" value to the
 * annotated setter, which stores it in code.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 获取验证码
 *
 * @ClassName: GetVerificationCodeResponse
 */
public class GetVerificationCodeResponse extends BaseResponse {
    private static final long serialVersionUID = -8694273353389151710L;
    public String code;

    @JSONField(name = "code")
    public void setVersionBean(String code) {
        this.code = code;
    }

}
