/*
 * Declares no fields of its own and points at the EASY_HOT_EARNINGS address.
 */
package com.dc.doss.httpclient.request;

public class HotSellRequest extends BaseRequest {
	private static final long serialVersionUID = -6125152282809367309L;


	public HotSellRequest(String sid,String increasetype,String sorttype,String filter) {
	}
	
	@Override
	public String fetchUrl() {
		return EASY_HOT_EARNINGS;
	}
}
