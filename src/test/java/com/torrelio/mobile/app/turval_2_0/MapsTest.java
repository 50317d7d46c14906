/*
 * Exercises the map plugin from end to end: the page's showMap call through GMaps, the GMActivity
 * screen it starts for result, and the result that returns to MainActivity and on to the page's
 * kept callback. GMActivity is built by hand from the intent GMaps started. Its map view is read
 * from the first child of maplayout once the looper is idle. Private fields of the map objects are
 * read by reflection. SHOW_MAP and the two marker strings are the fixtures shared by the tests.
 */
package com.torrelio.mobile.app.turval_2_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.veldetra.plugins.gmaps.GMActivity;
import com.veldetra.plugins.gmaps.GMaps;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
	/**
	 * Marker fixtures: the museum is selected and its title carries HTML tags, while the park is
	 * not selected; both name the same image.
	 */
	private static final String MUSEUM = "{\"lat\":40.41,\"lon\":-3.7,\"title\":\"<b>Museo</b>\","
			+ "\"imageURL\":\"www/res/maps/rigth_arrow_48.png\",\"selected\":\"true\"}";
	private static final String PARK = "{\"lat\":40.42,\"lon\":-3.71,\"title\":\"Parque\","
			+ "\"imageURL\":\"www/res/maps/rigth_arrow_48.png\",\"selected\":\"false\"}";
	/**
	 * showMap arguments as three array items: camera options, the markers, then display settings.
	 */
	private static final String SHOW_MAP = "[{\"center_location\":false,\"zoom\":12,\"latitude\":40.4,\"longitude\":-3.7},"
			+ "[" + MUSEUM + "," + PARK + "],{\"map_type\":2,\"ui_zoom\":false,\"bound_padding\":10}]";

	/**
	 * getDeclaredField looks only at the object's own class and not at its superclasses, so the
	 * field name must be declared there.
	 */
	private static Object field(Object target, String name) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	/** The page opens the map; the intent GMaps started. */
	private static Intent showMap(MainActivity activity, String args) {
		Page.exec(activity, "GMaps", "showMap", args);
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	private static MapView mapOf(GMActivity activity) {
		// Idling first ensures that anything posted to the main looper during setup has run before
		// the map view is looked up.
		Page.idle();
		return (MapView) ((RelativeLayout) activity.findViewById(R.id.maplayout)).getChildAt(0);
	}

	@Test
	public void showMapStartsMapScreenWithExtras() {
		MainActivity activity = Page.start();
		Intent intent = showMap(activity, SHOW_MAP);
		// Each option and setting becomes its own extra. Zoom is read back as a float, and ui_zoom
		// arrives as the zoom-controls flag.
		assertEquals(GMActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.getBooleanExtra(GMActivity.EXTRA_CENTER_LOCATION, true));
		assertEquals(12f, intent.getFloatExtra(GMActivity.EXTRA_ZOOM, 0), 0);
		assertEquals(40.4, intent.getDoubleExtra(GMActivity.EXTRA_LATITUDE, 0), 0);
		assertEquals(-3.7, intent.getDoubleExtra(GMActivity.EXTRA_LONGITUDE, 0), 0);
		// The markers travel as one JSON string. Android's org.json writes slashes as \/, so they
		// are unescaped before comparing.
		assertEquals("[" + MUSEUM + "," + PARK + "]", intent.getStringExtra(GMActivity.EXTRA_MARKERS).replace("\\/", "/"));
		assertEquals(2, intent.getIntExtra(GMActivity.EXTRA_MAPTYPE, 0));
		assertFalse(intent.getBooleanExtra(GMActivity.EXTRA_ZOOMCONTROLS, true));
		assertEquals(10, intent.getIntExtra(GMActivity.EXTRA_BOUNDPADDING, 0));
		// showMap and hideMap answer status 0 with keep true, which leaves the page's callback
		// open for map events. rotateMap fails with status 9 and keep false.
		assertEquals(Page.callback(true, 0, "null", true), Page.lastUrl(activity));
		Page.exec(activity, "GMaps", "hideMap", "[]");
		assertEquals(Page.callback(true, 0, "null", true), Page.lastUrl(activity));
		Page.exec(activity, "GMaps", "rotateMap", "[]");
		assertEquals(Page.callback(false, 9, "null", false), Page.lastUrl(activity));
	}

	@Test
	public void mapScreenShowsCameraMarkersAndInfoWindow() throws Exception {
		Intent intent = showMap(Page.start(), SHOW_MAP);
		GMActivity map = Robolectric.buildActivity(GMActivity.class, intent).setup().get();
		MapView mapView = mapOf(map);
		// With center_location false, the camera starts at the given latitude, longitude and zoom.
		CameraPosition camera = mapView.getMap().getCameraPosition();
		assertEquals(40.4, camera.target.latitude, 0);
		assertEquals(-3.7, camera.target.longitude, 0);
		assertEquals(12f, camera.zoom, 0);
		// Markers keep the array order, and each keeps its title as given, tags included.
		List<?> markers = (List<?>) field(mapView.getMap(), "markers");
		assertEquals(2, markers.size());
		assertEquals("<b>Museo</b>", ((Marker) markers.get(0)).getTitle());
		assertEquals("Parque", ((Marker) markers.get(1)).getTitle());
		// The selected museum marker takes selected.png from maps-xhdpi instead of its imageURL.
		Object icon = field(field(markers.get(0), "options"), "icon");
		assertEquals("www/res/maps-xhdpi/selected.png", field(icon, "assetName"));

		// The info window sits at child 0 of the map view: an image, the title with its tags
		// stripped, then another image.
		LinearLayout info = (LinearLayout) mapView.getChildAt(0);
		assertEquals(3, info.getChildCount());
		assertTrue(((ImageView) info.getChildAt(0)).getDrawable() != null);
		assertEquals("Museo", ((TextView) info.getChildAt(1)).getText().toString());
		assertTrue(((ImageView) info.getChildAt(2)).getDrawable() != null);

		// Rebuilding with center_location true and a last known GPS fix of 43.3, -8.4 moves the
		// camera to that fix instead of the given point.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(43.3);
		here.setLongitude(-8.4);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		intent.putExtra(GMActivity.EXTRA_CENTER_LOCATION, true);
		camera = mapOf(Robolectric.buildActivity(GMActivity.class, intent).setup().get()).getMap().getCameraPosition();
		assertEquals(43.3, camera.target.latitude, 0);
		assertEquals(-8.4, camera.target.longitude, 0);
	}

	@Test
	public void negativeZoomFitsCameraToMarkers() {
		// Zoom -1 with markers at (40.41, -3) and (48, 2) ignores the given point (41, 0). Only
		// two array items are passed, so there are no settings.
		Intent intent = showMap(Page.start(), "[{\"center_location\":false,\"zoom\":-1,\"latitude\":41,\"longitude\":0},"
				+ "[" + MUSEUM.replace("-3.7", "-3") + "," + PARK.replace("40.42", "48").replace("-3.71", "2") + "]]");
		MapView mapView = mapOf(Robolectric.buildActivity(GMActivity.class, intent).setup().get());
		CameraPosition camera = mapView.getMap().getCameraPosition();
		// The camera centres on the markers' bounds. Longitude is (-3 + 2) / 2 = -0.5, latitude
		// lands near their mean of 44.205, and the zoom falls below 10 so both markers fit.
		assertEquals(-0.5, camera.target.longitude, 1e-9);
		assertTrue(camera.target.latitude > 44 && camera.target.latitude < 44.5);
		assertTrue(camera.zoom < 10);
	}

	@Test
	public void mapEventsReachThePageCallback() throws Exception {
		MainActivity activity = Page.start();
		Intent intent = showMap(activity, SHOW_MAP);
		GMActivity map = Robolectric.buildActivity(GMActivity.class, intent).setup().get();
		// Clicking the info window ends GMActivity with MARKER_EVENT and puts the marker's title
		// in the result.
		mapOf(map).getChildAt(0).performClick();
		assertTrue(map.isFinishing());
		assertEquals(GMaps.MARKER_EVENT, shadowOf(map).getResultCode());
		Intent marker = shadowOf(map).getResultIntent();
		assertEquals("<b>Museo</b>", marker.getStringExtra(GMActivity.EXTRA_MARKER_TITLE));
		// Handing that result to MainActivity produces a type 5 callback with keep still true. It
		// carries the title and, as a string, the subtitle extra, which holds the museum marker's
		// JSON.
		shadowOf(activity).receiveResult(intent, GMaps.MARKER_EVENT, marker);
		Page.idle();
		JSONObject event = new JSONObject().put("type", 5).put("title", "<b>Museo</b>")
				.put("object", marker.getStringExtra(GMActivity.EXTRA_MARKER_SUBTITLE));
		assertEquals(new JSONObject(marker.getStringExtra(GMActivity.EXTRA_MARKER_SUBTITLE)).toString(),
				new JSONObject(MUSEUM).toString());
		assertEquals(Page.callback(true, 1, event.toString(), true), Page.lastUrl(activity));

		map = Robolectric.buildActivity(GMActivity.class, intent).setup().get();
		// The back button ends GMActivity with CLOSE_EVENT. The page then gets a type 2 event with
		// the camera's latitude, longitude and zoom, here 40.4, -3.7 and 12.
		map.findViewById(R.id.backButton).performClick();
		assertEquals(GMaps.CLOSE_EVENT, shadowOf(map).getResultCode());
		shadowOf(activity).receiveResult(intent, GMaps.CLOSE_EVENT, shadowOf(map).getResultIntent());
		Page.idle();
		event = new JSONObject().put("type", 2).put("latitude", 40.4).put("longitude", -3.7).put("zoom", 12f);
		assertEquals(Page.callback(true, 1, event.toString(), true), Page.lastUrl(activity));

		// A result code of 0 with no data answers status 0 with keep false, which closes the
		// page's callback.
		shadowOf(activity).receiveResult(intent, 0, null);
		Page.idle();
		assertEquals(Page.callback(true, 0, "null", false), Page.lastUrl(activity));
	}
}
