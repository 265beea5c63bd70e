/*
 * Holds the image-upload result: fastjson passes the JSON "result" value to getUploadResult, which
 * stores it in imagesUrl.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 上传图片的响应
 *
 */
public class ImageUploadResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;
    public String imagesUrl;
    public String absoluteUrl;

    @JSONField(name = "result")
    public void getUploadResult(String urls) {
        this.imagesUrl = urls;
    }


    /**
     * Has no JSONField annotation, unlike getUploadResult.
     */
    public void getAbsoluUploadResult(String urls) {
        this.absoluteUrl = urls;
    }

}
