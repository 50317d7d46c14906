/*
 * Feeds GCM broadcasts to the app and checks where they end up: a status-bar notification while no
 * page has registered, or javascript calls on the page once it has. It also checks the service
 * intents that the page's register and unregister calls start, and what tapping a notification
 * does on a cold start and on a running activity. Name order puts pushWithoutPageCallback before
 * registerSendsRequest, which leaves the page's callback in place afterwards.
 */
package com.torrelio.mobile.app.turval_2_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.veldetra.plugins.gcm.GCMPlugin;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** GCMPlugin keeps the page's callback in a static field: the test without one runs first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PushTest {
	private static final String URL = "http://x/y?a=1";

	/** The device's GCM service delivers a broadcast to the app. */
	private static void deliver(Intent intent) {
		// Adds the app's package as the category before broadcasting, then idles so the receiver's
		// posted work has run.
		RuntimeEnvironment.getApplication().sendBroadcast(intent.addCategory("com.torrelio.mobile.app.turval_2_0"));
		Page.idle();
	}

	private static Intent push(String title, String url) {
		// Builds a RECEIVE intent whose extras are a title, the message Texto and, when given, the
		// url.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", title).putExtra("message", "Texto");
		return url == null ? intent : intent.putExtra("url", url);
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void pushWithoutPageCallbackPostsNotification() {
		deliver(push("Hola", URL));
		// The notification id is the url's hashCode, and the notification carries the auto-cancel
		// flag.
		Notification notification = shadowOf(notifications()).getNotification(URL.hashCode());
		assertEquals("Hola", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Texto", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
		// A second push with the same url replaces the first: there is still one notification, now
		// titled Adiós.
		deliver(push("Adiós", URL));
		assertEquals(1, shadowOf(notifications()).size());
		assertEquals("Adiós", shadowOf(notifications()).getNotification(URL.hashCode()).extras.getString(Notification.EXTRA_TITLE));
		// A push without a url adds no notification.
		deliver(push("Sin url", null));
		assertEquals(1, shadowOf(notifications()).size());
	}

	@Test
	public void registerSendsRequestAndRegistrationReachesPage() throws Exception {
		MainActivity activity = Page.start();
		Application app = RuntimeEnvironment.getApplication();
		Page.exec(activity, "GCMPlugin", "register", "[{\"ecb\":\"onGcm\",\"senderID\":\"1234\"}]");
		assertEquals(Page.callback(true, 1, "null", false), Page.lastUrl(activity));
		// register starts the REGISTER service in com.google.android.gsf, passing the sender id
		// and a parcelable app extra.
		Intent request = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals("com.google.android.gsf", request.getPackage());
		assertEquals("1234", request.getStringExtra("sender"));
		assertNotNull(request.getParcelableExtra("app"));

		// A registration_id reaches the page as a registered event on the ecb function. The loaded
		// URL carries the javascript: prefix twice, as asserted.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "abc"));
		assertEquals("javascript:javascript:onGcm({\"event\":\"registered\",\"regid\":\"abc\"})", Page.lastUrl(activity));
		// Without an id, the error extra becomes the msg of an error event.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertEquals("javascript:javascript:onGcm({\"event\":\"error\",\"msg\":\"SERVICE_NOT_AVAILABLE\"})", Page.lastUrl(activity));
		// With a page callback set, a push goes to the page as a message event with its extras
		// copied as strings. The JSON is cut out between onGcm( and the closing bracket.
		deliver(push("Hola", URL));
		String call = Page.lastUrl(activity);
		assertTrue(call.startsWith("javascript:javascript:onGcm({") && call.endsWith("})"));
		JSONObject message = new JSONObject(call.substring("javascript:javascript:onGcm(".length(), call.length() - 1));
		assertEquals("message", message.getString("event"));
		assertEquals("Hola", message.getString("title"));
		assertEquals(URL, message.getString("url"));

		// register without a senderID fails with status 8.
		Page.exec(activity, "GCMPlugin", "register", "[{\"ecb\":\"onGcm\"}]");
		assertEquals(Page.callback(false, 8, "null", false), Page.lastUrl(activity));
		Page.exec(activity, "GCMPlugin", "unregister", "[]");
		assertEquals(Page.callback(true, 1, "null", false), Page.lastUrl(activity));
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(app).getNextStartedService().getAction());
	}

	@Test
	public void tappingNotificationOpensOrCallsPage() {
		Application app = RuntimeEnvironment.getApplication();
		// The notification is built directly, with URL as the second argument and an empty last
		// argument.
		GCMPlugin.showNotification(app, URL, "Hola", "Texto", "");
		Notification notification = shadowOf(notifications()).getNotification(URL.hashCode());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// A cold start from the tap intent loads web.html with URL encoded as its query.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
		MainActivity activity = controller.get();
		assertEquals("file:///android_asset/www/web.html?http%3A%2F%2Fx%2Fy%3Fa%3D1", Page.lastUrl(activity));

		// On a running activity, the tag extra calls the page's onclick handler with the
		// apostrophe escaped for the JavaScript string.
		controller.newIntent(new Intent().putExtra("com.veldetra.plugins.statusbar.notificationTag", "it's"));
		Page.idle();
		assertEquals("javascript:window.Notification.callOnclickByTag('it\\'s')", Page.lastUrl(activity));
		Page.finished(activity, "file:///android_asset/www/web.html");
		// An intent without the tag, arriving after web.html has finished, loads nothing new.
		controller.newIntent(new Intent());
		Page.idle();
		assertEquals("javascript:window.Notification.callOnclickByTag('it\\'s')", Page.lastUrl(activity));
	}
}
