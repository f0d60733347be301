/*
 * Two bitmap helpers that each draw into a fresh ARGB_8888 bitmap. One scales an existing bitmap
 * down to fit a box; the other renders a detached view at its natural size.
 */
package com.ralvirex.poland.eb.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;

public class BitmapUtils {
	
	/**
	 * Returns a new bitmap, never the given one (callers recycle it), scaled down to fit within
	 * maxWidth x maxHeight with the same aspect ratio. A bitmap that already fits keeps its size.
	 */
	public static Bitmap getBitmapInAspectRatio(int maxWidth, int maxHeight, Bitmap bitmap) {
		// The smaller ratio makes both sides fit, and the cap at 1 means nothing is enlarged. For
		// example, 640x320 in a 300x300 box gives min(0.469, 0.9375) = 0.469, which yields
		// 300x150.
		float ratio = Math.min(1f, Math.min((float)maxWidth / bitmap.getWidth(), (float)maxHeight / bitmap.getHeight()));
		// Rounding a very thin side can give 0, and createBitmap rejects zero sizes, so each side
		// is at least 1.
		int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
		int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
		
		Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaled);
		// A null source rect draws the whole bitmap into the destination rect, and the filter flag
		// smooths the downscale.
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaled;
	}
	
	/**
	 * Measures, lays out and draws a view that is in no window.
	 */
	public static Bitmap convertViewToBitmap(View view) {
		// UNSPECIFIED in both directions lets the view take the size it asks for, since there is
		// no parent to limit it.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// An empty view measures 0, which createBitmap would reject.
		int width = Math.max(1, view.getMeasuredWidth());
		int height = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, width, height);
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
