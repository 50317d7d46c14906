package com.veldetra.plugins.bottommenu;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.LOG;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * "Plugin" de Cordova para mostrar el menú de acceso a las secciones de la aplicación
 * 
 * Tiene los siguientes comandos que se pueden usarse desde javascript
 * 
 * showMenu
 * 		Indica el menú que se quiere mostrar
 * 		Ejemplo: BottomMenu.showMenu("menu_alta", successPlugin, failPlugin);
 * 
 * hideMenu
 * 		Oculta el menú indicado por parámetro
 * 		Ejemplo: BottomMenu.hideMenu("menu_alta", successPlugin, failPlugin);
 * 
 * clearMenu
 * 		Desmarca las opciones del menú indicado por parámetro
 * 		Ejemplo: BottomMenu.clearMenu("menu_alta", successPlugin, failPlugin);
 * 
 * enableButton
 * 		Habilitar el botón indicado por parámetro
 * 		Ejemplo: BottomMenu.enableButton("button_alta", successPlugin, failPlugin);
 * 
 * disableButton
 * 		Deshabilita el botón indicado por parámetro
 * 		Ejemplo: BottomMenu.disableButton("button_alta", successPlugin, failPlugin);
 * 
 * checkButton
 * 		Checkea el botón indicado por parámetro
 * 		Ejemplo: BottomMenu.checkButton("button_alta", successPlugin, failPlugin);
 * 
 * uncheckButton
 * 		Deschecquea el botón indicado por parámetro
 * 		Ejemplo: BottomMenu.uncheckButton("button_alta", successPlugin, failPlugin);
 * 
 */
public class BottomMenu extends CordovaPlugin {

	public static final String TAG = "BottomMenu";

	/**
	 * Sets up the plugin execution
	 * 
	 * @param action The action to execute.
	 * @param args   JSONArry of arguments for the plugin
	 * @param callbackContext Context para poder enviar la respuesta a Javascript
	 */
	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
		
		// Stays false for any unknown action, so Cordova reports the call as not handled; every
		// recognised action that passes its checks sets it to true.
		boolean result = false;
		
		// Obtener una referencia a la activity de Android
		final Activity activity = this.cordova.getActivity();

