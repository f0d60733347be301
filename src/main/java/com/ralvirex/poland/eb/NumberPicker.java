/*
 * Started for a result: onCreate reads the bounds, title and start value from the extras, and
 * every change goes through showNumber, so numberValue always lies within the bounds. The plus,
 * minus and set buttons first take over whatever was typed; cancel returns no extras.
 */
package com.ralvirex.poland.eb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

/**
 * Dialog that picks a whole number between "minValue" and "maxValue" and returns it as
 * "numberValue" with RESULT_OK.
 */
public class NumberPicker extends Activity {

	private EditText input = null;
	private int numberValue = 0;
	private int minValue = 0;
	private int maxValue = Integer.MAX_VALUE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		setContentView(R.layout.number_picker);
		input = (EditText)findViewById(R.id.timepicker_input);

		Intent intent = getIntent();
		minValue = intent.getIntExtra("minValue", minValue);
		maxValue = intent.getIntExtra("maxValue", maxValue);
		setTitle(intent.getStringExtra("title"));
		// With no "numberValue" extra the dialog starts at the minimum, and a start value outside
		// the bounds is clamped, e.g. 12 with a 1..8 range shows 8.
		showNumber(intent.getIntExtra("numberValue", minValue));
	}

	/**
	 * Keeps the value within minValue and maxValue and shows it.
	 */
	private void showNumber(int value) {
		numberValue = Math.max(minValue, Math.min(maxValue, value));
		input.setText(String.valueOf(numberValue));
	}

	/**
	 * Takes over a number typed into the field; anything that is not a number keeps the last value.
	 */
	private void readInput() {
		try {
			// Text too long for an int also throws NumberFormatException, so it keeps the last
			// value too.
			showNumber(Integer.parseInt(input.getText().toString().trim()));
		} catch (NumberFormatException e) {
			showNumber(numberValue);
		}
	}

	public void increment(View v) {
		// The typed text is read first, so typing 5 and pressing plus gives 6, not the previous
		// value plus one.
		readInput();
		showNumber(numberValue + 1);
	}

	public void decrement(View v) {
		readInput();
		showNumber(numberValue - 1);
	}

	public void setNumber(View v) {
		readInput();
		Intent result = new Intent();
		result.putExtra("numberValue", numberValue);
		setResult(RESULT_OK, result);
		finish();
	}

	public void cancelDialog(View v) {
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
