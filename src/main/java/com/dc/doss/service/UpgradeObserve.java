/*
 * Callbacks reporting that upgrade info arrived or no newer version exists.
 */
package com.dc.doss.service;

public interface UpgradeObserve {
	public void finishReceiveUpgrademsg();
	public void noNewVersion();
}
