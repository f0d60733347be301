/*
 * Maps a base drawable id to a width-specific variant, which it looks up by resource name at run
 * time.
 */
package com.ralvirex.poland.eb.utils;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {
	
	/**
	 * Picks the NAME_480, NAME_540, NAME_720 or NAME_1080 variant of a drawable: the smallest one
	 * at least as wide as the window (1080 above that). Keeps id when the drawable has no variants.
	 */
	public static int getResourceByResolution(Context context, int id, int width) {
		// Widths above 720 keep the 1080 default. For example, 600 is past 540 and so takes _720.
		String suffix = "_1080";
		if(width <= 480)
			suffix = "_480";
		else if(width <= 540)
			suffix = "_540";
		else if(width <= 720)
			suffix = "_720";
		
		Resources resources = context.getResources();
		// getIdentifier returns 0 when no drawable has that name, and the base id is then kept.
		int variant = resources.getIdentifier(resources.getResourceEntryName(id) + suffix, "drawable", context.getPackageName());
		return variant != 0 ? variant : id;
	}
}
