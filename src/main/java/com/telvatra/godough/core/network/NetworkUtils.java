/*
 * Answers whether the device is online by asking the system connectivity service, through the
 * application context, for the active network; a missing service or network counts as offline.
 */
package com.telvatra.godough.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvatra.godough.core.GoDoughApp;

/**
 * Whether the device has a network connection.
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) GoDoughApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
