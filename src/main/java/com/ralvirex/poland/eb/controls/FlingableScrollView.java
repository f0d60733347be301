/*
 * A RelativeLayout subclass whose only addition is a package-visible velocityY integer that starts
 * at zero.
 */
package com.ralvirex.poland.eb.controls;

import android.content.Context;
import android.widget.RelativeLayout;

public class FlingableScrollView extends RelativeLayout
	{
		int velocityY = 0;
		
		public FlingableScrollView(Context context)
			{
				super(context);
			}
	}
