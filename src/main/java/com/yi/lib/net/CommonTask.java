package com.yi.lib.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

/**
 * 后台任务：执行期间显示带提示文字的进度框（文字为空则不显示），onPostExecute 里关闭
 */
public abstract class CommonTask<T> extends AsyncTask<Void, Void, T> {

	protected Context mContext;
	private ProgressDialog mDialog;

	public CommonTask(Context context, String msg) {
		mContext = context;
		if (!TextUtils.isEmpty(msg)) {
			mDialog = new ProgressDialog(context);
			mDialog.setMessage(msg);
			mDialog.setCancelable(false);
		}
	}

	public CommonTask(Context context, int msgResId) {
		this(context, context.getString(msgResId));
	}

	@Override
	protected void onPreExecute() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	@Override
	protected void onPostExecute(T result) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
