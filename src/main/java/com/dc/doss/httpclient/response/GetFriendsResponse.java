/*
 * Binds the list array to FriendRequestBean items and the count key to a private int.
 */
package com.dc.doss.httpclient.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.dc.doss.bean.FriendRequestBean;

import java.util.List;

public class GetFriendsResponse extends BaseResponse {

	private static final long serialVersionUID = 6560161423700893048L;
	
	private int count;//总条数
	public List<FriendRequestBean> friendRequestBeans;

	/**
	 * The list stays null when the reply has no list key.
	 */
	@JSONField(name = "list")
	public void setFriendRequestBeans(
			List<FriendRequestBean> friendRequestBeans) {
		this.friendRequestBeans = friendRequestBeans;
	}
	@JSONField(name = "count")
	public void setCount(int count) {
		this.count = count;

	}
}
