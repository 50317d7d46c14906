// Stand-in for Google Maps v2's com.google.android.gms.maps.model.LatLngBounds: the box around a set of points.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	private LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static final class Builder {
		private double south = Double.POSITIVE_INFINITY;
		private double north = Double.NEGATIVE_INFINITY;
		private double west = Double.POSITIVE_INFINITY;
		private double east = Double.NEGATIVE_INFINITY;

		public Builder include(LatLng point) {
			this.south = Math.min(this.south, point.latitude);
			this.north = Math.max(this.north, point.latitude);
			this.west = Math.min(this.west, point.longitude);
			this.east = Math.max(this.east, point.longitude);
			return this;
		}

		/**
		 * With no point included, this gives infinite corners, where Google Maps throws
		 * IllegalStateException.
		 */
		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(this.south, this.west), new LatLng(this.north, this.east));
		}
	}
}
