package com.dc.doss.httpclient.response;

/**
 * Praise
 *
 * @ClassName: PraiseResponse
 */
public class PraiseResponse extends BaseResponse {
}
