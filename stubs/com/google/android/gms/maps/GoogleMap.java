// Stand-in for Google Maps v2's com.google.android.gms.maps.GoogleMap: the camera, the markers and the info window
// of a map shown in a MapView.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera;
	private boolean myLocationEnabled = false;
	private boolean trafficEnabled = false;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private View infoWindow;

	GoogleMap(MapView view, CameraPosition camera) {
		this.view = view;
		this.camera = camera;
	}

	/**
	 * Only stored; unlike Google Maps, no location layer is shown.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		this.trafficEnabled = enabled;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.infoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.cameraChangeListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		this.markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		// The view's size is read with no layout check, whereas Google Maps throws
		// IllegalStateException when a bounds update meets a map that has no size yet.
		this.camera = update.apply(this.view.getWidth(), this.view.getHeight());
		reportCameraChange();
	}

	public CameraPosition getCameraPosition() {
		return this.camera;
	}

	/** Tells the listener of the camera once the current work is done, as a map does when its camera settles. */
	void reportCameraChange() {
		this.handler.post(new Runnable() {
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(camera);
				}
			}
		});
	}

	/**
	 * For Marker.showInfoWindow: shows the adapter's window for the marker, or its contents, in place of the one shown.
	 */
	public void showInfoWindow(final Marker marker) {
		// With no adapter, or with null from both adapter methods, nothing is shown, where Google
		// Maps shows its default window.
		if (this.infoWindowAdapter == null) {
			return;
		}
		View window = this.infoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			window = this.infoWindowAdapter.getInfoContents(marker);
		}
		if (window == null) {
			return;
		}
		if (this.infoWindow != null) {
			this.view.removeView(this.infoWindow);
		}
		this.infoWindow = window;
		window.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		this.view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
