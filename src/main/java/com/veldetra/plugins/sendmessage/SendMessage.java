/*
 * Lets JavaScript hand a key and a value to the Cordova web view's postMessage, answering OK once
 * the message is passed on.
 */
package com.veldetra.plugins.sendmessage;

import android.util.Log;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.LOG;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova SendMessage plugin
 * 
 */
public class SendMessage extends CordovaPlugin {
	protected final static String TAG = "SendMessage";
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		boolean result = true;
		// A missing or non-string key aborts with false and no callback result, while a bad value
		// falls back to the empty string.
		if ("send".equals(action)) {
			String key = "";
			String value = "";
			
			try{
				key = args.getString(0);
			}
			catch (Exception e){
				LOG.e(TAG, "SendMessage - send La clave no es válida, utilice un String", e);
				return false;
			}
			try{
				value = args.getString(1);
			}
			catch (Exception e){
				LOG.w(TAG, "SendMessage - send El mensaje no es válido, utilice un String. Se envía cadena vacía.", e);
			}
			
			// Errors from postMessage are only logged, so the caller still gets OK.
			try{
				this.webView.postMessage(key, value);
			}
			catch (Exception e){
				Log.e(TAG, "SendMessage - Error al enviar el mensaje: ", e);
			}
			
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
		}
		else
			result = false;
		
		return result;
	}
}
