package com.velvitra.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvitra.utils.NetworkUtils;

/**
 {@link BroadcastReceiver} for detecting network connectivity changes.
 This is abstract class, therefore it should be overridden by clients.
 */

public abstract class ConnectivityChangeReceiver extends BroadcastReceiver {

	/**
	 * The current state is read at delivery time, so one broadcast calls exactly one of the two
	 * callbacks.
	 */
	@Override public void onReceive(Context context, Intent intent) {
		if (NetworkUtils.isNetworkAvailable()){
			onConnected();
		}else {
			onDisconnected();
		}
		
	}

	/**
	 This method is called whenever connectivity state changes to connected.
	 It should be implemented by clients to handle the event.
	 */
	public abstract void onConnected();

	/**
	 This method is called whenever connectivity state changes to
	 not connected. It should be implemented by clients to handle
	 the event.
	 */
	public abstract void onDisconnected();
}
