/*
 * Opens a map screen (GMActivity) from JavaScript and relays what the user does there back to a
 * single stored Cordova callback. execute saves the callback id, copies the JavaScript arguments
 * into Intent extras through setOptions, and launches the activity. It answers at once with a kept
 * no-result, so the callback stays open. When the activity finishes, onActivityResult turns its
 * result code and extras into a plugin result sent to that same id, and sendUpdate lets other code
 * push further events to it. The callback id is the only state these calls share, so each new
 * execute replaces the target of later results.
 */
package com.veldetra.plugins.gmaps;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GMaps  extends CordovaPlugin{
	public static final String LOG_TAG = "GMaps";
	
    /**
     * Id of the JavaScript callback from the most recent execute call; onActivityResult and
     * sendUpdate send to it, and it stays null until execute has run once.
     */
    private String callbackId;

    /**
     * Request code passed to startActivityForResult; onActivityResult handles only results
     * carrying it. The codes below are matched against the result code the map activity returns,
     * and the event codes also go out as the "type" field of event objects.
     */
    public static int GET_GEONAME_URL = 0;
    public static int RESULT_OK = 0;
    public static int CLOSE_EVENT = 2;
    public static int LOCATION_CHANGED_EVENT = 3;
    public static int GOTO_EVENT = 4;
    public static int MARKER_EVENT = 5;
    
	
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callback) {
        boolean result = true;
        
        // Stored before the action is checked, so even an unknown action changes which callback
        // later map results go to.
        callbackId = callback.getCallbackId();		
		
		if (action.equalsIgnoreCase("showMap")) {
			Context ctx = this.cordova.getActivity().getApplicationContext();
			Intent gmIntent = new Intent(ctx, GMActivity.class);	
			
			try {
				// A JSONException here is only logged; the map still opens with whatever extras
				// were set.
				this.setOptions(gmIntent, args);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "Error al obtener los argumentos", e);
			}
			
			this.cordova.startActivityForResult(this, gmIntent, GET_GEONAME_URL);
			
            // NO_RESULT with keepCallback leaves the JavaScript callback registered so
            // onActivityResult can answer it later.
            PluginResult pResult = new PluginResult(PluginResult.Status.NO_RESULT);
            pResult.setKeepCallback(true); // Keep callback
            callback.sendPluginResult(pResult);
		}
		else if (action.equalsIgnoreCase("hideMap")) {
            // Only keeps the callback open; nothing is sent to the map activity.
            PluginResult pResult = new PluginResult(PluginResult.Status.NO_RESULT);
            pResult.setKeepCallback(true); // Keep callback
            callback.sendPluginResult(pResult);
		}
		else {
			// Returning false tells Cordova this action is not handled.
			PluginResult pResult = new PluginResult(PluginResult.Status.ERROR);
			callback.sendPluginResult(pResult);
			result = false;
		}
        return result;
    }
	
	/**
	 * Copies up to three positional arguments into extras: index 0 is the camera object, index 1
	 * an array of markers and index 2 the UI options object. Each block has its own try, so a bad
	 * value stops only the keys after it in that block. For example, a non-numeric "zoom" skips
	 * latitude and longitude, but markers and UI options are still copied. Absent keys add no
	 * extra, so the activity falls back on its own defaults.
	 */
	protected void setOptions(Intent send, JSONArray args) throws JSONException{
		if (args != null && args.length() > 0) {
			try {
				JSONObject options = args.getJSONObject(0);
				if (options.has("center_location")){
					boolean centerLocation = options.getBoolean("center_location");
					send.putExtra(GMActivity.EXTRA_CENTER_LOCATION, centerLocation);
				}
				if (options.has("zoom")){
					// JSON numbers are read as double and narrowed for the float extra, e.g. 15.5
					// becomes 15.5f.
					float zoom = (float) options.getDouble("zoom");
					send.putExtra(GMActivity.EXTRA_ZOOM, zoom);
				}
				if (options.has("latitude")){
					double latitude = options.getDouble("latitude");
					send.putExtra(GMActivity.EXTRA_LATITUDE, latitude);
				}
				if (options.has("longitude")){
					double longitude = options.getDouble("longitude");
					send.putExtra(GMActivity.EXTRA_LONGITUDE, longitude);
				}
			} catch (JSONException e2) {
				Log.e(LOG_TAG, "Error al obtener la localización");
			}
			
			// isNull is true both for a missing index and for a JSON null, so either case skips
			// the markers.
			if (args.length() > 1 && !args.isNull(1)){
				try {
					JSONArray markers = args.getJSONArray(1);
					// Intent extras have no JSONArray type, so the markers travel as their JSON
					// text and the activity has to parse this string.
					String sMarkers = markers.toString();
					send.putExtra(GMActivity.EXTRA_MARKERS, sMarkers);
				} catch (JSONException e2) {
					Log.e(LOG_TAG, "Error al obtener los marcadores");
				}
			}
			
			if (args.length() > 2 && !args.isNull(2)){
				try {
					JSONObject options = args.getJSONObject(2);
					
					if (options.has("ui_zoom")){
						boolean ui_zoom = options.getBoolean("ui_zoom");
						send.putExtra(GMActivity.EXTRA_ZOOMCONTROLS, ui_zoom);
					}
					if (options.has("ui_compass")){
						boolean ui_compass = options.getBoolean("ui_compass");
						send.putExtra(GMActivity.EXTRA_COMPASS, ui_compass);
					}
					if (options.has("map_type")){
						// getLong drops any fraction before the cast to int, so 2.9 arrives as 2.
						int types = (int)options.getLong("map_type");
						send.putExtra(GMActivity.EXTRA_MAPTYPE, types);
					}
					if (options.has("marker_aspectratio")){
						int aspect_ratio = (int)options.getLong("marker_aspectratio");
						send.putExtra(GMActivity.EXTRA_MARKER_ASPECTRATIO, aspect_ratio);
					}
					if (options.has("bound_padding")){
						int bound_padding = (int)options.getLong("bound_padding");
						send.putExtra(GMActivity.EXTRA_BOUNDPADDING, bound_padding);
					}
					if (options.has("ui_rotate")){
						boolean rotate = options.getBoolean("ui_rotate");
						send.putExtra(GMActivity.EXTRA_ROTATE, rotate);
					}
					if (options.has("ui_scroll")){
						boolean scroll = options.getBoolean("ui_scroll");
						send.putExtra(GMActivity.EXTRA_SCROLL, scroll);
					}
					if (options.has("ui_tilt")){
						boolean tilt = options.getBoolean("ui_tilt");
						send.putExtra(GMActivity.EXTRA_TILT, tilt);
					}
					if (options.has("ui_zoomgestures")){
						boolean zoomgestures = options.getBoolean("ui_zoomgestures");
						send.putExtra(GMActivity.EXTRA_ZOOMGESTURES, zoomgestures);
					}
					if (options.has("my_position")){
						boolean myposition = options.getBoolean("my_position");
						send.putExtra(GMActivity.EXTRA_MYPOSITION, myposition);
					}
					if (options.has("traffic")){
						boolean traffic = options.getBoolean("traffic");
						send.putExtra(GMActivity.EXTRA_TRAFFIC, traffic);
					}
				} catch (JSONException e2) {
					Log.e(LOG_TAG, "Error al obtener las opciones");
				}
			}
		}
	}
	
	/**
	 * Reads an asset file as text line by line, ending every line, including the last, with "\n";
	 * an empty file yields "". Decoding uses the platform default charset, and an IOException from
	 * open or readLine propagates to the caller.
	 */
	protected String loadTextFile(String filename) throws IOException {
		InputStream is = this.cordova.getActivity().getAssets().open(filename);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuffer sb = new StringBuffer("");
		String line;
		if(is!= null) {
			while(( line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		}
		reader.close();
		is.close();
		return sb.toString();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results with another request code or without an Intent go to the NO_RESULT branch; a
		// result code matching none of the cases below sends nothing.
		if (requestCode == GET_GEONAME_URL && intent != null){
			if (resultCode == RESULT_OK) {
				// This OK result has no keepCallback, so it is the final answer to the callback;
				// the string comes from the "wikipediaUrl" extra.
				this.webView.sendPluginResult(new PluginResult(PluginResult.Status.OK, intent.getExtras().getString("wikipediaUrl")), this.callbackId);
			}
			else if (resultCode == MARKER_EVENT){
				// Builds {"type":5,"title":...,"object":...} from the marker extras, with the
				// subtitle under the key "object"; keepCallback keeps the callback open for later
				// events.
				JSONObject obj = new JSONObject();
				String title = intent.getStringExtra(GMActivity.EXTRA_MARKER_TITLE);
				String subtitle = intent.getStringExtra(GMActivity.EXTRA_MARKER_SUBTITLE);
				try {
					obj.put("type", MARKER_EVENT);
					obj.put("title", title);
					obj.put("object", subtitle);
				} catch (Exception e) {
					Log.e(LOG_TAG, "Error al crear el objeto JSON", e);
					
					this.webView.sendPluginResult(new PluginResult(PluginResult.Status.ERROR), this.callbackId);
				}
				PluginResult result = new PluginResult(PluginResult.Status.OK, obj);
				result.setKeepCallback(true);
				this.webView.sendPluginResult(result, this.callbackId);
			}
			else if (resultCode == GOTO_EVENT){
				JSONObject obj = new JSONObject();
				// Missing coordinate extras default to 0, so the event then reports 0,0.
				double latitude = intent.getDoubleExtra(GMActivity.EXTRA_LATITUDE, 0);
				double longitude = intent.getDoubleExtra(GMActivity.EXTRA_LONGITUDE, 0);
				
				try {
					obj.put("type", GOTO_EVENT);
					obj.put("latitude", latitude);
					obj.put("longitude", longitude);
				} catch (Exception e) {
					Log.e(LOG_TAG, "Error al crear el objeto JSON", e);
					
					this.webView.sendPluginResult(new PluginResult(PluginResult.Status.ERROR), this.callbackId);
				}
				PluginResult result = new PluginResult(PluginResult.Status.OK, obj);
				result.setKeepCallback(true);
				this.webView.sendPluginResult(result, this.callbackId);
			}
			else if (resultCode == CLOSE_EVENT){
				// Reports the final camera position, e.g.
				// {"type":2,"latitude":40.4,"longitude":-3.7,"zoom":12.0}; zoom defaults to 0 when
				// absent.
				JSONObject obj = new JSONObject();
				double latitude = intent.getDoubleExtra(GMActivity.EXTRA_LATITUDE, 0);
				double longitude = intent.getDoubleExtra(GMActivity.EXTRA_LONGITUDE, 0);
				float zoom = intent.getFloatExtra(GMActivity.EXTRA_ZOOM, 0);
				
				try {
					obj.put("type", CLOSE_EVENT);
					obj.put("latitude", latitude);
					obj.put("longitude", longitude);
					obj.put("zoom", zoom);
				} catch (Exception e) {
					Log.e(LOG_TAG, "Error al crear el objeto JSON", e);
					
					this.webView.sendPluginResult(new PluginResult(PluginResult.Status.ERROR), this.callbackId);
				}
				PluginResult result = new PluginResult(PluginResult.Status.OK, obj);
				result.setKeepCallback(true);
				this.webView.sendPluginResult(result, this.callbackId);
			}
		}
		else{
			// Also reached when the activity finishes without a result Intent.
			this.webView.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT), this.callbackId);
		}
	}
	
	/**
	 * Sends an update to the stored callback, if there is one.
	 * 
	 * @param obj event to send encoded as JSON
	 * @param keepCallback whether the callback stays registered
	 */
	public void sendUpdate(JSONObject obj, boolean keepCallback) {
	    // Nothing is sent before the first execute call has stored an id.
	    if (this.callbackId != null) {
	        PluginResult result = new PluginResult(PluginResult.Status.OK, obj);
	        result.setKeepCallback(keepCallback);
	        this.webView.sendPluginResult(result, this.callbackId);
	    }
	}
}
