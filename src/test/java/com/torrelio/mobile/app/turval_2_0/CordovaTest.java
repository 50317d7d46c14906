/*
 * Drives MainActivity under Robolectric through Page, which stands in for the web page and the
 * WebView engine. Each test checks what a page event or plugin call leaves behind: lit menu rows,
 * visible bottom bars, error and timeout dialogs, or the exact javascript callback URL the WebView
 * last loaded. Every test starts its own activity. Plugin replies are compared with Page.callback,
 * whose arguments are success, status, message and keep.
 */
package com.torrelio.mobile.app.turval_2_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CordovaTest {
	@Test
	public void pageFinishedLightsMenuRowAndPicksBottomBar() {
		MainActivity activity = Page.start();
		Page.finished(activity, "file:///android_asset/www/surroundings.html");
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		int selected = activity.getResources().getColor(R.color.sm_textcolor_sel);
		// Finishing surroundings.html lights only the third side-menu row: its title takes the
		// selected colour and its icon drawable sits at level 1, while every other row stays at
		// level 0 with the normal colour.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			boolean lit = i == 2;
			assertEquals(lit, ((TextView) row.findViewById(R.id.row_title)).getCurrentTextColor() == selected);
			assertEquals(lit ? 1 : 0, ((ImageView) row.findViewById(R.id.row_icon)).getDrawable().getLevel());
		}
		// The same page shows the surroundings bar with its index button checked and hides the
		// index bar.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bm_menu_surroundings).getVisibility());
		assertTrue(((RadioButton) activity.findViewById(R.id.bm_surr_index)).isChecked());
		assertEquals(View.GONE, activity.findViewById(R.id.bm_menu_index).getVisibility());

		// After take-a-picture.html, finishing surrounding-detail.html must leave the detail bar
		// visible and the photo bar hidden, so the bar follows the latest finished page.
		Page.finished(activity, "file:///android_asset/www/take-a-picture.html");
		Page.finished(activity, "file:///android_asset/www/surrounding-detail.html");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bm_menu_surr_detail).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.bm_menu_takeaphoto).getVisibility());

		// events.html hides the whole bottom layout.
		Page.finished(activity, "file:///android_asset/www/events.html");
		assertEquals(View.GONE, activity.findViewById(R.id.bottomLayout).getVisibility());
	}

	@Test
	public void messagesFromWebView() throws Exception {
		MainActivity activity = Page.start();
		// A posted splashscreen/hide message drops the splash dialog reference.
		activity.getCwv().postMessage("splashscreen", "hide");
		assertNull(activity.splashDialog);

		WebViewClient engine = Page.engine(activity);
		// A host-lookup failure raises no error dialog and leaves the WebView visible, unlike the
		// connect failure below.
		engine.onReceivedError(activity.getCwv(), WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://a/");
		Page.idle();
		assertNull(Page.errorDialog());
		assertEquals(View.VISIBLE, activity.getCwv().getVisibility());

		// A connect failure shows a non-cancelable dialog whose message is the description
		// followed by the URL in brackets, and it hides the WebView. The dialog's positive button
		// finishes the activity.
		engine.onReceivedError(activity.getCwv(), WebViewClient.ERROR_CONNECT, "sin red", "http://b/");
		Page.idle();
		AlertDialog dialog = Page.errorDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("sin red (http://b/)", shadowOf(dialog).getMessage().toString());
		assertEquals(View.GONE, activity.getCwv().getVisibility());
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Page.idle();
		assertTrue(activity.isFinishing());

		// A fresh activity is needed because the first one is already finishing; an exit message
		// finishes the new one at once.
		MainActivity leaving = Page.start();
		leaving.getCwv().postMessage("exit", null);
		assertTrue(leaving.isFinishing());
	}

	@Test
	public void pageLoadTimesOutAfterTheActivitysTimeout() {
		MainActivity activity = Page.start();
		// Nothing fires at 59 s; one more second, 60 s in all, brings the timeout dialog naming
		// the start page index.html.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(59000));
		assertNull(Page.errorDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("Timeout error loading URL. (file:///android_asset/www/index.html)",
				shadowOf(Page.errorDialog()).getMessage().toString());
	}

	@Test
	public void pageLoadThatFinishesInTimeDoesNotTimeOut() {
		MainActivity activity = Page.start();
		// Reporting the start page as finished before the deadline keeps the full 60 s from
		// raising the dialog.
		Page.finished(activity, "file:///android_asset/www/index.html");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
		assertNull(Page.errorDialog());
	}

	@Test
	public void globalVarsFromPage() {
		MainActivity activity = Page.start();
		// Each reply goes to callback cb1 with keep false; status 1 is OK, and a plain set returns
		// null.
		Page.exec(activity, "GlobalVars", "set", "[\"k\",{\"a\":1}]");
		assertEquals(Page.callback(true, 1, "null", false), Page.lastUrl(activity));
		Page.exec(activity, "GlobalVars", "get", "[\"k\"]");
		assertEquals(Page.callback(true, 1, "{\"a\":1}", false), Page.lastUrl(activity));
		// A key never set fails with status 7. After clear, even app_version answers the same way.
		Page.exec(activity, "GlobalVars", "get", "[\"never\"]");
		assertEquals(Page.callback(false, 7, "null", false), Page.lastUrl(activity));
		Page.exec(activity, "GlobalVars", "clear", "[]");
		Page.exec(activity, "GlobalVars", "get", "[\"app_version\"]");
		assertEquals(Page.callback(false, 7, "null", false), Page.lastUrl(activity));
	}

	@Test
	public void sendMessageReachesMainActivity() {
		MainActivity activity = Page.start();
		// SendMessage hands MainActivity the same message the WebView posts, so the splash
		// reference is dropped just as in messagesFromWebView.
		Page.exec(activity, "SendMessage", "send", "[\"splashscreen\",\"hide\"]");
		assertNull(activity.splashDialog);
		assertEquals(Page.callback(true, 1, "null", false), Page.lastUrl(activity));
	}

	@Test
	public void bottomMenuFromPage() {
		MainActivity activity = Page.start();
		// Menus and buttons are named by their resource id names, passed as strings.
		Page.exec(activity, "BottomMenu", "hideMenu", "[\"bm_menu_index\"]");
		assertEquals(View.GONE, activity.findViewById(R.id.bm_menu_index).getVisibility());
		assertEquals(Page.callback(true, 1, "null", false), Page.lastUrl(activity));
		Page.exec(activity, "BottomMenu", "showMenu", "[\"bm_menu_travelbook\"]");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bm_menu_travelbook).getVisibility());
		RadioButton add = (RadioButton) activity.findViewById(R.id.bm_tb_add);
		Page.exec(activity, "BottomMenu", "checkButton", "[\"bm_tb_add\"]");
		assertTrue(add.isChecked());
		Page.exec(activity, "BottomMenu", "uncheckButton", "[\"bm_tb_add\"]");
		assertFalse(add.isChecked());
		// clearMenu on the travel-book bar unchecks a button that was checked within it.
		Page.exec(activity, "BottomMenu", "checkButton", "[\"bm_tb_add\"]");
		Page.exec(activity, "BottomMenu", "clearMenu", "[\"bm_menu_travelbook\"]");
		assertFalse(add.isChecked());
		Page.exec(activity, "BottomMenu", "disableButton", "[\"bm_tb_add\"]");
		assertFalse(add.isEnabled());
		Page.exec(activity, "BottomMenu", "enableButton", "[\"bm_tb_add\"]");
		assertTrue(add.isEnabled());
		// An unknown menu name fails with status 7.
		Page.exec(activity, "BottomMenu", "hideMenu", "[\"no_such_menu\"]");
		assertEquals(Page.callback(false, 7, "null", false), Page.lastUrl(activity));
	}

	@Test
	public void shareFromPage() {
		MainActivity activity = Page.start();
		// share starts an ACTION_SEND intent that carries the subject and the text.
		Page.exec(activity, "Share", "share", "[{\"subject\":\"Asunto\",\"text\":\"Texto\"}]");
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("Asunto", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Texto", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Page.callback(true, 1, "null", false), Page.lastUrl(activity));
		// Without text it fails with status 9, and the org.json message arrives as a quoted
		// string.
		Page.exec(activity, "Share", "share", "[{\"subject\":\"Asunto\"}]");
		assertEquals(Page.callback(false, 9, "\"No value for text\"", false), Page.lastUrl(activity));
	}
}
