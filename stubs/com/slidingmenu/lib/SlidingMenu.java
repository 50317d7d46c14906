// Stand-in for the SlidingMenu library's com.slidingmenu.lib.SlidingMenu: the menu behind and the content above,
// shifted aside by the menu's width, with a shadow along its edge, while the menu shows.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private final View shadow;
	private final FrameLayout above;
	private int behindWidth = 0;
	private int shadowWidth = 0;
	private float fadeDegree;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean menuShowing = false;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		this.behind = new FrameLayout(context);
		this.shadow = new View(context);
		this.above = new FrameLayout(context);
		addView(this.behind, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(this.shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(this.above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		update();
	}

	public void setContent(View view) {
		this.above.removeAllViews();
		this.above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		this.behind.removeAllViews();
		this.behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Places the menu, the shadow and the content for the menu's width and state. */
	private void update() {
		this.behind.getLayoutParams().width = this.behindWidth;
		this.behind.setVisibility(this.menuShowing ? VISIBLE : INVISIBLE);
		this.shadow.getLayoutParams().width = this.shadowWidth;
		this.shadow.setTranslationX(this.behindWidth - this.shadowWidth);
		this.shadow.setVisibility(this.menuShowing ? VISIBLE : GONE);
		this.above.setTranslationX(this.menuShowing ? this.behindWidth : 0);
		requestLayout();
	}

	public void setBehindWidth(int width) {
		this.behindWidth = width;
		update();
	}

	/** The menu gets the screen's width less this offset. */
	public void setBehindOffsetRes(int resID) {
		Point size = new Point();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
		setBehindWidth(size.x - getResources().getDimensionPixelSize(resID));
	}

	public void setShadowWidthRes(int resID) {
		this.shadowWidth = getResources().getDimensionPixelSize(resID);
		update();
	}

	public void setShadowDrawable(int resID) {
		this.shadow.setBackgroundResource(resID);
	}

	public void setFadeDegree(float degree) {
		// Only stored; the menu is not faded while it opens, unlike the SlidingMenu library.
		this.fadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		this.touchModeAbove = mode;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		this.openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		this.closedListener = listener;
	}

	public boolean isMenuShowing() {
		return this.menuShowing;
	}

	public void showMenu() {
		if (!this.menuShowing) {
			// The switch is immediate and the listener runs at once, where the library first
			// slides the content aside with an animation.
			this.menuShowing = true;
			update();
			if (this.openedListener != null) {
				this.openedListener.onOpened();
			}
		}
	}

	/** Brings the content back; the menu stays laid out, but hidden. */
	public void showContent() {
		if (this.menuShowing) {
			this.menuShowing = false;
			update();
			if (this.closedListener != null) {
				this.closedListener.onClosed();
			}
		}
	}
}
