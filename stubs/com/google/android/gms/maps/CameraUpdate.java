// Stand-in for Google Maps v2's com.google.android.gms.maps.CameraUpdate: a camera move, worked out for the map's size
// when it is applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	private static final double TILE_SIZE = 256;
	private static final float MAX_ZOOM = 21;

	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(LatLngBounds bounds, int padding) {
		this.bounds = bounds;
		this.padding = padding;
	}

	/**
	 * Centres the camera on the bounds, at the largest zoom at which they fit the map less the padding, on Mercator
	 * tiles of 256 px.
	 */
	CameraPosition apply(int width, int height) {
		double west = x(this.bounds.southwest.longitude);
		double east = x(this.bounds.northeast.longitude);
		double north = y(this.bounds.northeast.latitude);
		double south = y(this.bounds.southwest.latitude);
		// Before layout the size is 0 and the zoom comes out -Infinity or NaN; Google Maps throws
		// IllegalStateException instead.
		double zoomX = log2((width - 2 * this.padding) / (TILE_SIZE * (east - west)));
		double zoomY = log2((height - 2 * this.padding) / (TILE_SIZE * (south - north)));
		float zoom = (float) Math.min(MAX_ZOOM, Math.min(zoomX, zoomY));
		double centreX = (west + east) / 2;
		double centreY = (north + south) / 2;
		LatLng centre = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * centreY)))), centreX * 360 - 180);
		return CameraPosition.fromLatLngZoom(centre, zoom);
	}

	/** The longitude's place across the world, from 0 to 1. */
	private static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	/** The latitude's place down the world on the Mercator projection, from 0 to 1. */
	private static double y(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}
