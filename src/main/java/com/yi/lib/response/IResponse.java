/*
 * Defines the contract for response objects: status constants shared by implementations, and a
 * parse method that fills the receiving object from raw response text and returns a response.
 */
package com.yi.lib.response;

import com.yi.lib.exception.ParseException;

import java.io.Serializable;

public interface IResponse extends Serializable{

    /**
     * Success is 0, general failure is 1, client-side conditions are negative, and 200 is a
     * condition reported by the server.
     */
    public static final int RESPONSE_SUCC = 0;
    /**
     * 请求失败
     */
    public static final int RESPONSE_FAIL = 1;
    /**
     * 无网络
     */
    public static final int RESPONSE_NO_NETWORK = -1;
    /**
     * 数据错误
     */
    public static final int RESPONSE_DATA_ERROR = -2;

    /**
     * 用户取消
     */
    public static final int RESPONSE_USER_CANCEL = -3;
    /**
     * 该文章已被删除
     */
    public static final int SERVER_ERROR_ARTICLE_DELETED = 200;

    /**
     * 解析数据
     * 自动赋值给自己
     * @param responseContent
     * @return
     * @throws ParseException
     */
    IResponse parse(String responseContent) throws ParseException;

}
