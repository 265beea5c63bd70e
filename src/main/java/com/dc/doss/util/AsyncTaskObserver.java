/*
 * An Observer that also gets a hook taking the request before execution and one taking the
 * response afterwards.
 */
package com.dc.doss.util;

import com.dc.doss.httpclient.Observer;
import com.dc.doss.httpclient.request.BaseRequest;
import com.dc.doss.httpclient.response.BaseResponse;

public interface AsyncTaskObserver extends Observer {
    void onPreExecute(BaseRequest request);
    void onPostExecute(BaseResponse response);
}
