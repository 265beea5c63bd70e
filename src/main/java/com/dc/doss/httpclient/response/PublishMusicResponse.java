/*
 * Adds no fields or methods, so a publish-music reply uses only what BaseResponse provides.
 */
package com.dc.doss.httpclient.response;

public class PublishMusicResponse extends BaseResponse {
}
