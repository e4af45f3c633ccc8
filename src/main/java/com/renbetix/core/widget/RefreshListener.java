/*
 * A single-method callback that RefreshableView calls once for each pull-down-and-release gesture
 * it accepts.
 */
package com.renbetix.core.widget;

/**
 * Told when the user pulls a RefreshableView down to reload.
 */
public interface RefreshListener {
	void onNetworkErrorRetry();
}
