/*
 * Static helpers that read the screen width, convert dp to pixels and check connectivity through
 * ApplicationLoader.applicationContext, so they work only after the application's onCreate has set
 * that context.
 */
package com.welvarel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	/**
	 * Width of the screen in pixels.
	 */
	public static int getScreenWidth() {
		return ApplicationLoader.applicationContext.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dpToPx(int dp) {
		// Example: 16 dp at density 2.0 gives 32 pixels; 3 dp at density 1.5 gives 4.5, which
		// rounds to 5.
		return Math.round(dp * ApplicationLoader.applicationContext.getResources().getDisplayMetrics().density);
	}

	public static boolean isInternetConnected() {
		ConnectivityManager cm = (ConnectivityManager) ApplicationLoader.applicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}
}
