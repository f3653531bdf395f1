package com.velvitra.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvitra.application.ForeverApplication;

public class NetworkUtils {

    /**
     * Checks if there is a connection.
     * @return A boolean that indicates if the device currently is connected.
     */
    public static boolean isNetworkAvailable() {
        // Uses the application context, so it can be called without an Activity.
        Context context = ForeverApplication.getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is no connection at all.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
