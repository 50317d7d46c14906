// Stand-in for Cordova 2's org.apache.cordova.api.CordovaPlugin: the base class of the plugins a page calls.
package org.apache.cordova.api;

import android.content.Intent;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
	public CordovaInterface cordova;
	public CordovaWebView webView;

	/**
	 * Runs an action for the page; false tells the bridge that the action is not known.
	 */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	public void onDestroy() {
	}
}
