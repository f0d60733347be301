// Stand-in for Google Maps v1's ItemizedOverlay: populate() takes the items a subclass creates
// (createItem for each index below size()); nothing is drawn.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final List<Item> items = new ArrayList<Item>();

	/**
	 * defaultMarker is ignored here; Maps draws it for items that have no marker of their own.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/**
	 * Sets the marker's bounds so that its bottom centre sits on the item's point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		int count = size();
		for (int i = 0; i < count; i++) {
			items.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return items.get(position);
	}
}