		// Mostrar / Ocultar el menu
		if("showMenu".equals(action)) {

			// Obtener el id del menu
			final String menuId;
			try {
				// getString throws JSONException when args is empty; any element is coerced to its
				// string form, so a number is looked up as an id name too.
				menuId = args.getString(0);
			}
			catch (Exception e) {
				LOG.e(TAG, "BottomMenu - el menuId no es válido, utilice un String");
				// Returning false without sending a result leaves the JavaScript failure callback
				// unanswered; Cordova then treats the call as an unknown action.
				return false;
			}
			
			// Checquear que el menu exista
			final RadioGroup groupRun;
			try {
				// getIdentifier returns 0 when no id of that name exists in the app package;
				// findViewById(0) then yields null, which the null check below catches rather than
				// the catch block.
				int resID = activity.getResources().getIdentifier(menuId, "id", activity.getPackageName());				
				// The cast throws ClassCastException if the id names a view that is not a
				// RadioGroup; the catch turns that into a not-found error with the same message.
				groupRun = (RadioGroup) activity.findViewById(resID);
			}
			catch (Exception e) {
				LOG.e(TAG, "BottomMenu - no se ha encontrado el RadioGroup con id [" + menuId + "]");
				return false;
			}
			// An unknown name, a view outside the current content layout, or an empty string all
			// end here with false and no callback.
			if (groupRun == null) {
				LOG.e(TAG, "BottomMenu - no se ha encontrado el RadioGroup con id [" + menuId + "]");
				return false;
			}
			
			// Mostrar ahora el menu
			try {
				// Runnable only queues the change on the UI thread; OK is sent right after, before
				// the view has changed, and a failure inside run() never reaches this catch or the
				// JavaScript callback.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// VISIBLE reserves layout space again; the groupRun reference is final so
						// the Runnable can capture it.
						groupRun.setVisibility(View.VISIBLE);
					}				
				});	
			}
			catch (Exception e) {
				e.printStackTrace();
				LOG.e(TAG, "BottomMenu - exception al mostrar [" + menuId + "]", e);
			}
			
			// Enviar el status success
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
			// OK carries no payload; success only means the id was found and the change was
			// queued.
			callbackContext.sendPluginResult(pluginResult);
			result = true;
		}
		else if("hideMenu".equals(action)) {

			// Obtener el id del menu
			final String menuId;
			try {
				menuId = args.getString(0);
			}
			catch (Exception e) {
				LOG.e(TAG, "BottomMenu - el menuId no es válido, utilice un String");
				return false;
			}
			
			// Checquear que el menu exista
			final RadioGroup groupRun;
			try {
				int resID = activity.getResources().getIdentifier(menuId, "id", activity.getPackageName());				
				groupRun = (RadioGroup) activity.findViewById(resID);
			}
			catch (Exception e) {
				LOG.e(TAG, "BottomMenu - no se ha encontrado el RadioGroup con id [" + menuId + "]");
				return false;
			}
			if (groupRun == null) {
				LOG.e(TAG, "BottomMenu - no se ha encontrado el RadioGroup con id [" + menuId + "]");
				return false;
			}
			
			// Ocultar ahora el menu
			try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// GONE removes the group from layout, unlike INVISIBLE, so the surrounding
						// views reclaim its space.
						groupRun.setVisibility(View.GONE);
					}				
				});	
			}
			catch (Exception e) {
				e.printStackTrace();
				LOG.e(TAG, "BottomMenu - exception al ocultar [" + menuId + "]", e);
			}
			
			// Enviar el status success
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
			callbackContext.sendPluginResult(pluginResult);
			result = true;
		}
		else if("clearMenu".equals(action)) {
			
			// Obtener el id del menu
			final String menuId;
			try {
				menuId = args.getString(0);
			}
			catch (Exception e) {
				LOG.e(TAG, "BottomMenu - el menuId no es válido, utilice un String");
				return false;
			}
			
			// Checquear que el menu exista
			final RadioGroup groupRun;
			try {
				int resID = activity.getResources().getIdentifier(menuId, "id", activity.getPackageName());				
				groupRun = (RadioGroup) activity.findViewById(resID);
			}
			catch (Exception e) {
				LOG.e(TAG, "BottomMenu - no se ha encontrado el RadioGroup con id [" + menuId + "]");
				return false;
			}
			if (groupRun == null) {
				LOG.e(TAG, "BottomMenu - no se ha encontrado el RadioGroup con id [" + menuId + "]");
				return false;
			}
			
			// Desmarcar ahora las opciones del menu
			try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// clearCheck leaves every button in the group unchecked, so no option
						// stays selected.
						groupRun.clearCheck();
					}				
				});	
			}
			catch (Exception e) {
				e.printStackTrace();
				LOG.e(TAG, "BottomMenu - exception al clearMenu [" + menuId + "]", e);
			}
			
			// Enviar el status success
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
			callbackContext.sendPluginResult(pluginResult);
			result = true;			
		}
		else if("enableButton".equals(action)) {

			// Obtener el id del botón
			final String buttonId;
			try {
				buttonId = args.getString(0);
			}
			catch (Exception e) {
				LOG.e(TAG, "BottomMenu - el buttonId no es válido, utilice un String");
				return false;
			}
			
			// Checquear que el botón exista
			final RadioButton buttonRun;
			try {
				int resID = activity.getResources().getIdentifier(buttonId, "id", activity.getPackageName());				
				// Same lookup rule as for menus: the id must name a RadioButton in the current
				// layout, otherwise the call ends with false.
				buttonRun = (RadioButton) activity.findViewById(resID);
			}
			catch (Exception e) {
				LOG.e(TAG, "BottomMenu - no se ha encontrado el RadioButton con id [" + buttonId + "]");
				return false;
			}
			if (buttonRun == null) {
				LOG.e(TAG, "BottomMenu - no se ha encontrado el RadioButton con id [" + buttonId + "]");
				return false;
			}
			
			// Habilitar ahora el botón
			try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A disabled RadioButton keeps its checked state; enabling only restores
						// touch input.
						buttonRun.setEnabled(true);
					}				
				});	
			}
			catch (Exception e) {
				e.printStackTrace();
				LOG.e(TAG, "BottomMenu - exception al setEnabled [" + buttonId + "]", e);
			}
			
			// Enviar el status success
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
			callbackContext.sendPluginResult(pluginResult);
			result = true;
		}
		else if("disableButton".equals(action)) {

			// Obtener el id del botón
			final String buttonId;
			try {
				buttonId = args.getString(0);
			}
			catch (Exception e) {
				LOG.e(TAG, "BottomMenu - el buttonId no es válido, utilice un String");
				return false;
			}
			
			// Checquear que el botón exista
			final RadioButton buttonRun;
			try {
				int resID = activity.getResources().getIdentifier(buttonId, "id", activity.getPackageName());				
				buttonRun = (RadioButton) activity.findViewById(resID);
			}
			catch (Exception e) {
				LOG.e(TAG, "BottomMenu - no se ha encontrado el RadioButton con id [" + buttonId + "]");
				return false;
			}
			if (buttonRun == null) {
				LOG.e(TAG, "BottomMenu - no se ha encontrado el RadioButton con id [" + buttonId + "]");
				return false;
			}
			
			// Deshabilitar ahora el botón
			try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						buttonRun.setEnabled(false);
					}				
				});	
			}
			catch (Exception e) {
				e.printStackTrace();
				LOG.e(TAG, "BottomMenu - exception al setEnabled [" + buttonId + "]", e);
			}
			
			// Enviar el status success
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
			callbackContext.sendPluginResult(pluginResult);
			result = true;			
		}
		else if("checkButton".equals(action)) {

			// Obtener el id del botón
			final String buttonId;
			try {
				buttonId = args.getString(0);
			}
			catch (Exception e) {
				LOG.e(TAG, "BottomMenu - el buttonId no es válido, utilice un String");
				return false;
			}
			
			// Checquear que el botón exista
			final RadioButton buttonRun;
			try {
				int resID = activity.getResources().getIdentifier(buttonId, "id", activity.getPackageName());				
				buttonRun = (RadioButton) activity.findViewById(resID);
			}
			catch (Exception e) {
				LOG.e(TAG, "BottomMenu - no se ha encontrado el RadioButton con id [" + buttonId + "]");
				return false;
			}
			if (buttonRun == null) {
				LOG.e(TAG, "BottomMenu - no se ha encontrado el RadioButton con id [" + buttonId + "]");
				return false;
			}
			
			// Marcar ahora el botón
			try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checking a button inside a RadioGroup unchecks its siblings and fires
						// the group's change listener, as a user tap would.
						buttonRun.setChecked(true);
					}				
				});	
			}
			catch (Exception e) {
				e.printStackTrace();
				LOG.e(TAG, "BottomMenu - exception al checkButton [" + buttonId + "]", e);
			}
			
			// Enviar el status success
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
			callbackContext.sendPluginResult(pluginResult);	
			result = true;
		}		
		else if("uncheckButton".equals(action)) {

			// Obtener el id del botón
			final String buttonId;
			try {
				buttonId = args.getString(0);
			}
			catch (Exception e) {
				LOG.e(TAG, "BottomMenu - el buttonId no es válido, utilice un String");
				return false;
			}
			
			// Checquear que el botón exista
			final RadioButton buttonRun;
			try {
				int resID = activity.getResources().getIdentifier(buttonId, "id", activity.getPackageName());
				buttonRun = (RadioButton) activity.findViewById(resID);
			}
			catch (Exception e) {
				LOG.e(TAG, "BottomMenu - no se ha encontrado el RadioButton con id [" + buttonId + "]");
				return false;
			}
			if (buttonRun == null) {
				LOG.e(TAG, "BottomMenu - no se ha encontrado el RadioButton con id [" + buttonId + "]");
				return false;
			}
			
			// Desmarcar ahora el botón
			try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Unchecking by hand leaves the group with no selection, the same as
						// clearMenu but for this one button.
						buttonRun.setChecked(false);
					}				
				});	
			}
			catch (Exception e) {
				e.printStackTrace();
				LOG.e(TAG, "BottomMenu - exception al uncheckButton [" + buttonId + "]", e);
			}
			
			// Enviar el status success
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
			callbackContext.sendPluginResult(pluginResult);	
			result = true;
		}

		// Each matched branch returns from inside or sets result, so reaching here with false
		// means only that the action name matched none of the seven commands.
		return result;
	}
}
