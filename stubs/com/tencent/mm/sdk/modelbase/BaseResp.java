package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the chat app's SDK (which can't be had here): a result from the chat app.
 */
public abstract class BaseResp {

	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
