package com.dc.doss.httpclient;

import com.dc.doss.httpclient.response.BaseResponse;

/**
 * Callback for IManager requests. data is the server response, and observable is the object that
 * issued the request.
 */
public interface Observer {
    /**
     * 更新
     *
     * @param observable 被观察者
     * @param data       服务器返回的响应
     */
    void update(Observable observable, BaseResponse data);
}
