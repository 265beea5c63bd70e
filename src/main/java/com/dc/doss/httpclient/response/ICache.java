package com.dc.doss.httpclient.response;

import com.dc.doss.httpclient.request.BaseRequest;

/**
 * 将网络请求的结果缓存起来的接口
 *
 */
public interface ICache {
    /**
     * 得到缓存的 文件的名字
     */
    String fetchCacheName(final BaseRequest request);

    /**
     * 从缓存中得到数据
     */
    String fetchFromCache(BaseRequest request);

    /**
     * 保存到缓存中
     */
    void saveToCache(String result, BaseRequest request);
}
