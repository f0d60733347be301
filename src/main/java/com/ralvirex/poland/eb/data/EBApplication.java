package com.ralvirex.poland.eb.data;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

/**
 * This is EBApplication class. This Application class
 * holds the data manager.
 *
 */

public class EBApplication extends Application {	
	
	// tablet content scaling constant
	public static final int TABLET_ADJUSTED_WIDTH = 768;
	public static final int TABLET_ADJUSTED_HEIGHT = 1280;
	
	// Member Variables
	public DataManager dataManager = null;	
	/**
	 * Shared by all callers. It stays false until IdentifyIfTablet runs, and once true it is never
	 * reset.
	 */
	private static Boolean isTablet =false;

	/**
	 * Runs before any activity starts, so dataManager is ready for every screen.
	 */
	@Override
	public void onCreate() {		
		super.onCreate();
		// Instantiate Data Manager when the application starts.
		dataManager = new DataManager(this);
	}

	@Override
    public void onLowMemory() 
    {
        super.onLowMemory();
        Log.v("EB","### Running out of memory.");
    }

    @Override
    public void onTerminate() 
    {
        super.onTerminate();
        Log.v("EB","### Terminating the App. :(");
    }

    @Override
    public void onConfigurationChanged(Configuration config) 
    {
        super.onConfigurationChanged(config);
        Log.v("EB","Configuration Changed -> " + config.toString());
    }
    
    /**
     * Sets the flag when the screen size bits are the xlarge or the large size. Any other size leaves the
     * earlier value in place.
     */
    public static void IdentifyIfTablet(Context context)
    {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (xlarge || large)
        {
            isTablet = true;
        }
    }
    
    public static Boolean IsTablet()
    {
        return isTablet;
    }
}
