/*
 * Robolectric tests of how MainActivity starts: one run is launched through Page.start, the other
 * is built with an intent whose action is a web address. Each test checks what start-up leaves
 * behind in the dialogs, the list, the GlobalVars store and the URL that Page.lastUrl reports.
 */
package com.torrelio.mobile.app.turval_2_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetra.plugins.globalvars.GlobalVars;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsSplashWaitingDialogMenuAndHome() throws Exception {
		MainActivity activity = Page.start();
		assertTrue(activity.splashDialog.isShowing());
		TextView waiting = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("Cargando...", waiting.getText().toString());
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(13, list.getChildCount());
		assertEquals("{\"value\":\"" + activity.getString(R.string.app_version) + "\"}",
				new GlobalVars().getObject("app_version").toString());
		assertEquals("file:///android_asset/www/index.html", Page.lastUrl(activity));
	}

	@Test
	public void notificationActionOpensWebPageAndClearsStoredPage() throws Exception {
		// Set before the activity is built, so start-up finds a stored page index; the last check
		// expects start-up to remove it.
		new GlobalVars().setObject("notPageIndex", new JSONObject("{\"value\":3}"));
		Intent intent = new Intent("http://x/y?a=1");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The intent's action is percent-encoded as the query of web.html, so ':' becomes %3A, '/'
		// becomes %2F, '?' becomes %3F and '=' becomes %3D.
		assertEquals("file:///android_asset/www/web.html?http%3A%2F%2Fx%2Fy%3Fa%3D1", Page.lastUrl(activity));
		assertNull(new GlobalVars().getObject("notPageIndex"));
	}
}
