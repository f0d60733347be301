/*
 * Shows a bitmap inside a frame image. The frame view sits behind a thumbnail ImageView, and both
 * are sized from the bitmap plus four paddings. A default bitmap taken from a drawable resource is
 * held only through a weak reference, reloaded if it has been collected, and shown whenever null
 * is passed. clean detaches the shown bitmap and recycles it unless it is the default.
 */
package com.ralvirex.poland.eb.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvirex.poland.eb.R;
import com.flurry.android.FlurryAgent;

import java.lang.ref.WeakReference;

// thumbnail image shown inside a frame

public class ThumbView extends RelativeLayout
	{

		private ImageView thumb = null;
		private ImageView frameView = null;

		/**
		 * Pixel gaps between the frame's edges and the thumbnail, 8 on every side by default.
		 */
		private float paddingTop = 8.0f;
		private float paddingBottom = 8.0f;
		private float paddingRight = 8.0f;
		private float paddingLeft = 8.0f;

		private WeakReference<Bitmap> thumbImage = null;
		private int memory_frame_drawable = R.drawable.memory_frame;

		public ThumbView(Context context)
			{
				super(context);
				initViews();
			}

		public ThumbView(Context context, AttributeSet attrs)
			{
				super(context, attrs);
				initViews();
			}

		private void initViews()
			{
				thumb = new ImageView(getContext());
				frameView = new ImageView(getContext());
				// The frame is added first so the thumbnail draws on top of it.
				addView(frameView);
				addView(thumb);
				thumb.setBackgroundDrawable(null);
				BitmapDrawable bd = (BitmapDrawable) this.getContext().getResources()
						.getDrawable(R.drawable.add_photo_txt);
				thumbImage = new WeakReference<Bitmap>(bd.getBitmap());
				Log.v("CLEAN", "Creatig a new thumb image: " + thumbImage.toString());
				// The view starts out showing the default image.
				setThumbImage(thumbImage.get());
			}
		
		
		/**
		 * Redraws using the default image, so call it before passing a custom bitmap to
		 * setThumbImage or that bitmap is replaced.
		 */
		public void setFrameImageWithPadding(int drawable, float top, float bottom,
				float left, float right)
			{
				memory_frame_drawable = drawable;
				paddingTop = top;
				paddingBottom = bottom;
				paddingLeft = left;
				paddingRight = right;
				setThumbImage(thumbImage.get());
			}

		private void adjustFrame(Bitmap thumb_bitmap)
			{
				float width, height;

				// For a 100x80 bitmap with the default paddings, the frame becomes 116 by 96 px.
				width = paddingRight + paddingLeft + thumb_bitmap.getWidth();
				height = paddingTop + paddingBottom + thumb_bitmap.getHeight();

				Log.v("FRAME", "frame w:" + width + " h: " + height);

				LayoutParams params = new LayoutParams((int) width, (int) height);
				frameView.setLayoutParams(params);
				frameView.setBackgroundResource(memory_frame_drawable);
			}

		public void setThumbImage(Bitmap thumb_bitmap)
			{
				BitmapDrawable bd = null;		

				if (thumb_bitmap == null)
					{
						// The weak reference may have been cleared by garbage collection, so the
						// default bitmap is decoded again.
						if (thumbImage.get() == null)
							{
								BitmapDrawable _bd = (BitmapDrawable) this.getContext().getResources()
										.getDrawable(R.drawable.add_photo_txt);
								thumbImage = new WeakReference<Bitmap>(_bd.getBitmap());
							}
						bd = new BitmapDrawable(thumbImage.get());
						thumb.setBackgroundDrawable(bd);
					}
				else
					{
						bd = new BitmapDrawable(thumb_bitmap);
						thumb.setBackgroundDrawable(bd);
					}

				// The thumbnail is sized to the bitmap's pixel dimensions.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bd.getBitmap()
						.getWidth(), bd.getBitmap().getHeight());
				// The bottom margin is 0 because the frame's height already includes the bottom
				// padding.
				params.setMargins((int) paddingLeft, (int) paddingTop, (int) paddingRight, 0);
				thumb.setLayoutParams(params);
				adjustFrame(bd.getBitmap());
			}

		public void clean()
			{

				try
					{
						Log.v("CLEAN", "Cleaning thumb...");

						// release the thumb bitmap unless it is the default image
						BitmapDrawable bd = (BitmapDrawable) thumb.getBackground();
						// The background is detached before recycling so the view never draws a
						// recycled bitmap.
						thumb.setBackgroundDrawable(null);
						Bitmap _bitmap = bd.getBitmap();

						if (_bitmap != null)
							{
								// The default bitmap is skipped because it comes from a shared
								// resource and is reused for later thumbnails.
								if (_bitmap != thumbImage.get())
									{
										Log.v("CLEAN", "Cleaning bitmap..." + _bitmap.toString());
										_bitmap.recycle();
									}
							}
					}
				catch (Exception e)
					{
						// Any failure, such as a background that is not a BitmapDrawable, is
						// reported to Flurry and logged instead of being thrown.
						FlurryAgent.onError("Exc-" + getClass().toString(), e.getMessage(), e.getClass()
								.toString());
						Log.v("CLEAN", "Error encountered while cleaning thumb Image. Reason: "
								+ e.getMessage());
					}
			}
	}
