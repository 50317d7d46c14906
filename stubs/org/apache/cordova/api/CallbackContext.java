// Stand-in for Cordova 2's org.apache.cordova.api.CallbackContext: answers one call of the page.
package org.apache.cordova.api;

import android.util.Log;

import org.apache.cordova.CordovaWebView;

public class CallbackContext {
	private final String callbackId;
	private final CordovaWebView webView;
	/** Set once an answer closed the callback; later answers are dropped. */
	private boolean finished = false;

	public CallbackContext(String callbackId, CordovaWebView webView) {
		this.callbackId = callbackId;
		this.webView = webView;
	}

	public String getCallbackId() {
		return this.callbackId;
	}

	public void sendPluginResult(PluginResult pluginResult) {
		if (this.finished) {
			Log.w("CallbackContext", "Segunda respuesta para " + this.callbackId + " descartada: " + pluginResult.getMessage());
			return;
		}
		this.finished = !pluginResult.getKeepCallback();
		this.webView.sendPluginResult(pluginResult, this.callbackId);
	}

	public void success() {
		sendPluginResult(new PluginResult(PluginResult.Status.OK));
	}

	public void error(String message) {
		sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
	}
}
