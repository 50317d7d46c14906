package com.veldetra.plugins.waitingdialog;

import android.app.Activity;
import android.app.ProgressDialog;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Plugin de Cordova que muestra u oculta el diálogo de espera de la aplicación.
 * 
 * show
 * 		Muestra el diálogo con el texto indicado
 * 		Ejemplo: WaitingDialog.show("Cargando...", successPlugin, failPlugin);
 * 
 * hide
 * 		Oculta el diálogo
 * 		Ejemplo: WaitingDialog.hide(successPlugin, failPlugin);
 */
public class WaitingDialog extends CordovaPlugin {

	/**
	 * The app has one waiting dialog, shared by every instance, so a page can hide the one that
	 * MainActivity showed.
	 */
	private static ProgressDialog waitingDialog = null;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// A missing text argument throws JSONException before any result is sent.
		if ("show".equals(action)) {
			showWaitingDialog(args.getString(0));
		}
		else if ("hide".equals(action)) {
			hideWaitingDialog();
		}
		else {
			// Unknown actions send no result.
			return false;
		}
		// OK is sent once the work is posted, before the dialog has changed on the UI thread.
		callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
		return true;
	}

	/**
	 * Shows a non-cancelable dialog with the text, in place of the one showing.
	 */
	public void showWaitingDialog(final String text) {
		final Activity activity = this.cordova.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dismissing first keeps the shared field pointing at the only dialog on screen.
				dismiss();
				// Empty title, indeterminate, and not cancelable, so back cannot close it.
				waitingDialog = ProgressDialog.show(activity, "", text, true, false);
			}
		});
	}

	public void hideWaitingDialog() {
		this.cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}

	/**
	 * Runs only on the main thread, posted there or called from onDestroy, so the static field is
	 * never touched concurrently.
	 */
	private static void dismiss() {
		if (waitingDialog != null) {
			waitingDialog.dismiss();
			waitingDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		// Destroying any instance closes the shared dialog.
		dismiss();
	}
}
