/*
 * Base for screens that react to app-wide screen-update broadcasts and to network changes. While
 * the fragment is resumed, it listens for the update action, which only senders holding
 * MainActivity.BROADCAST_PERMISSION can deliver. It also listens for connectivity changes. Both
 * receivers forward their events to abstract hooks that a subclass implements.
 */
package com.velvitra.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;

import com.velvitra.activities.MainActivity;
import com.velvitra.receivers.ConnectivityChangeReceiver;

public abstract class BaseFragment extends Fragment {


    public static final String MANUAL_REFRESH = "manual_refresh";

    public static final String BROADCAST_TARGET = "BROADCAST_TARGET";

    /**
     * Reads the manual-refresh flag (false if absent) and the target fragment name (null if
     * absent) from the extras and passes both to updateData, which decides whether the target
     * means it.
     */
    private BroadcastReceiver updateScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean refresh = intent.getExtras().getBoolean(MANUAL_REFRESH, false);
            String fragmentName = intent.getExtras().getString(BROADCAST_TARGET, null);
            updateData(refresh, fragmentName);
        }
    };

    private BroadcastReceiver connectReceiver = new InternalConnectivityChangeReceiver();

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause pair up, so the hooks fire only while the
        // fragment is resumed and neither receiver is registered twice.
        getActivity().registerReceiver(updateScreenReceiver, new IntentFilter("velvitra.com.UPDATE_SCREEN_RECEIVER"), MainActivity.BROADCAST_PERMISSION, null);
        getActivity().registerReceiver(connectReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(updateScreenReceiver);
        getActivity().unregisterReceiver(connectReceiver);
    }

    public abstract void updateData(boolean refresh, String fragmentName);

    public abstract void onConnected();
    public abstract void onDisconnected();

    /**
     * Routes the connectivity receiver's two callbacks to this fragment's abstract hooks.
     */
    private final class InternalConnectivityChangeReceiver extends ConnectivityChangeReceiver {

        @Override
        public void onConnected() {
            BaseFragment.this.onConnected();
        }

        @Override
        public void onDisconnected() {
            BaseFragment.this.onDisconnected();
        }
    }
}
