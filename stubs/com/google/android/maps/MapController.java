// Stand-in for Google Maps v1's MapController: it moves no map.
package com.google.android.maps;

public class MapController {

	public void animateTo(GeoPoint point) {
	}

	/**
	 * Returns the level unclamped; Maps limits it to 1–21.
	 */
	public int setZoom(int zoomLevel) {
		return zoomLevel;
	}
}
