// Stand-in for Cordova 2's org.apache.cordova.api.LOG: the plugins' logging, handed to android.util.Log.
package org.apache.cordova.api;

import android.util.Log;

public class LOG {
	/**
	 * Logged always here; Cordova's LOG filters by level.
	 */
	public static void e(String tag, String message) {
		Log.e(tag, message);
	}

	public static void e(String tag, String message, Throwable e) {
		Log.e(tag, message, e);
	}

	public static void w(String tag, String message, Throwable e) {
		Log.w(tag, message, e);
	}
}
