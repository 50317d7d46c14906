/*
 * Opens Android's share chooser with a plain-text subject and body sent from JavaScript.
 */
package com.veldetra.plugins.share;

import android.content.Intent;
import android.util.Log;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova Share plugin
 * 
 * Wrapper para acceder el diálogo predefinido para compartir de Android.
 * 
 */
public class Share extends CordovaPlugin{
	@Override
	public boolean execute(final String action, final JSONArray args,
			final CallbackContext callbackContext) {
		
		boolean result = false;

		if ("share".equals(action)) {
			try {
				// Both subject and text are required; a missing key throws JSONException, which
				// reaches the callback as an error carrying its message.
				final JSONObject info = args.getJSONObject(0);
				final String subject = info.getString("subject");
				final String text = info.getString("text");
				
				// The intent is started on the UI thread. Success is reported right away, before
				// the share screen appears, without waiting for its outcome.
				cordova.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						doSendIntent(subject, text);
					}
				});
				
				callbackContext.success();
				result = true;
			} catch (JSONException e) {
				Log.e("Share", "Error: [" + e.getMessage() + "]", e);
				callbackContext.error(e.getMessage());
			}
		} else {
			Log.e("Share", "Error: action [" + action + "] no correcta");
			callbackContext.error("error");
		}

		return result;
	}

	private void doSendIntent(final String subject, final String text) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);

		sendIntent.setType("text/plain");
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

		// Request code 0 routes any activity result back to this plugin.
		this.cordova.startActivityForResult(this, sendIntent, 0);
	}
}
