package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the share SDK (which can't be had here): the share settings; it keeps nothing.
 */
public class SocializeConfig {

	public void setPlatformOrder(SHARE_MEDIA... medias) {
	}

	public void cleanListeners() {
	}
}
