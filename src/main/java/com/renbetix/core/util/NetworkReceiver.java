/*
 * Tracks connectivity and forwards changes to one optional NetworkCallback. registerReceiver
 * subscribes to connectivity broadcasts, and onReceive maps each broadcast to onDisconnected or
 * onConnected. checkConnectivity gives the same result on demand from SdkUtils.isNetworkAvailable.
 * The listener is called on every event, even when the connected flag does not change.
 */
package com.renbetix.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.renbetix.core.SdkUtils;

public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = BroadcastReceiver.class.getSimpleName();
    private NetworkCallback listener;
    private boolean connected = false;
    private Intent stickyIntent;

    public void registerReceiver(final Context context) {
	final IntentFilter filter = new IntentFilter();
	filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	// Registration is skipped for a restricted context and is not repeated once a sticky intent
	// was returned; if none was returned, a later call registers again.
	if (!context.isRestricted() && stickyIntent == null) {
	    stickyIntent = context.registerReceiver(this, filter);
	}
    }

    public void setListener(NetworkCallback listener) {
	this.listener = listener;
    }

    public void checkConnectivity(Context context) {
	if (!SdkUtils.isNetworkAvailable(context)) {
	    if (connected) {
		connected = false;
	    }
	    if (listener != null)
		listener.onDisconnected();
	} else {
	    if (!connected) {
		connected = true;
	    }
	    if (listener != null)
		listener.onConnected();
	}
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

	// EXTRA_NO_CONNECTIVITY true means no network at all; any other broadcast is treated as
	// connected.
	if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
		false)) {
	    if (connected) {
		connected = false;
	    }
	    if (listener != null)
		listener.onDisconnected();
	} else {
	    if (!intent.getBooleanExtra(
		    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
		if (!connected) {
		    connected = true;
		}
		if (listener != null)
		    listener.onConnected();
	    }
	}
    }
}
