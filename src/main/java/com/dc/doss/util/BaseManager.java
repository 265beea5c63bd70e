package com.dc.doss.util;

import android.content.Context;

import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.IManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.Observer;

/**
 * The request manager screens hold; the only implementation is HttpManager.
 */
public abstract class BaseManager extends Observable implements IManager {

	/**
	 * The shared manager; a context that is an Observer is registered with it.
	 */
	public static BaseManager createManager(Context context) {
		BaseManager manager = HttpManager.getInstance();
		if (context instanceof Observer) {
			manager.addObserver((Observer) context);
		}
		return manager;
	}

	/** cancels the running requests of this observer */
	public abstract void cancel(Observer observer);
}
