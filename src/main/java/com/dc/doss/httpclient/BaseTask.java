package com.dc.doss.httpclient;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.dc.doss.db.DBHelper;
import com.dc.doss.httpclient.request.BaseRequest;
import com.dc.doss.httpclient.response.BaseResponse;

/**
 * Runs mRequest off the main thread (doInBackground of the subclass) and hands mResponse to
 * mObserver on the main thread, with the shared manager as the Observable.
 */
public abstract class BaseTask extends AsyncTask<Void, Void, Void> {

	protected Context mContext;
	protected BaseRequest mRequest;
	protected BaseResponse mResponse;
	protected Observer mObserver;
	protected DBHelper mDB;
	/** identity of the task, compared by HttpTask.equals */
	protected Object mInit = new Object();

	public BaseTask(Context context, BaseRequest request, BaseResponse response, Observer observer) {
		mContext = context;
		mRequest = request;
		mResponse = response;
		mObserver = observer;
		mDB = DBHelper.getInstance((Application) context.getApplicationContext());
	}

	/** tipId (a string to show while the task runs) is not shown */
	public BaseTask(Context context, int tipId, BaseRequest request, BaseResponse response,
			Observer observer) {
		this(context, request, response, observer);
	}

	protected void cancel() {
	}

	@Override
	protected void onPostExecute(Void result) {
		if (mObserver != null) {
			mObserver.update(HttpManager.getInstance(), mResponse);
		}
	}
}
