/*
 * Hosts a Cordova web view inside a sliding-menu activity, loads the app's HTML pages from assets,
 * and acts as the Cordova interface that plugins call back into. onCreate inflates the header, the
 * bottom button bar and the web view, then init wires the menu button, the sliding menu, the web
 * view and the menu fragment before loading the start page. The start page is web.html when the
 * launch intent carries a non-main action. Cordova reports back through onMessage: each finished
 * page updates the menu selection and picks which bottom button group is shown, while other
 * messages hide the splash, show errors or close the activity. Bottom buttons either load another
 * asset page behind a waiting dialog or run a JavaScript call in the current page.
 */
package com.torrelio.mobile.app.turval_2_0;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.veldetra.plugins.globalvars.GlobalVars;
import com.veldetra.plugins.statusbar.StatusNotificationIntent;
import com.veldetra.plugins.waitingdialog.WaitingDialog;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity implements CordovaInterface {
	
	protected static final String TAG = "MainActivity";
	
	/**
	 * Set in initSlidingMenu; the click and open/close listeners read it lazily, so it must be
	 * assigned before any of them fire.
	 */
	protected SlidingMenu menu = null;
	protected ListView menuList = null;
	/**
	 * Bound in initCordova from the inflated layout; it stays null until init runs, so callers
	 * that run before then would fail.
	 */
	protected CordovaWebView cwv = null;
	protected MainActivity activity = this;
	/**
	 * Created in onCreate with its cordova field pointing at this activity, then shown before each
	 * full page load.
	 */
	protected WaitingDialog waitingDlg = null;
	/**
	 * Starts as the index page and is replaced by each finished page URL reported through
	 * onMessage.
	 */
	protected String currentPage = "file:///android_asset/www/index.html";
	
	
	public SlidingMenu getMenu() {
		return menu;
	}
	public CordovaWebView getCwv() {
		return cwv;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies when the window is created.
		this.setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);

		// The drawable is chosen before showSplashScreen because its runnable reads this field;
		// onCreate runs on the UI thread, so that runnable runs at once.
		splashscreen = R.drawable.splash;
		showSplashScreen(20000);
		
		waitingDlg = new WaitingDialog();
		waitingDlg.cordova = this;
		
		setContentView(R.layout.activity_main);
		
		setBehindContentView(R.layout.sm_main);
				
		ViewGroup cView = (ViewGroup) findViewById(R.id.layout_main);
		
		// The header, the bottom buttons and the web view are appended to layout_main in this
		// order, so they stack in that order.
		View.inflate(activity, R.layout.main_header, cView);
		View.inflate(activity, R.layout.main_buttons, cView);
		View.inflate(activity, R.layout.main_cwv, cView);
		
		// init must follow the inflation, because it looks up menuButton and layout_cwv by id.
		init();
		
	}

	protected void init() {
		// The sliding menu and the web view are set up before the fragment and the URL load, which
		// need both.
		initActionBar();
		
		initSlidingMenu();
		
    	initCordova();
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SMFragment mFrag = new SMFragment();
        mFrag.setParentActivity(activity);
        // Each entry pairs a label and an icon with either an asset page URL or a JavaScript
        // statement such as openYouTube();.
        mFrag.addMenuElement(R.string.sm_home, R.drawable.sm_index_lvl, "file:///android_asset/www/index.html");
        mFrag.addMenuElement(R.string.sm_events, R.drawable.sm_events_lvl, "file:///android_asset/www/events.html");
        mFrag.addMenuElement(R.string.sm_surroundings, R.drawable.sm_surroundings_lvl, "file:///android_asset/www/surroundings.html");
        mFrag.addMenuElement(R.string.sm_web, R.drawable.sm_web_lvl, "file:///android_asset/www/web.html");
        mFrag.addMenuElement(R.string.sm_travelbook, R.drawable.sm_travelbook_lvl, "file:///android_asset/www/my-travelbook.html");
        mFrag.addMenuElement(R.string.sm_takeapicture, R.drawable.sm_photo_lvl, "file:///android_asset/www/take-a-picture.html");
        mFrag.addMenuElement(R.string.sm_notifications, R.drawable.sm_notifications_lvl,  "file:///android_asset/www/setup.html");
        mFrag.addMenuElement(R.string.sm_generalinfo, R.drawable.sm_info_lvl, "file:///android_asset/www/general-information.html");
        mFrag.addMenuElement(R.string.sm_youtube, R.drawable.sm_youtube_lvl, "openYouTube();");
        mFrag.addMenuElement(R.string.sm_twitter, R.drawable.sm_twitter_lvl, "openTwitter();");
        mFrag.addMenuElement(R.string.sm_facebook, R.drawable.sm_facebook_lvl, "openFacebook();");
        mFrag.addMenuElement(R.string.sm_help, R.drawable.sm_help_lvl, "file:///android_asset/www/help.html");
        mFrag.addMenuElement(R.string.sm_exit, R.drawable.sm_exit_lvl, "navigator.app.exitApp();");

		transaction.replace(R.id.sliding_menu, mFrag);
		transaction.commit();
		
		Intent activityIntent = getIntent();
		String notificationTag = null;
		if (activityIntent != null) {
			String activityAction = activityIntent.getAction();
			// Any action other than MAIN, for example one set by a notification, is treated as a
			// tag to pass to web.html.
			if (activityAction != null && !activityAction.equals(Intent.ACTION_MAIN)) {
				notificationTag = activityIntent.getAction();
			}
		}
		
		GlobalVars vars = new GlobalVars();
		try {
			// The JSON is built by string concatenation, so a version string that breaks the JSON
			// syntax raises JSONException; that is logged and nothing is stored.
			vars.setObject("app_version", new JSONObject("{\"value\": \"" + getString(R.string.app_version) + "\"}"));
		}catch(JSONException ex) {
			Log.e(TAG, "Error al guardar la app_version en el GlobalVars", ex);
		}
		
		String url;
		if (notificationTag != null) {
			try {
				// URL-encodes the tag, so "a b" becomes "a+b"; if encoding fails, the raw tag is
				// used unchanged.
				notificationTag = URLEncoder.encode(notificationTag, "UTF-8");
			} catch (UnsupportedEncodingException ex1) {
				Log.e(TAG, "onCreate - problemas hacer el encode del url: " + ex1.getLocalizedMessage());
			}
			url = "file:///android_asset/www/web.html?" + notificationTag;
			// Opening from a notification clears both stored index-page values.
			vars.setObject("notPageIndex", null);
			vars.setObject("notPageIndexUrl", null);
		} else {
			url = "file:///android_asset/www/index.html";
		}
		
		waitingDlg.showWaitingDialog("Cargando...");
		// The extra is placed on the activity intent before loadUrl, where the Cordova web view
		// reads it as the page-load timeout, here 60000 ms.
		this.getIntent().putExtra("loadUrlTimeoutValue", 60000);
    	cwv.loadUrl(url);
	}
		
	protected void initActionBar() {

		
		ImageView menubutton = (ImageView) findViewById(R.id.menuButton);
        menubutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the menu field at click time, by which point initSlidingMenu has assigned
                // it.
                menu.showMenu();
            }
        });
	}
	
	protected void initCordova() {
		cwv = (CordovaWebView) findViewById(R.id.layout_cwv);
    	// History and cache are wiped on every start, so each launch begins with no back stack and
    	// no cached assets.
    	cwv.clearHistory();
		cwv.clearCache(true);
    	cwv.setBackgroundColor(getResources().getColor(R.color.activity_background));
    	cwv.setVerticalScrollBarEnabled(true);
		cwv.setHorizontalScrollBarEnabled(false);
		cwv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    	cwv.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2; en-us; DROID2 GLOBAL Build/S273) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
	}

	@SuppressLint("NewApi")
	protected void initSlidingMenu() {
		menu = getSlidingMenu();
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        // Caps the menu at 630 px: a 720 px wide screen gets a 630 px menu, while a 480 px screen
        // falls back to the offset dimension resource.
        if (getDisplayDimensions().x >= 630) {
        	menu.setBehindWidth(630);
        } else {
			menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        }
		menu.setFadeDegree(0.35f);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	
		// setLayerType exists only from Honeycomb on, hence the version check and the NewApi
		// suppression; older devices only move focus.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                public void onClosed() {
                	// The web view renders in software while the menu is open and returns to no
                	// layer once it closes.
                	cwv.setLayerType(View.LAYER_TYPE_NONE, null);
            		cwv.requestFocus();
                }
            });
			menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
                public void onOpened() {
                	cwv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            		menu.requestFocus();
                }
            });
				
		} else {
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                public void onClosed() {
            		cwv.requestFocus();
                }
            });
			menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
                public void onOpened() {
            		menu.requestFocus();
                }
            });
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Back first closes an open menu; only when the menu is closed does it reach the default
		// back handling.
		if (menu != null && menu.isMenuShowing()) {
			menu.showContent();
		} else {
			super.onBackPressed();
		}
	}
	
    @Override
    public void onResume() {    	
        super.onResume();
    }

    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Repeats the 630 px width rule from initSlidingMenu, so the menu is resized after
        // rotation.
        if (getDisplayDimensions().x >= 630) {
        	menu.setBehindWidth(630);
        } else {
			menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        }
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.menuoptions, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.home:
	    	// Each item closes the menu before acting, so the content is visible when the page
	    	// loads.
	    	getMenu().showContent();
			cwv.loadUrl("file:///android_asset/www/index.html");
	        return true;
		
	    case R.id.help:
	    	getMenu().showContent();
			cwv.loadUrl("file:///android_asset/www/help.html");
	        return true;
	    
	    case R.id.exit:
	    	getMenu().showContent();
	    	finish();
	        return true;

	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public Object onMessage(String id, Object data){
		// For this message the data is the URL of the page that just finished loading.
		if ("onPageFinished".equals(id)){
			String url = data.toString();
			currentPage = url;
			ListView list = (ListView) findViewById(android.R.id.list);
			// Highlights the side-menu entry that matches the new page.
			SMFragment.selectElement(list, currentPage, getResources());
			
			// Matching uses contains and the first match wins, so the order matters:
			// "my-surroundings.html" and "my-take-a-picture.html" both contain later keys and must
			// be tested first. Any other page, such as index.html, reaches the final else.
			if (url.contains("events.html")) {
				findViewById(R.id.bottomLayout).setVisibility(android.view.View.GONE);
    		}else if (url.contains("web.html")) {
    			findViewById(R.id.bottomLayout).setVisibility(android.view.View.GONE);
    		} else if (url.contains("my-take-a-picture.html")) {
    			findViewById(R.id.bottomLayout).setVisibility(android.view.View.GONE);
    		} else if (url.contains("setup.html")) {
    			findViewById(R.id.bottomLayout).setVisibility(android.view.View.GONE);
    		} else if (url.contains("general-information.html")) {
    			findViewById(R.id.bottomLayout).setVisibility(android.view.View.GONE);
    		} else if (url.contains("help.html")) {
    			findViewById(R.id.bottomLayout).setVisibility(android.view.View.GONE);
    		} else if (url.contains("surrounding-detail.html")) {
    			// Each branch hides every button group except one, then shows the bar, so exactly
    			// one group is visible after it runs.
    			findViewById(R.id.bm_menu_index).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_surroundings).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_surr_detail).setVisibility(android.view.View.VISIBLE);
    			findViewById(R.id.bm_menu_travelbook).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_tb_edit).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_takeaphoto).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bottomLayout).setVisibility(android.view.View.VISIBLE);
    		} else if (url.contains("my-surroundings.html")) {
    			((RadioButton) findViewById(R.id.bm_surr_config)).setChecked(true);
    			findViewById(R.id.bm_menu_index).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_surroundings).setVisibility(android.view.View.VISIBLE);
    			findViewById(R.id.bm_menu_surr_detail).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_travelbook).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_tb_edit).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_takeaphoto).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bottomLayout).setVisibility(android.view.View.VISIBLE);
    		} else if (url.contains("surroundings.html")) {
    			((RadioButton) findViewById(R.id.bm_surr_index)).setChecked(true);
    			findViewById(R.id.bm_menu_index).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_surroundings).setVisibility(android.view.View.VISIBLE);
    			findViewById(R.id.bm_menu_surr_detail).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_travelbook).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_tb_edit).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_takeaphoto).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bottomLayout).setVisibility(android.view.View.VISIBLE);
    		} else if (url.contains("my-travelbook.html")) {
    			((RadioGroup) findViewById(R.id.bm_menu_travelbook)).clearCheck();
    			findViewById(R.id.bm_menu_index).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_surroundings).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_surr_detail).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_travelbook).setVisibility(android.view.View.VISIBLE);
    			findViewById(R.id.bm_menu_tb_edit).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_takeaphoto).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bottomLayout).setVisibility(android.view.View.VISIBLE);
    		} else if (url.contains("itinerary-detail.html")) {
    			((RadioGroup) findViewById(R.id.bm_menu_tb_edit)).clearCheck();
    			findViewById(R.id.bm_menu_index).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_surroundings).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_surr_detail).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_travelbook).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_tb_edit).setVisibility(android.view.View.VISIBLE);
    			findViewById(R.id.bm_menu_takeaphoto).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bottomLayout).setVisibility(android.view.View.VISIBLE);
    		} else if (url.contains("take-a-picture.html")) {
    			((RadioGroup) findViewById(R.id.bm_menu_takeaphoto)).clearCheck();
    			findViewById(R.id.bm_menu_index).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_surroundings).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_surr_detail).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_travelbook).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_tb_edit).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_takeaphoto).setVisibility(android.view.View.VISIBLE);
    			findViewById(R.id.bottomLayout).setVisibility(android.view.View.VISIBLE);
			} else {
    			findViewById(R.id.bm_menu_index).setVisibility(android.view.View.VISIBLE);
    			((RadioGroup) findViewById(R.id.bm_menu_index)).clearCheck();
    			findViewById(R.id.bm_menu_surroundings).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_surr_detail).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_travelbook).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_tb_edit).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bm_menu_takeaphoto).setVisibility(android.view.View.GONE);
    			findViewById(R.id.bottomLayout).setVisibility(android.view.View.VISIBLE);
    		}
			// Returns here; the other messages fall through to the shared return at the end.
			return null;
		}
		else if ("splashscreen".equals(id)){
			if ("hide".equals(data.toString())) {
				removeSplashScreen();
			} else {
				// Shows the splash again only while a dialog object still exists but is hidden;
				// after removeSplashScreen has nulled it, nothing is shown.
				if (this.splashDialog != null && !this.splashDialog.isShowing()) {
					this.showSplashScreen(this.splashscreenTime);
				}
			}
		}
		else if("spinner".equals(id)){
		}
		else if("onReceivedError".equals(id)){
            // The data for this message must be a JSONObject with errorCode, description and url;
            // a missing key is printed and ignored.
            JSONObject d = (JSONObject) data;
            try {
                this.onReceivedError(d.getInt("errorCode"), d.getString("description"), d.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}
        else if("exit".equals(id)) {
    		// Waits one second on the calling thread before finishing; an interrupt restores the
    		// flag and goes on to finish.
    		try { Thread.sleep(1000); } catch (InterruptedException e) {Thread.currentThread().interrupt();}
            try {
            	this.finish();
            } catch (Throwable e) {
            	Log.e(TAG, "Error al salir: ", e);
            }
        }
		return null;
	}
	
    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        final MainActivity me = this;

        // A host lookup failure produces no dialog and leaves the web view visible; every other
        // error code hides it and shows a dialog whose OK button finishes the activity.
        final boolean exit = !(errorCode == WebViewClient.ERROR_HOST_LOOKUP);
        me.runOnUiThread(new Runnable() {
            public void run() {
                if (exit) {
                  me.cwv.setVisibility(View.GONE);
                	me.displayError("Application Error", description + " (" + failingUrl + ")", "OK", exit);
                }
            }
        });
    }
    
    /**
     * Runs on the UI thread; the dialog cannot be cancelled, so OK is the only way out, and any
     * exception while building it finishes the activity.
     */
    public void displayError(final String title, final String message, final String button, final boolean exit) {
    	final MainActivity me = this;
    	this.runOnUiThread(new Runnable() {
    		public void run() {
    			try {
    				AlertDialog.Builder dlg = new AlertDialog.Builder(me.cwv.getContext());
    				dlg.setMessage(message);
    				dlg.setTitle(title);
    				dlg.setCancelable(false);
    				dlg.setPositiveButton(button,
    						new AlertDialog.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    						if (exit) {
    							try {
    								finish();
    							} catch (Throwable e) {
    								Log.e(TAG, "Error al finalizar: ", e);
    							}
    						}
    					}
    				});
    				dlg.create();
    				dlg.show();
    			} catch (Exception e) {
    				me.finish();
    			}
    		}
    	});
    }

    
    
	/**
	 * Required by the Cordova interface; it has no body here.
	 */
	@Override
	@Deprecated
	public void cancelLoadUrl() {
	}
	
	/**
	 * The current splash dialog, or null once it has been removed.
	 */
	protected Dialog splashDialog;
	protected int splashscreen = 0;
	/**
	 * Holds the last requested splash duration in milliseconds, which is reused when onMessage
	 * asks to show the splash again.
	 */
	protected int splashscreenTime = 0;
	
	public void removeSplashScreen() {
		// Nulling the reference after dismissing marks the splash as gone for later checks.
		if (splashDialog != null && splashDialog.isShowing()) {
			splashDialog.dismiss();
			splashDialog = null;
		}
	}

	protected void showSplashScreen(final int time) {
		
		this.splashscreenTime = time;
		final MainActivity splashActivity = this;

		final Runnable runnable = new Runnable() {
			public void run() {
				Display display = getWindowManager().getDefaultDisplay();

				LinearLayout root = new LinearLayout(splashActivity);
				// The root fills the display, and setBackgroundResource below replaces the
				// background color with the splash drawable.
				root.setMinimumHeight(display.getHeight());
				root.setMinimumWidth(display.getWidth());
				root.setOrientation(LinearLayout.VERTICAL);
				root.setBackgroundColor(getResources().getColor(R.color.activity_background));
				root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 0.0F));
				root.setBackgroundResource(splashscreen);

				splashDialog = new Dialog(splashActivity, android.R.style.Theme_Translucent_NoTitleBar);
				// The activity's fullscreen flag is copied to the dialog, so the splash covers the
				// same area as the activity.
				if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
						== WindowManager.LayoutParams.FLAG_FULLSCREEN) {
					splashDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				splashDialog.setContentView(root);
				splashDialog.setCancelable(false);
				splashDialog.show();

				// The Handler is created inside the UI-thread runnable, so the delayed removal
				// also runs on the UI thread after time ms, for example 20000.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						removeSplashScreen();
					}
				}, time);
			}
		};
		this.runOnUiThread(runnable);

	}

	public void onBottomMenuClick(View button) {
		// Buttons that change the page show the waiting dialog and load an asset URL; buttons that
		// act inside the current page only send JavaScript. Unknown ids do nothing.
		switch (button.getId()) {
		    case R.id.bm_events:
				waitingDlg.showWaitingDialog("Cargando...");
		    	cwv.loadUrl("file:///android_asset/www/events.html");
		    	break;
		    case R.id.bm_surroundings:
		    	waitingDlg.showWaitingDialog("Cargando...");
		    	cwv.loadUrl("file:///android_asset/www/surroundings.html");
		    	break;
		    case R.id.bm_web:
		    	waitingDlg.showWaitingDialog("Cargando...");
		    	cwv.loadUrl("file:///android_asset/www/web.html");
		    	break;
		    case R.id.bm_travelbook:
		    	waitingDlg.showWaitingDialog("Cargando...");
		    	cwv.loadUrl("file:///android_asset/www/my-travelbook.html");
		    	break;
		    case R.id.bm_surr_index:
		    	waitingDlg.showWaitingDialog("Cargando...");
		    	cwv.loadUrl("file:///android_asset/www/surroundings.html");
		    	break;
		    case R.id.bm_surr_map:
		    	cwv.sendJavascript("goToMaps();");
		    	break;
		    case R.id.bm_surr_config:
		    	waitingDlg.showWaitingDialog("Cargando...");
		    	cwv.loadUrl("file:///android_asset/www/my-surroundings.html");
		    	break;
		    case R.id.bm_surr_detail_index:
		    	waitingDlg.showWaitingDialog("Cargando...");
		    	cwv.loadUrl("file:///android_asset/www/surroundings.html");
		    	break;
		    case R.id.bm_surr_detail_map:
		    	cwv.sendJavascript("showLocation();");
		    	break;
		    case R.id.bm_surr_detail_arrive:
		    	cwv.sendJavascript("showHowToArrive();");
		    	break;
		    case R.id.bm_surr_detail_info:
		    	cwv.sendJavascript("goToInfo();");
		    	break;
		    case R.id.bm_tb_add:
		    	cwv.sendJavascript("clickTravelbookNavbarButton('addItineraryButton');");
		    	break;
		    case R.id.bm_tb_edit:
		    	cwv.sendJavascript("clickTravelbookNavbarButton('editItineraryButton');");
		    	break;
		    case R.id.bm_tb_del:
		    	cwv.sendJavascript("clickTravelbookNavbarButton('delItineraryButton');");
		    	break;
		    case R.id.bm_tb_index:
		    	waitingDlg.showWaitingDialog("Cargando...");
		    	cwv.loadUrl("file:///android_asset/www/my-travelbook.html");
		    	break;
		    case R.id.bm_tb_it_move:
		    	cwv.sendJavascript("clickItineraryNavbarButton('moveContentButton');");
		    	break;
		    case R.id.bm_tb_it_del:
		    	cwv.sendJavascript("clickItineraryNavbarButton('delContentButton');");
		    	break;
		    case R.id.bm_tb_it_map:
		    	cwv.sendJavascript("goToItineraryMap();");
		    	break;
		    case R.id.bm_photo:
		    	cwv.sendJavascript("sendPhoto();");
		    	break;
		    case R.id.bm_photo_repeat:
		    	cwv.sendJavascript("openCamera($('#pageTakeapicture'), false);");
		    	break;
		    case R.id.bm_photo_config:
		    	waitingDlg.showWaitingDialog("Cargando...");
		    	cwv.loadUrl("file:///android_asset/www/my-take-a-picture.html");
		    	break;
		}
	}
	
	/**
	 * A cached pool handed to plugins through getThreadPool for background work.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}
	public Context getContext() {
		return this;
	}
	public Activity getActivity() {
		return this;
	}
	
	/**
	 * The plugin that receives the next activity result; it stays set after a result has been
	 * delivered.
	 */
	CordovaPlugin activityResultCallback = null;
	boolean activityResultKeepRunning = true;
	boolean keepRunning = true;
	
	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		this.activityResultCallback = plugin;
	}
	
	@Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        this.activityResultCallback = command;
        // Saves the current keepRunning value; when a plugin is given, keepRunning then becomes
        // false.
        this.activityResultKeepRunning = this.keepRunning;

        if (command != null) {
            this.keepRunning = false;
        }

        super.startActivityForResult(intent, requestCode);
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result is forwarded to the stored plugin, if any, after the default handling.
        CordovaPlugin callback = this.activityResultCallback;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }
	
	@Override
	public void onNewIntent(Intent intent) {
		// Only intents that carry the status notification tag extra are acted on; others are
		// ignored.
		String notificationTag = intent.getStringExtra(StatusNotificationIntent.EXTRA_TAG);
		if (notificationTag != null) {
			// escape the tag so it stays inside the JavaScript string literal
			String escapedTag = notificationTag.replace("\\", "\\\\").replace("'", "\\'");
			// Backslashes were doubled before quotes were escaped, so the backslash added before a
			// quote is not doubled again; for example it's becomes it\'s inside the literal.
			cwv.sendJavascript("window.Notification.callOnclickByTag('" + escapedTag + "')");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The null checks cover a destroy that comes before onCreate has created these objects.
		if (cwv != null) {
			cwv.handleDestroy();
		}
		
		if (waitingDlg != null) {
			waitingDlg.onDestroy();
		}
	}
	
	@SuppressLint("NewApi") 
	public Point getDisplayDimensions() {
		Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point actualSize;
		// getSize exists only from API 13, so older devices use the separate width and height
		// getters; both give pixels.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			actualSize = new Point();
		    display.getSize(actualSize);
		} else {
			actualSize = new Point(display.getWidth(), display.getHeight());
		} 
		return actualSize;
	}

}
