package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the chat app's SDK (which can't be had here): the link to the chat app.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean isWXAppInstalled();
}
