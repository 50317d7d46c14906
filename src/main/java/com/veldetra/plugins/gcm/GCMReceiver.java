package com.veldetra.plugins.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recibe los intents de GCM (registro y mensajes) y se los pasa a GCMPlugin como eventos JSON.
 */
public class GCMReceiver extends BroadcastReceiver {
	private static final String TAG = "GCMReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		JSONObject json = new JSONObject();
		try {
			// Any action other than REGISTRATION is treated as a message, so every other broadcast
			// this receiver gets reaches the page as a message event.
			if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = intent.getStringExtra("registration_id");
				// A REGISTRATION intent without registration_id is reported as an error, with the
				// error extra as msg; that extra may be absent.
				if (regId != null) {
					json.put("event", "registered");
					json.put("regid", regId);
				} else {
					json.put("event", "error");
					json.put("msg", intent.getStringExtra("error"));
				}
			} else {
				// The message's extras (title, message, subtext, url) travel as strings.
				json.put("event", "message");
				Bundle extras = intent.getExtras();
				if (extras != null) {
					for (String key : extras.keySet()) {
						// Every extra reaches the page as a string. An extra named event replaces
						// the message event set above.
						json.put(key, String.valueOf(extras.get(key)));
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "Error al crear el objeto JSON", e);
			// When the JSON cannot be built, nothing is sent to the plugin.
			return;
		}
		GCMPlugin.sendJavascript(context, json);
	}
}
