/*
 * Holds the list of my replies: fastjson parses the JSON "list" array into CommentRequestBean
 * items through setCommentRequestBeans.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.dc.doss.bean.CommentRequestBean;

import java.util.List;

/**
 * 我的回复
 *
 * @ClassName: MyReplayResponse
 */
public class MyReplayResponse extends BaseResponse {
    /**
     * Remains null if the reply has no "list" key.
     */
    public List<CommentRequestBean> commentRequestBeans;

    @JSONField(name = "list")
    public void setCommentRequestBeans(List<CommentRequestBean> commentRequestBeans) {
        this.commentRequestBeans = commentRequestBeans;
    }
}
