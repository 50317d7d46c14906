// Stand-in for Cordova 2's org.apache.cordova.api.PluginManager: the bridge that takes the page's exec calls to the
// plugins named in res/xml/config.xml.
package org.apache.cordova.api;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.HashMap;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class PluginManager {
	private static final String TAG = "PluginManager";

	private final CordovaWebView webView;
	private final CordovaInterface cordova;
	/** Plugin name to class name, from config.xml. */
	private final HashMap<String, String> classes = new HashMap<String, String>();
	/** The plugins created so far, one for each name. */
	private final HashMap<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

	public PluginManager(CordovaWebView webView, CordovaInterface cordova) {
		this.webView = webView;
		this.cordova = cordova;
		Context ctx = webView.getContext();
		int id = ctx.getResources().getIdentifier("config", "xml", ctx.getPackageName());
		if (id == 0) {
			Log.e(TAG, "No se encuentra res/xml/config.xml");
			return;
		}
		XmlResourceParser xml = ctx.getResources().getXml(id);
		try {
			for (int event = xml.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
				if (event == XmlResourceParser.START_TAG && "plugin".equals(xml.getName())) {
					// Any onload attribute is ignored, so every plugin is created on its first
					// call, where Cordova creates onload plugins at start.
					this.classes.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Error al leer config.xml", e);
		} finally {
			xml.close();
		}
	}

	/**
	 * Called by the page: runs the action of the named plugin with the arguments given as JSON text.
	 */
	@JavascriptInterface
	public void exec(String service, String action, String callbackId, String arguments) {
		CallbackContext callbackContext = new CallbackContext(callbackId, this.webView);
		CordovaPlugin plugin = getPlugin(service);
		if (plugin == null) {
			// An unknown plugin, or one that could not be created, is answered with ERROR and a
			// message, where Cordova answers with the CLASS_NOT_FOUND_EXCEPTION status.
			callbackContext.error("Plugin no encontrado: " + service);
			return;
		}
		try {
			if (!plugin.execute(action, new JSONArray(arguments), callbackContext)) {
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
			}
		} catch (JSONException e) {
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
		}
	}

	private CordovaPlugin getPlugin(String service) {
		CordovaPlugin plugin = this.plugins.get(service);
		String className = this.classes.get(service);
		if (plugin == null && className != null) {
			try {
				plugin = (CordovaPlugin) Class.forName(className).newInstance();
			} catch (Exception e) {
				Log.e(TAG, "No se ha podido crear el plugin " + className, e);
				return null;
			}
			plugin.cordova = this.cordova;
			plugin.webView = this.webView;
			this.plugins.put(service, plugin);
		}
		return plugin;
	}

	public void onDestroy() {
		for (CordovaPlugin plugin : this.plugins.values()) {
			plugin.onDestroy();
		}
	}
}
