package com.veldetra.plugins.globalvars;

import java.util.HashMap;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.LOG;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin para guardar y recoger variables que se quieren usar sin necesidad de pasar por parametro.
 */
public class GlobalVars extends CordovaPlugin {

	/**
	 * Mapa que guarda los valores para ser compartidos desde las clases java
	 */
	private static HashMap<String, JSONObject> globalVars = new HashMap<String, JSONObject>();
    
	/**
     * Constructor.
     * 
     */
    public GlobalVars() {
    	//Nada que inicializar
    }

    /**
     * Executes the request and returns PluginResult.
     * 
     * @param action 
     *            The action to execute.
     * @param args 
     *            JSONArry of arguments for the plugin.
     * @param callbackContext 
     *            The callback id used when calling back into JavaScript.
     * @return 
     *            True if the action was valid, false otherwise.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    	// Returning false tells Cordova the call failed; on those paths no plugin result is sent
    	// to the callback.
    	boolean result = true;
        
        /*
         * Actions: set stores an object under a key, get returns it, clear empties the map.
         */
    	if ("set".equals(action)) {
    		// "set" takes a string key at index 0 and a JSON object at index 1; if either is
    		// missing or of the wrong type, it logs the problem and returns false.
    		String key;
			try {
				key = args.getString(0);
			} 
			catch (Exception e) {
				LOG.e("GlobalVars", "GlobalVars - set La clave no es válida, utilice un String");
				return false;
			}
    		
    		JSONObject value;
			try {
				value = args.getJSONObject(1);
			}
			catch (Exception e) {
				LOG.e("GlobalVars", "GlobalVars - set El value para key [" + key + "] no es válido, utilice un JSONObject");
				return false;
			}
    		
    		// Setting a key that already exists overwrites its earlier value.
    		setObject(key, value);
        	callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
        }
        else if ("get".equals(action)) {
        	String key;
			try {
				key = args.getString(0);
			} 
			catch (Exception e) {
				LOG.e("GlobalVars", "GlobalVars - get La clave no es válida, utilice un String");
				return false;
			}
        	
            // A key that was never set, or was removed by "clear", yields null, and the call then
            // returns false with no result sent.
            JSONObject value = getObject(key);
            if (value != null) {
        		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, value);
                callbackContext.sendPluginResult(pluginResult);
        	}
        	else {
        		result = false;
        	}
        }
        else if ("clear".equals(action)) {
        	// Empties the map for every instance, because the map is static.
        	globalVars.clear();
        	callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
        }
        else {
            result = false;
        }
        
        return result;    
    }

    /**
     * Java code can read and write the same static map that JavaScript uses, so a value set on
     * either side is visible to the other.
     */
    public JSONObject getObject(String key) {
    	return globalVars.get(key);
    }
    
    public void setObject(String key, JSONObject value) {
    	globalVars.put(key, value);
    }
   
}
