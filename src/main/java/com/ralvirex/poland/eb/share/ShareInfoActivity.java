/*
 * Dialog-sized activity that shows a help page in a web view under a title from the caller. Its
 * result is set to OK before anything can close it, and a tap on the content container finishes
 * it.
 */
package com.ralvirex.poland.eb.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.EBApplication;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

/**
 * Help page: shows the asset page given as "file_name" under the "title" extra. Every way of
 * closing it returns RESULT_OK.
 */
public class ShareInfoActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");

		getWindow().setGravity(Gravity.CENTER);
		// The window takes the full display, capped on tablets at the TABLET_ADJUSTED size.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		if (EBApplication.IsTablet())
		{
			if (width > EBApplication.TABLET_ADJUSTED_WIDTH)
				width = EBApplication.TABLET_ADJUSTED_WIDTH;
			if (height > EBApplication.TABLET_ADJUSTED_HEIGHT)
				height = EBApplication.TABLET_ADJUSTED_HEIGHT;
		}

		getWindow().setLayout(width, height);
		setContentView(R.layout.share_info_dialog);
		// Set before any listener exists, so the back key, the content tap and any other finish
		// all return RESULT_OK.
		setResult(RESULT_OK);

		((TextView)findViewById(R.id.dialog_title)).setText(getIntent().getStringExtra("title"));
		((WebView)findViewById(R.id.webView)).loadUrl(getIntent().getStringExtra("file_name"));

		// A tap outside the page closes the help, as on the share screen.
		((LinearLayout)findViewById(R.id.linearContent)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
