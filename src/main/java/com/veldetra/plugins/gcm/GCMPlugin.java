/*
 * Registers the app with GCM for a JavaScript caller and delivers incoming push payloads either to
 * the page or to the status bar. The register action stores the callback context, this plugin
 * instance, the JavaScript callback name and the sender ID in static fields, then hands the sender
 * ID to GCMRegistrar. The static sendJavascript later reads those fields. After register has run,
 * payloads go to the named JavaScript function through the web view. Before that, a payload whose
 * event is message is shown as a status-bar notification. Unregister needs no stored state.
 */
package com.veldetra.plugins.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.veldetra.plugins.statusbar.StatusNotificationIntent;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMPlugin extends CordovaPlugin {
	
	public static final String ME = "GCMPlugin";
	public static final String REGISTER = "register";
    public static final String UNREGISTER = "unregister";
    
    /**
     * Name of the JavaScript function that receives payloads. It is null until register succeeds,
     * and while it is null sendJavascript posts notifications instead.
     */
    private static String gECB = null;

	private static String gSenderID = null;
    
    /**
     * Set only by register, in the same call that sets gECB, so it is non-null whenever
     * sendJavascript takes the web-view path.
     */
    public static CordovaPlugin plugin = null;
    
    public static CallbackContext cbContext = null;
    
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {
		PluginResult result = null;
		if(REGISTER.equals(action)) {        
            try {
                JSONObject jo = data.getJSONObject(0);
                // These are stored before the keys are read, so they hold even when a missing ecb
                // or senderID key ends in JSON_EXCEPTION.
                cbContext = callbackContext;
                plugin = this;
                gECB      = (String) jo.get("ecb");
                gSenderID = (String) jo.get("senderID");
                Context ctx = this.cordova.getActivity().getApplicationContext();
                GCMRegistrar.register(ctx, gSenderID);
                // OK only means the request was handed to GCMRegistrar, which registers
                // asynchronously, not that a registration ID exists yet.
                result = new PluginResult(PluginResult.Status.OK);
            } catch (JSONException e) {
                Log.e(ME, ME + " Got JSON Exception "+ e.getMessage());
                result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
            }
		}
		else if(UNREGISTER.equals(action)) {
			Context ctx = this.cordova.getActivity().getApplicationContext();
            GCMRegistrar.unregister(ctx);
            result = new PluginResult(PluginResult.Status.OK);
		}
		else{
			// An unknown action is still answered with INVALID_ACTION before returning false.
			result = new PluginResult(PluginResult.Status.INVALID_ACTION);
	        Log.e(ME, ME + "Invalid action : " + action);
	        callbackContext.sendPluginResult(result);
	        return false;
		}
		callbackContext.sendPluginResult(result);
		return true;
	}
    
    public static void sendJavascript(Context context, JSONObject json) {
    	// The payload is passed as a JSON literal argument, e.g. ecb "onPush" with
    	// {"event":"message"} gives javascript:onPush({"event":"message"}).
    	String js = "javascript:" + gECB + "(" + json.toString() + ")";
    	if(gECB != null){
    		plugin.webView.sendJavascript(js);
    	}
    	else{
    		try {
				// Only message events become notifications. Title, message and url are required,
				// and a missing one logs the JSONException and shows nothing, while subtext falls
				// back to empty.
				if("message".equals(json.getString("event"))) {
					String title = json.getString("title");
					String body = json.getString("message");
					String subtext = "";
					try{subtext = json.getString("subtext");}
                    catch(Exception e){}
					String url = json.getString("url");
					showNotification(context, url, title, body, subtext);
				}
			} catch (JSONException e) {
				Log.e(ME, ME + " sendJavascript - Error al obtener los datos del json: ", e);
			}
    	}
    }
    
    /**
     * @param context
     * @param tag
     * @param contentTitle
     * @param contentText
     * @param contentSubtext
     */
    public static void showNotification(Context context, CharSequence tag, CharSequence contentTitle,
                                        CharSequence contentText, CharSequence contentSubtext) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification noti = StatusNotificationIntent.buildNotification(context, tag, contentTitle, contentText, contentSubtext, null, null, Notification.FLAG_AUTO_CANCEL);
        // The id is the url's hash, so a new notification with the same url replaces the earlier
        // one instead of stacking.
        mNotificationManager.notify(tag.hashCode(), noti);
    }

}
