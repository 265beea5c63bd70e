package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the share SDK's service (the SDK can't be had here). It shares nothing: every post
 * ends at once as failed (code 40000), told to the given listener and the registered ones.
 */
public class UMSocialService {

	/** 结果码：未分享（替身不连任何平台） */
	public static final int NOT_SHARED = 40000;

	private final SocializeConfig config = new SocializeConfig();
	private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();

	public void registerListener(SnsPostListener listener) {
		listeners.add(listener);
	}

	public void unregisterListener(SnsPostListener listener) {
		listeners.remove(listener);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
	}

	public void postShare(Context context, SHARE_MEDIA media, SnsPostListener listener) {
		List<SnsPostListener> all = new ArrayList<SnsPostListener>(listeners);
		if (listener != null) {
			all.add(listener);
		}
		for (SnsPostListener l : all) {
			l.onStart();
			l.onComplete(media, NOT_SHARED, new SocializeEntity());
		}
	}
}
