/*
 * Holds friend-search results: fastjson parses the JSON "list" array into FriendRequestBean items
 * and the "count" key into a private int.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.dc.doss.bean.FriendRequestBean;

import java.util.List;

/**
 * 搜索好友
 *
 * @ClassName: SearchFriendResponse
 */
public class SearchFriendResponse extends BaseResponse {
    private static final long serialVersionUID = -5643397954350699047L;
    /**
     * Null when the reply lacks a "list" key.
     */
    public List<FriendRequestBean> friendBeans;
    private int count;

    @JSONField(name = "list")
    public void setFriendBeans(List<FriendRequestBean> friendBeans) {
        this.friendBeans = friendBeans;
    }

    @JSONField(name = "count")
    public void setCount(int count) {
        this.count = count;
    }

}
