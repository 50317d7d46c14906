/*
 * Shows a full-screen Google map set up from intent extras, draws markers from a JSON array extra
 * and reports back to the starting activity through setResult. onCreate shows a spinner and
 * initializes Maps. It then builds the camera and gesture options, which also store the zoom and
 * centre fields. Next it creates the MapView, attaches GMInfo as the info-window adapter and adds
 * the markers. When the zoom is negative, the camera is also fitted to all markers. The back
 * button returns the current camera target and zoom with CLOSE_EVENT. Tapping an info window
 * returns that marker's title and JSON snippet with MARKER_EVENT. The lifecycle callbacks forward
 * to the MapView.
 */
package com.veldetra.plugins.gmaps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrelio.mobile.app.turval_2_0.R;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GMActivity extends Activity implements GoogleMap.OnInfoWindowClickListener {
	private static final String LOG_TAG = "GMActivity";
	public static final String EXTRA_LATITUDE ="com.veldetra.plugins.gmaps.LATITUDE";
	public static final String EXTRA_LONGITUDE ="com.veldetra.plugins.gmaps.LONGITUDE";
	public static final String EXTRA_ZOOM ="com.veldetra.plugins.gmaps.ZOOM";
	public static final String EXTRA_MARKERS ="com.veldetra.plugins.gmaps.MARKERS";
	public static final String EXTRA_MYPOSITION ="com.veldetra.plugins.gmaps.MYPOSITION";
	public static final String EXTRA_TRAFFIC ="com.veldetra.plugins.gmaps.TRAFFIC";
	public static final String EXTRA_MARKER_TITLE ="com.veldetra.plugins.gmaps.MARKERTITLE";
	public static final String EXTRA_MARKER_SUBTITLE ="com.veldetra.plugins.gmaps.MARKERSUBTITLE";
	public static final String EXTRA_MARKER_ASPECTRATIO ="com.veldetra.plugins.gmaps.MARKERASPECTRATIO";
	public static final String EXTRA_COMPASS ="com.veldetra.plugins.gmaps.COMPASS";
	public static final String EXTRA_MAPTYPE ="com.veldetra.plugins.gmaps.MAPTYPE";
	public static final String EXTRA_ROTATE ="com.veldetra.plugins.gmaps.ROTATE";
	public static final String EXTRA_SCROLL ="com.veldetra.plugins.gmaps.SCROLL";
	public static final String EXTRA_TILT ="com.veldetra.plugins.gmaps.TILT";
	public static final String EXTRA_ZOOMCONTROLS ="com.veldetra.plugins.gmaps.ZOOMCONTROLS";
	public static final String EXTRA_ZOOMGESTURES ="com.veldetra.plugins.gmaps.ZOOMGESTURES";
	public static final String EXTRA_BOUNDPADDING ="com.veldetra.plugins.gmaps.BOUNDPADDING";
	public static final String EXTRA_CENTER_LOCATION ="com.veldetra.plugins.gmaps.CENTER_LOCATION";
	

	private ProgressDialog progressDialog;
	
	private MapView mapView = null;
	private GoogleMap gmap = null;
	/**
	 * Set from EXTRA_CENTER_LOCATION in getMapOptions; when true the camera starts at the device's
	 * last known location instead of the latitude and longitude extras.
	 */
	private boolean initialCenter = true;
	/**
	 * Overwritten by getMapOptions before addMarkers runs, and its sign then decides whether a
	 * bounds builder is created.
	 */
	private float defaultZoom = 10.0f; 
	private Double defaultLatitude = 0.0; 
	private Double defaultLongitude = 0.0;
	
	/**
	 * Decodes an asset into a bitmap and closes the stream; an IOException from opening the asset
	 * propagates to the caller.
	 */
	protected Bitmap loadDrawable(String filename) throws IOException {
		InputStream input = getAssets().open(filename);
		Bitmap d = BitmapFactory.decodeStream(input);
		input.close();
		return d;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The spinner is shown before any setup, and the finally block hides it on every exit,
		// including the early return when Maps cannot be initialized.
		this.showDialog();
		try {
			Intent intent = this.getIntent();
			
			// Try to initialize google maps
			try {
				// If Play Services is missing, the failure is logged and the screen closes, since
				// there is no map to set up.
				MapsInitializer.initialize(this);
			} 
			catch (GooglePlayServicesNotAvailableException e) {
				Log.e(LOG_TAG, "Error al inicializar el MapsInitializer: ", e);
				this.finish();
				return;
			}
	        setContentView(R.layout.activity_gmaps);
			// Must run before the marker step because it sets defaultZoom and the centre fields
			// that the later code reads.
			GoogleMapOptions options = this.getMapOptions(intent);
			this.mapView = new MapView(this.getBaseContext(), options);
			this.mapView.onCreate(savedInstanceState);

			if(this.gmap == null) {
				// The map gets the location layer and traffic according to the extras (both off by
				// default), GMInfo renders the info windows, and this activity handles info-window
				// taps.
				this.gmap = this.mapView.getMap();
				GMInfo info = new GMInfo(this.getLayoutInflater());
		    	boolean myPosition = intent.getBooleanExtra(GMActivity.EXTRA_MYPOSITION, false);
		    	this.gmap.setMyLocationEnabled(myPosition);
				boolean traffic = intent.getBooleanExtra(GMActivity.EXTRA_TRAFFIC, false);
				this.gmap.setTrafficEnabled(traffic);
				this.gmap.setInfoWindowAdapter(info);
				this.gmap.setOnInfoWindowClickListener(this);
			}
			
			String jsonMarkers = intent.getStringExtra(GMActivity.EXTRA_MARKERS);
			// A missing or empty extra becomes an empty array, so no markers are added and no
			// camera fitting happens.
			if(jsonMarkers == null || jsonMarkers.equals("")){
				jsonMarkers = "[]";
			}
			LatLngBounds.Builder builder = null;
			long markersNumber = 0;
			try {
				JSONArray markers = new JSONArray(jsonMarkers);
				if(markers != null){
					// A builder exists only for a strictly negative zoom; the EXTRA_ZOOM default
					// of 2 and a zoom of 0 both keep the camera's own zoom and skip fitting.
					if(this.defaultZoom < 0){
						builder = new LatLngBounds.Builder();
					}	
					markersNumber = this.addMarkers(markers, builder);
				}
			} 
			catch (JSONException e) {
				// If a marker fails to parse partway through, the markers already added stay on
				// the map, but markersNumber stays 0, so no fitting is done.
				Log.e(LOG_TAG, "No se ha podido obtener el JSONArray del extra MARKERS: " + e.getMessage());
			}
			
			RelativeLayout mapLayout = (RelativeLayout) this.findViewById(R.id.maplayout);
			ImageView backButton = (ImageView) this.findViewById(R.id.backButton);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GMActivity.this.closeDialog();
				}
			});
			// The map fills its parent, and an 8-pixel shadow strip is laid out relative to the
			// map view's id with the ABOVE rule.
			this.mapView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			this.mapView.requestFocus();
			this.mapView.requestFocusFromTouch();
			View shadow = new View(this.getBaseContext());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 8);
			lp.addRule(RelativeLayout.ABOVE, this.mapView.getId());
			shadow.setLayoutParams(lp);
			shadow.setBackgroundResource(R.drawable.top_shadow);
			mapLayout.addView(mapView);
			mapLayout.addView(shadow);
			
	    	if(markersNumber > 0 && builder != null){
	    		// On the first camera change, move to include all the markers in the view
	    		builder.include(options.getCamera().target);
	    		LatLngBounds bounds = builder.build();
	    		int padding = intent.getIntExtra(GMActivity.EXTRA_BOUNDPADDING, 30);
	    		final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
	    		this.gmap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
	                @Override
	                public void onCameraChange(CameraPosition position) {
	                	GMActivity.this.gmap.moveCamera(cu);
	                    // Remove listener to prevent position reset on camera move.
	                	GMActivity.this.gmap.setOnCameraChangeListener(null);
	                }
	            });
	    	}
		}
		finally{
			this.progressDialog.hide();
		}
	}
	
	/**
	 * Gesture, compass and zoom-control flags default to true and the map type to normal. As a
	 * side effect it stores the centre mode, zoom and default coordinates in fields.
	 */
	protected GoogleMapOptions getMapOptions(Intent intent) {
    	GoogleMapOptions options = new GoogleMapOptions();
    	options.compassEnabled(intent.getBooleanExtra(GMActivity.EXTRA_COMPASS, true));
    	options.mapType(intent.getIntExtra(GMActivity.EXTRA_MAPTYPE, GoogleMap.MAP_TYPE_NORMAL));
    	options.rotateGesturesEnabled(intent.getBooleanExtra(GMActivity.EXTRA_ROTATE, true));
    	options.scrollGesturesEnabled(intent.getBooleanExtra(GMActivity.EXTRA_SCROLL, true));
    	options.tiltGesturesEnabled(intent.getBooleanExtra(GMActivity.EXTRA_TILT, true));
    	options.zoomControlsEnabled(intent.getBooleanExtra(GMActivity.EXTRA_ZOOMCONTROLS, true));
    	options.zoomGesturesEnabled(intent.getBooleanExtra(GMActivity.EXTRA_ZOOMGESTURES, true));
    	
    	this.initialCenter = intent.getBooleanExtra(GMActivity.EXTRA_CENTER_LOCATION, true);
    	this.defaultZoom = intent.getFloatExtra(GMActivity.EXTRA_ZOOM, 2);
    	// A non-positive zoom means "fit the markers"; the camera starts at zoom 10 then
    	float zoom = 10;
    	if(this.defaultZoom > 0){
    		zoom = this.defaultZoom;
    	}
		this.defaultLatitude = intent.getDoubleExtra(GMActivity.EXTRA_LATITUDE, 41.642227);
		this.defaultLongitude = intent.getDoubleExtra(GMActivity.EXTRA_LONGITUDE, -4.7271);
    	LatLng location = null;
    	// With centring on, the extras are replaced by getGPS's result, which is never null
    	// because it has a fixed fallback.
    	if(this.initialCenter){
    		location = this.getGPS();
    		this.defaultLatitude = location.latitude; 
    		this.defaultLongitude = location.longitude;
    	}
    	else{
    		location = new LatLng(this.defaultLatitude, this.defaultLongitude);
    	}

    	CameraPosition position = CameraPosition.fromLatLngZoom(location, zoom);
    	options.camera(position);
		return options;
	}

	/**
	 * Each marker object must have lat, lon, title, imageURL and selected; a missing key throws
	 * JSONException to onCreate. The whole marker JSON is kept as the snippet, which GMInfo parses
	 * for the icon and onInfoWindowClick returns to the caller. Returns the number of markers in
	 * the array.
	 */
	private long addMarkers(JSONArray markers, LatLngBounds.Builder builder) throws JSONException{
		Intent intent = this.getIntent();
    	int factor = intent.getIntExtra(GMActivity.EXTRA_MARKER_ASPECTRATIO, 1);
		JSONObject currentMarker;
		LatLng currentPos;
		String currentTitle;
		String currentSnippet;
		String currentIcon;
		String currentSelected;
		long markersSize = markers.length();
		BitmapDescriptor currentBitmapIcon = null;
		HashMap<String, BitmapDescriptor> icons = new HashMap<String, BitmapDescriptor>();
		for (int x = 0; x < markersSize; x++) {
			//Obtengo los valores del json
			currentMarker = markers.getJSONObject(x);
			currentPos = new LatLng(currentMarker.getDouble("lat"), currentMarker.getDouble("lon"));
			currentTitle = currentMarker.getString("title");
			currentSnippet = currentMarker.toString();  // Le paso todo el objeto para que se lo enseñe en el info window
			currentIcon = currentMarker.getString("imageURL");
			currentSelected = currentMarker.getString("selected");
			// selected is compared as text against true; selected markers get the fixed selected
			// icon and have their info window opened.
			if(currentSelected.equals("true"))currentIcon = "www/res/maps-xhdpi/selected.png";
			// In order to reuse the already created bitmaps, verify if it exists stored
			if(factor == 1){
				currentBitmapIcon = icons.get(currentIcon);
				if(currentBitmapIcon == null){
					currentBitmapIcon = BitmapDescriptorFactory.fromAsset(currentIcon);
					icons.put(currentIcon, currentBitmapIcon);
				}
			}
			else{
				try{
					InputStream input = this.getApplicationContext().getAssets().open(currentIcon);
					BitmapDrawable d = new BitmapDrawable(this.getApplicationContext().getResources(), input);
					input.close();
					BitmapDrawable bd = (BitmapDrawable) d.getCurrent();
					Bitmap b = bd.getBitmap(); 
					// Both sides are multiplied, e.g. a 24x32 icon with EXTRA_MARKER_ASPECTRATIO 2
					// becomes 48x64.
					Bitmap bigBitmap = Bitmap.createScaledBitmap(b, b.getWidth() * factor, b.getHeight() * factor, true);					
					currentBitmapIcon = BitmapDescriptorFactory.fromBitmap(bigBitmap);
				}
				catch(IOException e){
					// On failure, currentBitmapIcon keeps the previous marker's descriptor, or
					// null for the first marker.
					Log.e(LOG_TAG, "Error al redimensionar el marker: ", e);
				}
			}
			
			Marker marker = this.gmap.addMarker(new MarkerOptions()
				.position(currentPos)
				.title(currentTitle)
				.snippet(currentSnippet)
				.draggable(false)
				.icon(currentBitmapIcon));
			if(currentSelected.equals("true")){
				marker.showInfoWindow();
			}
			// Only positions of markers actually added are fed to the bounds, and only when
			// fitting is on.
			if(builder != null){
				builder.include(marker.getPosition());
			}
		}
		return markersSize;
		
	}
    
    /**
     * Called from the back button. It hands the current camera target and zoom to the caller so
     * the map can be reopened at the same view.
     */
    protected void closeDialog() {
    	CameraPosition position = this.gmap.getCameraPosition();
    	
    	Double latitude = position.target.latitude;
    	Double longitude = position.target.longitude;
    	Float zoom = position.zoom;
    	
    	Intent i = new Intent();
    	i.putExtra(EXTRA_LATITUDE, latitude);
    	i.putExtra(EXTRA_LONGITUDE, longitude);
    	i.putExtra(EXTRA_ZOOM, zoom);
    	setResult(GMaps.CLOSE_EVENT, i);
		
    	finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView needs the activity's lifecycle callbacks forwarded to it to pause and resume its
        // rendering.
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Dismissing here keeps the dialog's window from outliving the activity.
        if(this.progressDialog != null){
        	this.progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
    
    /**
     * The dialog cannot be cancelled by the user; onCreate's finally block hides it.
     */
    private void showDialog() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setTitle("Cargando");
        this.progressDialog.setCancelable(false);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setMessage("Obteniendo alrededores...");
        this.progressDialog.show();
    }

    private LatLng getGPS() {
        LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = lm.getProviders(true);

		/* Loop over the providers backwards, and if you get a location, then break out the loop*/
		Location l = null;

		// Enabled providers are tried from last to first, and the first non-null last known
		// location wins. With no location at all, fixed fallback coordinates are returned.
		for (int i=providers.size()-1; i>=0; i--) {
			l = lm.getLastKnownLocation(providers.get(i));
			if (l != null) break;
		}

		return (l != null)?new LatLng(l.getLatitude(), l.getLongitude()):new LatLng(41.651976, -4.728557);
    }

	/* (non-Javadoc)
	 * @see com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener#onInfoWindowClick(com.google.android.gms.maps.model.Marker)
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
	   	// The snippet holds the marker's full JSON from addMarkers, so the caller receives every
	   	// field of the tapped marker.
	   	Intent i = new Intent();
    	i.putExtra(EXTRA_MARKER_TITLE, marker.getTitle());
    	i.putExtra(EXTRA_MARKER_SUBTITLE, marker.getSnippet());
    	setResult(GMaps.MARKER_EVENT, i);
		finish();
	}
}
