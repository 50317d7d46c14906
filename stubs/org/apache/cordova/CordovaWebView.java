// Stand-in for Cordova 2's org.apache.cordova.CordovaWebView: the web view that loads the app's pages, times their
// loads out, registers the page-to-plugin bridge and passes its messages to the activity.
package org.apache.cordova;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.PluginManager;
import org.apache.cordova.api.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaWebView extends WebView {
	private static final String TAG = "CordovaWebView";

	private final CordovaInterface cordova;
	private final PluginManager pluginManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Grows with every page load and every end of one, so a time-out knows whether its load is still pending. */
	private int loadUrlTimeout = 0;

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.cordova = (CordovaInterface) context;
		this.getSettings().setJavaScriptEnabled(true);
		this.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loadUrlTimeout++;
				postMessage("onPageFinished", url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				loadUrlTimeout++;
				reportError(errorCode, description, failingUrl);
			}
		});
		this.pluginManager = new PluginManager(this, this.cordova);
		this.addJavascriptInterface(this.pluginManager, "_cordovaNative");
	}

	/**
	 * Loads a page, and reports a time-out error if it has not finished within the activity's "loadUrlTimeoutValue"
	 * extra (20000 ms when absent). "javascript:" URLs run in the current page and have no time-out.
	 */
	@Override
	public void loadUrl(final String url) {
		if (!url.startsWith("javascript:")) {
			final int currentLoad = ++this.loadUrlTimeout;
			int timeout = this.cordova.getActivity().getIntent().getIntExtra("loadUrlTimeoutValue", 20000);
			this.handler.postDelayed(new Runnable() {
				public void run() {
					if (loadUrlTimeout == currentLoad) {
						stopLoading();
						reportError(WebViewClient.ERROR_TIMEOUT, "Timeout error loading URL.", url);
					}
				}
			}, timeout);
		}
		super.loadUrl(url);
	}

	/** Runs a statement in the page, on the UI thread. */
	public void sendJavascript(final String statement) {
		this.cordova.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				loadUrl("javascript:" + statement);
			}
		});
	}

	/** Hands a plugin's result to the page's callback. */
	public void sendPluginResult(PluginResult result, String callbackId) {
		PluginResult.Status status = result.getStatus();
		boolean success = status == PluginResult.Status.OK || status == PluginResult.Status.NO_RESULT;
		this.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + ","
				+ status.code + "," + result.getMessage() + "," + result.getKeepCallback() + ");");
	}

	/**
	 * Goes straight to the activity; Cordova's postMessage offers the message to each plugin
	 * first.
	 */
	public void postMessage(String id, Object data) {
		this.cordova.onMessage(id, data);
	}

	private void reportError(int errorCode, String description, String failingUrl) {
		JSONObject data = new JSONObject();
		try {
			data.put("errorCode", errorCode);
			data.put("description", description);
			data.put("url", failingUrl);
		} catch (JSONException e) {
			Log.e(TAG, "Error al crear el objeto JSON", e);
		}
		this.postMessage("onReceivedError", data);
	}

	public void handleDestroy() {
		this.handler.removeCallbacksAndMessages(null);
		this.pluginManager.onDestroy();
		super.loadUrl("about:blank");
	}
}
