/*
 * Declares nothing beyond BaseResponse, so a sleep-upload reply uses only inherited members.
 */
package com.dc.doss.httpclient.response;

public class UploadSleepResqponse extends BaseResponse {
}
