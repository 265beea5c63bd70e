/*
 * Base of each reply class shown here: parse hands the raw text and this object to JsonParser, and
 * the @JSONField setters map the errno and errmsg keys onto the inherited errorCode and
 * errorMessage. The ISqlite and ICache hooks are inert defaults: saving and cache lookups report
 * nothing, and loading from the database only sets the isFromDB marker.
 */
package com.dc.doss.httpclient.response;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.annotation.JSONField;
import com.dc.doss.db.DBHelper;
import com.dc.doss.httpclient.request.BaseRequest;
import com.yi.lib.bean.BaseBean;
import com.yi.lib.exception.ParseException;
import com.yi.lib.parse.JsonParser;
import com.yi.lib.response.IResponse;
import com.yi.lib.response.LibBaseResponse;

import java.util.ArrayList;

/**
 * 请求到数据后构造的基类
 */
public class BaseResponse extends LibBaseResponse implements ISqlite, ICache {

	private static final long serialVersionUID = 6688782956294038971L;

	/**
	 * Sets the inherited errorCode after the parent constructor, without any parsing.
	 */
	public BaseResponse(int errorCode) {
		super();
		this.errorCode = errorCode;
	}

	/**
	 * Sets the inherited debug_data_order to 0 on each plain construction.
	 */
	public BaseResponse() {
		debug_data_order = 0;
	}
	
	@Override
	public boolean getByDB(DBHelper helper, BaseRequest req) {
		isFromDB = true;
		return false;
	}

	public static final boolean DEBUG = false;

	public String flag = "";

	@JSONField(name = "errno")
	public void setResultCode(int i) {
		this.errorCode = i;
	}

	@JSONField(name = "errmsg")
	public void setResultMsg(String s) {
		this.errorMessage = s;
	}

	public boolean isFromDB() {
		return isFromDB;
	}

	/**
	 * transient keeps this marker out of Java serialization, so a deserialized object reads false.
	 */
	private transient boolean isFromDB;

	public int innerErrorCode;

	public String lastTime;

	/**
	 * 保存当前对象，按需要进行。默认不启用。
	 * 
	 * @return true 操作成功, false 操作失败
	 */
	@Override
	public boolean saveToDB(DBHelper helper, BaseRequest req) {
		return false;
	}

	@Override
	public void cursorToBean(Cursor cursor, BaseRequest req) {
		isFromDB = true;
	}

	@Override
	public ContentValues newContentValues(BaseBean item, BaseRequest req) {
		return null;
	}

	@Override
	public ContentValues newContentValues(BaseRequest req) {
		return null;
	}

	@Override
	public ArrayList<ContentValues> newContentValuesList(BaseRequest req) {
		return null;
	}

	/**
	 * 默认是JSON parse, 如果是别的解析方式，请覆盖此方法
	 */
	@Override
	public IResponse parse(String source) throws ParseException {
		return JsonParser.parse(source, this);
	}

	@Override
	public String fetchFromCache(BaseRequest request) {
		return null;
	}

	@Override
	public void saveToCache(String encryptedStr, BaseRequest request) {

	}

	@Override
	public String fetchCacheName(BaseRequest request) {
		return null;
	}


	@Override
	public String toString() {
		// Replaces the inherited mBuilder on every call and prints only lastTime, e.g.
		// "lastTime:null" before it is set.
		mBuilder = new StringBuilder();
		mBuilder.append("lastTime:").append(lastTime);
		
		return mBuilder.toString();
	}
		
}
