/*
 * Empty subclass; the reply is read just as BaseResponse reads it.
 */
package com.dc.doss.httpclient.response;

public class DisPraiseResponse extends BaseResponse {

}
