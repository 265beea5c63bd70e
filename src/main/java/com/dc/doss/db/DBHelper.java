/*
 * Singleton SQLite helper built on LibDBHelper that creates and drops the notice and device-info
 * tables and ties notice rows to the logged-in user. updateOrInsert looks up a row by the given
 * key column plus the current user id, then updates it if found or inserts it otherwise; the
 * download table is handed to the base implementation instead. querNotices reads the current
 * user's notices into NoticeBean objects. Both methods take the user id from Constants.userBean,
 * so a user must be set before either is called.
 */
package com.dc.doss.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dc.doss.bean.NoticeBean;
import com.dc.doss.util.Constants;
import com.yi.lib.db.LibDBHelper;
import com.yi.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends LibDBHelper {

    /**
     * 表名-设备信息表
     */
    public static final String TB_DEVICE_INFO = "deviceInfo";
    /**
     * 表名-收藏表
     */
    public static final String TB_FAVORITE = "favorite";
    /**
     * 表名-通知表
     */
    public static final String TB_NOTICE = "notice";
    /**
     * The columns have no declared types, so SQLite stores whatever each insert supplies.
     * querNotices reads them by position in the order id, title, content, createtime.
     */
    final String CREATE_NOTICE = "CREATE TABLE IF NOT EXISTS notice (id,title,content,createtime,userid)";
    /**
     * 表名-策略表
     */
    public static final String TB_STRATEGY = "strategy";

    public static DBHelper sDB;

    /**
     * Synchronized so that concurrent first calls create a single instance; later calls return the
     * cached sDB and ignore app.
     */
    public static synchronized DBHelper getInstance(Application app) {
        if (sDB == null)
            sDB = new DBHelper(app);
        return sDB;
    }

    public DBHelper(Application app) {
        super(app);
    }

    @Override
    protected void createTables(SQLiteDatabase database) {
        database.execSQL(CREATE_NOTICE);
        database.execSQL(DeviceInfo.newCreateTableString());
    }

    @Override
    protected void deleteTables(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS " + TB_NOTICE);
        database.execSQL(DeviceInfo.newDeleteTableString());
    }

    @Override
    public void updateOrInsert(String tbName, ContentValues values, String id) {
        if (TB_DOWNLOAD.equals(tbName)) {
            // 下载表没有 userid 列，按 url 更新断点
            super.updateOrInsert(tbName, values, id);
            return;
        }
        open();
        Cursor cursor = null;

        try {
            db = getWritableDatabase();
            // A row is matched on both the key value and the current userid. Without the key
            // column in values there is nothing to match, so the row is simply inserted.
            if (values.containsKey(id)) {
                cursor = db.query(tbName, null, id + " = ? and userid=?",
                        new String[]{values.getAsString(id), Constants.userBean.getUserid()}, null, null, null);
                // An insert happens when no row matches for this user, so the same id under a
                // different user produces a separate row.
                if (cursor == null || cursor.getCount() <= 0) {
                    db.insert(tbName, null, values);
                } else {
                    cursor.moveToFirst();
                    db.update(tbName, values, id + " = ? and userid=?",
                            new String[]{String.valueOf(values.get(id)), Constants.userBean.getUserid()});
                }
            } else {
                db.insert(tbName, null, values);
            }

        } catch (Exception e) {
            // Errors are logged and swallowed, so callers get no sign that the write failed.
            LogUtils.w(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 获取通知信息
     */
    public List<NoticeBean> querNotices() {
        open();
        Cursor cursor = null;
        try {
            db = getWritableDatabase();

            cursor = db.query(TB_NOTICE, null, "userid=?", new String[]{Constants.userBean.getUserid()}, null, null, null);
            List<NoticeBean> notices = new ArrayList<>();
            // Columns are read by index, which depends on the column order in CREATE_NOTICE;
            // userid at index 4 is not copied.
            while (cursor.moveToNext()) {
                NoticeBean notice = new NoticeBean();
                notice.setId(cursor.getString(0));
                notice.setTitle(cursor.getString(1));
                notice.setContent(cursor.getString(2));
                notice.setCreatetime(cursor.getString(3));
                notices.add(notice);
            }
            return notices;
        } catch (Exception e) {
            LogUtils.w(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // This is reached only after an exception, so callers must treat null as different from an
        // empty list.
        return null;
    }

    /**
     * 删除绑定设备的相关信息
     */
    public void deleteDeviceByMacAddr(String macAddress) {
        // macAddr is the key column of the device table, so this targets the row bound to that
        // address.
        deleteAll(TB_DEVICE_INFO, new String[]{DeviceInfo.DEVICE_MAC_ADDR}, new String[]{macAddress});
    }

    /**
     * <h1>设备信息</h1>
     */
    public static class DeviceInfo {
        /**
         * mac地址
         */
        public final static String DEVICE_MAC_ADDR = "macAddr";
        /**
         * 设备名称
         */
        public final static String DEVICE_NAME = "deviceName";
        /**
         * 会话Id
         */
        public final static String SESSION_ID = "sessionId";
        /**
         * 绑定时间
         */
        public final static String BIND_TIME = "bindDate";

        public static String newCreateTableString() {
            StringBuffer buffer = new StringBuffer(512);
            // macAddr is the primary key, so the table holds at most one row per device address,
            // and every column is text.
            buffer.append("create table ").append(TB_DEVICE_INFO)
                    .append(" (").append(DEVICE_MAC_ADDR).append(" text primary key,")
                    .append(DEVICE_NAME).append(" text,").append(SESSION_ID)
                    .append(" text,").append(BIND_TIME).append(" text").append(")");
            return buffer.toString();
        }

        public static String newDeleteTableString() {
            StringBuffer buffer = new StringBuffer(64);
            buffer.append("DROP TABLE IF EXISTS ").append(TB_DEVICE_INFO);
            return buffer.toString();
        }
    }
}
