/*
 * Reply to refusing a friend request; beyond BaseResponse it declares only a serialVersionUID.
 */
package com.dc.doss.httpclient.response;

/**
 * 拒绝好友请求
 *
 * @ClassName: RefuseResResponse
 */
public class RefuseResResponse extends BaseResponse {
    private static final long serialVersionUID = -6100382300222089409L;

}
