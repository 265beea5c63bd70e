/*
 * Declares no members of its own, so a reply fills only what BaseResponse handles.
 */
package com.dc.doss.httpclient.response;

public class AddFriendResponse extends BaseResponse {

	private static final long serialVersionUID = -6100382300222089409L;

}
