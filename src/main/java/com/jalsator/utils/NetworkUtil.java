package com.jalsator.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state through the ConnectivityManager.
 */
public class NetworkUtil
{
	/** True when there is an active network and it is connected. */
	public static boolean hasInternetConnection(Context p_context)
	{
		NetworkInfo info = ((ConnectivityManager) p_context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
