// Stand-in for Google Maps v1's MapController: keeps the point and zoom level it was given so
// they can be read back.
package com.google.android.maps;

public class MapController {

	private GeoPoint center = null;
	private int zoom = 0;

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}

	public GeoPoint getCenter() {
		return center;
	}

	public int getZoom() {
		return zoom;
	}
}
