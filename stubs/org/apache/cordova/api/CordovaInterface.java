// Stand-in for Cordova 2's org.apache.cordova.api.CordovaInterface: what the hosting activity offers the plugins.
package org.apache.cordova.api;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {
	void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

	void setActivityResultCallback(CordovaPlugin plugin);

	Activity getActivity();

	@Deprecated
	void cancelLoadUrl();

	Object onMessage(String id, Object data);

	ExecutorService getThreadPool();
}
