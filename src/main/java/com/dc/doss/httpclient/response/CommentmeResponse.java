/*
 * Maps a reply's count key and its list array of CommentmeBean entries onto public fields through
 * @JSONField setters.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.dc.doss.bean.CommentmeBean;

import java.util.List;

public class CommentmeResponse extends BaseResponse{
	
	public int count;//总条数
	public List<CommentmeBean> commentmeBeans;
	
	@JSONField(name = "count")
	public void setCount(int count) {
		this.count = count;
	}
	@JSONField(name = "list")
	public void setCommentmeBeans(List<CommentmeBean> cCommentmeBeans) {
		this.commentmeBeans = cCommentmeBeans;
	}
	
}
