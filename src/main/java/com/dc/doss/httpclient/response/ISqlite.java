package com.dc.doss.httpclient.response;

import android.content.ContentValues;
import android.database.Cursor;

import com.dc.doss.db.DBHelper;
import com.dc.doss.httpclient.request.BaseRequest;
import com.yi.lib.bean.BaseBean;

import java.util.ArrayList;

/**
 * 网络响应相关对象 解析到sqlite相关的接口
 *
 */
public interface ISqlite {

    /**
     * 解析到sqlite的方法
     */
    boolean saveToDB(DBHelper helper, BaseRequest mRequest);

    /**
     * 从游标中读取数据 并生成对象
     */
    void cursorToBean(Cursor cursor, BaseRequest request);

    /**
     * 通过数据库得到相关的数据 反解析回对象
     *
     * @param helper   数据库对象的帮助类
     * @param mRequest 用到的请求，得到对象的区别
     * @return 是否成功的得到对象
     */
    boolean getByDB(DBHelper helper, BaseRequest mRequest);

    /**
     * 生成数据库的contentValue 对象
     */
    ContentValues newContentValues(BaseBean bean, BaseRequest mRequest);

    /**
     * 生成数据库的contentValue 对象
     *
     * @return 生成数据库的contentValue 对象
     */
    ContentValues newContentValues(BaseRequest request);

    /**
     * List form of newContentValues(BaseRequest): one ContentValues per row to write for this
     * request, so a single response can produce several rows rather than exactly one.
     */
    ArrayList<ContentValues> newContentValuesList(BaseRequest request);
}
