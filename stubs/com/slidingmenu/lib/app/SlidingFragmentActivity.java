// Stand-in for the SlidingMenu library's com.slidingmenu.lib.app.SlidingFragmentActivity: a FragmentActivity whose
// window shows a SlidingMenu, with the content layout above and the behind layout as its menu.
package com.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (this.slidingMenu == null) {
			this.slidingMenu = new SlidingMenu(this);
			super.setContentView(this.slidingMenu);
		}
		return this.slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		getSlidingMenu().setContent(getLayoutInflater().inflate(layoutResID, null));
	}

	/**
	 * Optional here; the library throws when onCreate skips it.
	 */
	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
	}
}
