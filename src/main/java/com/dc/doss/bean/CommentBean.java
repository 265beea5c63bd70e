package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

/**
 * Item type of the unused FriendCommunityBean; no member is read.
 */
public class CommentBean extends BaseBean {
}
