// Stand-in for Cordova 2's org.apache.cordova.api.PluginResult: a status and a JSON message for the page.
package org.apache.cordova.api;

import org.json.JSONObject;

public class PluginResult {
	/** The status numbers are the ones the page's cordova.js knows. */
	public enum Status {
		NO_RESULT(0), OK(1), INVALID_ACTION(7), JSON_EXCEPTION(8), ERROR(9);

		public final int code;

		Status(int code) {
			this.code = code;
		}
	}

	private final Status status;
	/** The message as JSON text. */
	private final String message;
	private boolean keepCallback = false;

	public PluginResult(Status status) {
		this.status = status;
		// This stub sends null; Cordova sends the status's text.
		this.message = "null";
	}

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = JSONObject.quote(message);
	}

	public PluginResult(Status status, JSONObject message) {
		this.status = status;
		this.message = message.toString();
	}

	public void setKeepCallback(boolean keepCallback) {
		this.keepCallback = keepCallback;
	}

	public boolean getKeepCallback() {
		return this.keepCallback;
	}

	public Status getStatus() {
		return this.status;
	}

	public String getMessage() {
		return this.message;
	}
}
