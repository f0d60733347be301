// Stand-in for Google Maps v1's Overlay: the base of what a MapView lists in getOverlays().
package com.google.android.maps;

public abstract class Overlay {
}
