/*
 * Every change, including the starting extras, goes through showWeight, which clamps both parts
 * and rewrites the two labels, so the fields and the screen always agree. Set returns the fields;
 * cancel returns no extras.
 */
package com.ralvirex.poland.eb.gotimetool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvirex.poland.eb.R;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

/**
 * Dialog that picks a weight as pounds and ounces ("weightInPound", "weightInOunc"), returned
 * with RESULT_OK. Ounces stay within 0..15, pounds within 0..MAX_POUND.
 */
public class WeightPicker extends Activity {

	private static final int MAX_POUND = 20;
	private static final int MAX_OUNC = 15;

	private TextView poundView = null;
	private TextView ouncView = null;
	private int weightInPound = 0;
	private int weightInOunc = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		setContentView(R.layout.weight_picker);
		poundView = (TextView)findViewById(R.id.textView1);
		ouncView = (TextView)findViewById(R.id.textView2);
		// Missing extras start at 0 lb 0 oz, and values out of range are clamped; e.g. 25 pounds
		// shows 20.
		showWeight(getIntent().getIntExtra("weightInPound", 0), getIntent().getIntExtra("weightInOunc", 0));
	}

	private void showWeight(int pound, int ounc) {
		// Pounds and ounces are clamped separately, with no carry: 7 lb 15 oz plus one ounce stays
		// 7 lb 15 oz, and 3 lb 0 oz minus one ounce stays 3 lb 0 oz.
		weightInPound = Math.max(0, Math.min(MAX_POUND, pound));
		weightInOunc = Math.max(0, Math.min(MAX_OUNC, ounc));
		poundView.setText(weightInPound + " " + getString(R.string.lbs));
		ouncView.setText(weightInOunc + " " + getString(R.string.oz));
	}

	public void incrementPound(View v) {
		showWeight(weightInPound + 1, weightInOunc);
	}

	public void decrementPound(View v) {
		showWeight(weightInPound - 1, weightInOunc);
	}

	public void incrementOunc(View v) {
		showWeight(weightInPound, weightInOunc + 1);
	}

	public void decrementOunc(View v) {
		showWeight(weightInPound, weightInOunc - 1);
	}

	public void setWeight(View v) {
		// The returned weight comes from the fields; nothing is read back from the labels.
		Intent result = new Intent();
		result.putExtra("weightInPound", weightInPound);
		result.putExtra("weightInOunc", weightInOunc);
		setResult(RESULT_OK, result);
		finish();
	}

	public void cancelWeight(View v) {
		setResult(RESULT_CANCELED);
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
