// Stand-in for Google Maps v2's com.google.android.gms.maps.MapView: the view that holds the map. No tiles are drawn;
// it shows the map's info window.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final GoogleMap map;
	private boolean laidOut = false;

	public MapView(Context context, GoogleMapOptions options) {
		super(context);
		this.map = new GoogleMap(this, options.getCamera());
	}

	/**
	 * Empty here; the real MapView needs these lifecycle calls forwarded.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public GoogleMap getMap() {
		return this.map;
	}

	/** The first layout with a size settles the camera, which the map reports. */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!this.laidOut && w > 0 && h > 0) {
			this.laidOut = true;
			this.map.reportCameraChange();
		}
	}
}
