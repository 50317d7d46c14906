// Stand-in for Google Maps v2's com.google.android.gms.maps.model.Marker: a marker on a map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private final MarkerOptions options;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition() {
		return this.options.position;
	}

	public String getTitle() {
		return this.options.title;
	}

	public String getSnippet() {
		return this.options.snippet;
	}

	public void showInfoWindow() {
		this.map.showInfoWindow(this);
	}
}
