/*
 * A centred window, sized like the other dialog screens, that holds one WebView loading the
 * address from the app's URL string resource; back only closes it.
 */
package com.ralvirex.poland.eb.gotimetool;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.EBApplication;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

/**
 * Shows the gift web page inside the app.
 */
public class MobileSite extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		getWindow().setGravity(Gravity.CENTER);

		// Phones get the full display size; on a tablet each side is capped at its TABLET_ADJUSTED
		// value.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;

		if (EBApplication.IsTablet()) {
			if (width > EBApplication.TABLET_ADJUSTED_WIDTH)
				width = EBApplication.TABLET_ADJUSTED_WIDTH;
			if (height > EBApplication.TABLET_ADJUSTED_HEIGHT)
				height = EBApplication.TABLET_ADJUSTED_HEIGHT;
		}

		getWindow().setLayout(width, height);

		setContentView(R.layout.mobile_site);

		WebView webView = (WebView) findViewById(R.id.webView1);
		// Links of the page open here too, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		// Scripts on the page run only because this is set, since WebView keeps JavaScript off by
		// default.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getString(R.string.urlenfamil));
	}

	/**
	 * Finishing returns to the screen that opened the page; the WebView's own history is not
	 * walked back first.
	 */
	public void back(View v) {
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
