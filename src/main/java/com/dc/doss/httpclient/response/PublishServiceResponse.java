package com.dc.doss.httpclient.response;

/**
 * @ClassName: PublishServiceResponse
 */
public class PublishServiceResponse extends BaseResponse {
}
