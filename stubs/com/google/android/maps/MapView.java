// Stand-in for Google Maps v1's MapView: a plain View that can sit in a layout; it draws no map
// and keeps its overlays and its controller for whoever reads them.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private static final int MAX_ZOOM_LEVEL = 21;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * Always 21 here; Maps answers the highest level available at the current centre.
	 */
	public int getMaxZoomLevel() {
		return MAX_ZOOM_LEVEL;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void displayZoomControls(boolean takeFocus) {
	}

	public void setSatellite(boolean on) {
	}
}
