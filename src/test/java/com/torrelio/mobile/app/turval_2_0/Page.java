package com.torrelio.mobile.app.turval_2_0;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebViewClient;

import org.apache.cordova.api.PluginManager;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Plays the parts Robolectric can't: the page calling the bridge, and the WebView engine. */
final class Page {
	static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page calls a plugin through the bridge that CordovaWebView registered. */
	static void exec(MainActivity activity, String service, String action, String args) {
		((PluginManager) shadowOf(activity.getCwv()).getJavascriptInterface("_cordovaNative")).exec(service, action, "cb1", args);
		idle();
	}

	static String lastUrl(MainActivity activity) {
		return shadowOf(activity.getCwv()).getLastLoadedUrl();
	}

	/** What the page's callback cb1 receives. */
	static String callback(boolean success, int status, String message, boolean keep) {
		// The message goes in raw, so string messages must come already JSON-quoted, e.g. "\"No
		// value for text\"".
		return "javascript:cordova.callbackFromNative(\"cb1\"," + success + "," + status + "," + message + "," + keep + ");";
	}

	/** The error dialog that MainActivity shows, or null. */
	static AlertDialog errorDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only the dialog titled "Application Error" counts; waiting dialogs give null.
		return dialog != null && "Application Error".equals(String.valueOf(shadowOf(dialog).getTitle())) ? dialog : null;
	}

	static WebViewClient engine(MainActivity activity) {
		return shadowOf(activity.getCwv()).getWebViewClient();
	}

	static void finished(MainActivity activity, String url) {
		// The looper idles afterwards so work posted by onPageFinished has run.
		engine(activity).onPageFinished(activity.getCwv(), url);
		idle();
	}
}
