package com.dc.doss.httpclient.response;

/**
 * No extra fields; callers rely only on what BaseResponse parses.
 */
public class UserInfoResponse extends BaseResponse {
}
