/*
 * Reports whether the system ConnectivityManager has an active network that is currently
 * connected; no active network counts as offline.
 */
package com.example.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DetectConnection {

	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = con.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
