package com.dc.doss.httpclient;

import java.util.ArrayList;
import java.util.List;

/**
 * The issuing side of Observer: the manager that ran a request passes itself to update().
 */
public class Observable {

	private final List<Observer> mObservers = new ArrayList<Observer>();

	public synchronized void addObserver(Observer observer) {
		if (observer != null && !mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	public synchronized void deleteObserver(Observer observer) {
		mObservers.remove(observer);
	}
}
