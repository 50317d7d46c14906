// Stand-in for Google Maps v2's com.google.android.gms.maps.GoogleMapOptions: the map's settings, kept as given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMapOptions {
	/**
	 * Only the camera ever leaves this class, through getCamera; unlike Google Maps, the other
	 * settings are kept but change nothing.
	 */
	private boolean compassEnabled = true;
	private int mapType = GoogleMap.MAP_TYPE_NORMAL;
	private boolean rotateGesturesEnabled = true;
	private boolean scrollGesturesEnabled = true;
	private boolean tiltGesturesEnabled = true;
	private boolean zoomControlsEnabled = true;
	private boolean zoomGesturesEnabled = true;
	private CameraPosition camera;

	public GoogleMapOptions compassEnabled(boolean enabled) {
		this.compassEnabled = enabled;
		return this;
	}

	public GoogleMapOptions mapType(int mapType) {
		this.mapType = mapType;
		return this;
	}

	public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
		this.rotateGesturesEnabled = enabled;
		return this;
	}

	public GoogleMapOptions scrollGesturesEnabled(boolean enabled) {
		this.scrollGesturesEnabled = enabled;
		return this;
	}

	public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
		this.tiltGesturesEnabled = enabled;
		return this;
	}

	public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
		this.zoomControlsEnabled = enabled;
		return this;
	}

	public GoogleMapOptions zoomGesturesEnabled(boolean enabled) {
		this.zoomGesturesEnabled = enabled;
		return this;
	}

	public GoogleMapOptions camera(CameraPosition camera) {
		this.camera = camera;
		return this;
	}

	public CameraPosition getCamera() {
		return this.camera;
	}
}
