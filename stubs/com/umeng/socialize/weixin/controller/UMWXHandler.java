package com.umeng.socialize.weixin.controller;

import android.content.Context;

/**
 * Stand-in for the share SDK's chat-app handler (the SDK can't be had here): it adds nothing.
 */
public class UMWXHandler {

	public UMWXHandler(Context context, String appId) {
	}

	public void addToSocialSDK() {
	}

	public void setTitle(String title) {
	}

	public void setToCircle(boolean toCircle) {
	}
}
