/*
 * Checks MainActivity's navigation: the sliding side menu and its header button, menu rows and
 * bottom-bar buttons that either load a page or run a script, the options menu, the menu width
 * after a configuration change, and the shared waiting dialog. Loading a page shows a new waiting
 * dialog while running a script does not. The tests detect this by comparing
 * ShadowDialog.getLatestDialog before and after each step.
 */
package com.torrelio.mobile.app.turval_2_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	/**
	 * Reads a progress dialog's text from its android.R.id.message view.
	 */
	private static String dialogText(Dialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void headerButtonOpensMenuAndBackClosesItThenLeaves() {
		MainActivity activity = Page.start();
		activity.findViewById(R.id.menuButton).performClick();
		assertTrue(activity.getMenu().isMenuShowing());
		// While the menu shows, the WebView renders in a software layer; closing the menu returns
		// the layer type to none.
		assertEquals(View.LAYER_TYPE_SOFTWARE, activity.getCwv().getLayerType());
		activity.onBackPressed();
		assertFalse(activity.getMenu().isMenuShowing());
		assertEquals(View.LAYER_TYPE_NONE, activity.getCwv().getLayerType());
		assertFalse(activity.isFinishing());
		// With the menu already closed, back finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuRowsLoadPagesOrSendScripts() {
		MainActivity activity = Page.start();
		Dialog startDialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		activity.getMenu().showMenu();
		// Row 1 closes the menu, loads events.html, shows a new waiting dialog and lights only its
		// own title.
		list.getChildAt(1).performClick();
		Page.idle();
		assertFalse(activity.getMenu().isMenuShowing());
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertNotSame(startDialog, waiting);
		assertTrue(waiting.isShowing());
		assertEquals("file:///android_asset/www/events.html", Page.lastUrl(activity));
		int selected = activity.getResources().getColor(R.color.sm_textcolor_sel);
		for (int i = 0; i < list.getChildCount(); i++) {
			assertEquals(i == 1, ((TextView) list.getChildAt(i).findViewById(R.id.row_title)).getCurrentTextColor() == selected);
		}

		// Row 8 runs a script instead, and no new dialog appears.
		list.getChildAt(8).performClick();
		Page.idle();
		assertEquals("javascript:openYouTube();", Page.lastUrl(activity));
		assertSame(waiting, ShadowDialog.getLatestDialog());
	}

	@Test
	public void bottomBarButtonsLoadPagesOrSendScripts() {
		MainActivity activity = Page.start();
		Dialog startDialog = ShadowDialog.getLatestDialog();
		// bm_events loads a page and shows a new dialog, whereas the map and itinerary buttons
		// call page functions through javascript: URLs.
		activity.findViewById(R.id.bm_events).performClick();
		Page.idle();
		assertNotSame(startDialog, ShadowDialog.getLatestDialog());
		assertEquals("file:///android_asset/www/events.html", Page.lastUrl(activity));
		activity.findViewById(R.id.bm_surr_map).performClick();
		Page.idle();
		assertEquals("javascript:goToMaps();", Page.lastUrl(activity));
		activity.findViewById(R.id.bm_tb_it_move).performClick();
		Page.idle();
		assertEquals("javascript:clickItineraryNavbarButton('moveContentButton');", Page.lastUrl(activity));
	}

	@Test
	public void optionsMenuHomeHelpExit() {
		MainActivity activity = Page.start();
		// A RoboMenu filled by onCreateOptionsMenu holds three items.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());
		activity.getMenu().showMenu();
		// help also closes an open side menu before it loads help.html.
		shadowOf(activity).clickMenuItem(R.id.help);
		assertFalse(activity.getMenu().isMenuShowing());
		assertEquals("file:///android_asset/www/help.html", Page.lastUrl(activity));
		shadowOf(activity).clickMenuItem(R.id.home);
		assertEquals("file:///android_asset/www/index.html", Page.lastUrl(activity));
		shadowOf(activity).clickMenuItem(R.id.exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "w1080dp-h1920dp-mdpi")
	public void menuWidthFollowsDisplayWidth() {
		MainActivity activity = Page.start();
		View behind = (View) activity.findViewById(R.id.sliding_menu).getParent();
		// At 1080 px wide (mdpi, one px per dp) the menu is 630 px. At 480 px it becomes the
		// display width minus slidingmenu_offset.
		assertEquals(630, behind.getWidth());
		RuntimeEnvironment.setQualifiers("w480dp-h800dp-mdpi");
		activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
		Page.idle();
		assertEquals(480 - activity.getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset), behind.getWidth());
	}

	@Test
	public void waitingDialogFromPageAndOnDestroy() {
		// The controller is kept so the activity can be destroyed at the end.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		Page.idle();
		Dialog startDialog = ShadowDialog.getLatestDialog();
		// show replaces the dialog MainActivity showed at start, because WaitingDialog keeps a
		// single static dialog.
		Page.exec(activity, "WaitingDialog", "show", "[\"Hola\"]");
		Dialog hola = ShadowDialog.getLatestDialog();
		assertEquals("Hola", dialogText(hola));
		assertTrue(hola.isShowing());
		assertFalse(startDialog.isShowing());
		assertEquals(Page.callback(true, 1, "null", false), Page.lastUrl(activity));
		Page.exec(activity, "WaitingDialog", "hide", "[]");
		assertFalse(hola.isShowing());

		// showWaitingDialog posts to the UI thread, so the looper is idled before destroy.
		// onDestroy then dismisses the dialog.
		activity.waitingDlg.showWaitingDialog("Cargando...");
		Page.idle();
		controller.destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
