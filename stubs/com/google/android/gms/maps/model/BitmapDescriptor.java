// Stand-in for Google Maps v2's com.google.android.gms.maps.model.BitmapDescriptor: a marker's image, as it was given.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	private final String assetName;
	private final Bitmap bitmap;

	BitmapDescriptor(String assetName, Bitmap bitmap) {
		this.assetName = assetName;
		this.bitmap = bitmap;
	}
}
