/*
 * Runs a contraction timer and a bar chart of past contractions in one layout, switching between
 * the timer panel and the graph panel by changing their visibility. Taps in onClick post messages
 * to mHandler, which drives the StopWatch and keeps refreshing the current-length field until
 * Stop. To draw the chart, DrawGraph first calls LoadLegend so contractiondata holds the rows for
 * the chosen interval. It then calls getBarDemoDataset, which also fills xmax and yMax for
 * setChartSettings. Back returns from the graph, stops a running timer and may show a survey
 * invitation.
 */
package com.ralvirex.poland.eb.gotimetool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.ContractionAdapter;
import com.ralvirex.poland.eb.data.ContractionData;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.utils.ResourceUtils;
import com.flurry.android.FlurryAgent;
import com.fsr.tracker.app.TrackingContext;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ContractionTimer extends Activity implements View.OnClickListener {

	long mStartTime;
	int width, height, densitydpi;
	/**
	 * Message codes for mHandler: START, STOP and RESET come from button taps, and UPDATE is the
	 * refresh tick that reposts itself.
	 */
	final int MSG_START_TIMER = 0;
	final int MSG_STOP_TIMER = 1;
	final int MSG_UPDATE_TIMER = 2;
	final int MSG_RESET_TIMER = 3;

	LinearLayout layoutcontraciontimer, layoutheader, layouttimer,
			layouttimer1, layouttimer2, layouttimer3, layoutgraph,
			layoutgraphview, layoutabout, layoutstartstop;

	LinearLayout.LayoutParams lp;
	TextView currentContraction, LastContraction, timeBetweenContraction,
			txtlabelmins;
	ImageView btnStart, btnStop, btnReset, btnViewChart, btnhalfhour,
			btnonehour, btntwohour, btnfourhour;
	Button btnBack;
	StopWatch timer;
	GraphicalView viewgraph;

	ListView lstlegend;

	/**
	 * Time window for the chart, passed to the data manager to choose which contractions
	 * LoadLegend loads.
	 */
	public enum INTERVALTYPE {
		HALF, ONE, TWO, FOUR
	}

	/**
	 * Starts at HALF, and opening the chart forces HALF again by clicking the half-hour button.
	 */
	INTERVALTYPE intervaltype = INTERVALTYPE.HALF;

	private EBApplication ebApp = null;
	/**
	 * Set by getBarDemoDataset and read by setChartSettings, so the dataset must be built before
	 * the axes are set. yMax is the tallest bar in minutes across both series, and xmax is the
	 * number of contractions.
	 */
	private double yMax = 0, xmax = 0;
	/**
	 * Milliseconds between display refreshes, giving about ten updates a second while timing.
	 */
	final int REFRESH_RATE = 100;
	/**
	 * Rows for the selected interval; LoadLegend replaces the list and the dataset builder reads
	 * it.
	 */
	List<ContractionData> contractiondata = new ArrayList<ContractionData>();

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The refresh loop reposts itself while timing; it ends with the screen.
		mHandler.removeMessages(MSG_UPDATE_TIMER);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlurryAgent.logEvent("Usage of Contraction Timer");
	}

	private SharedPreferences prefslaunchdata = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		getWindow().setGravity(Gravity.CENTER);

		width = getResources().getDisplayMetrics().widthPixels;
		height = getResources().getDisplayMetrics().heightPixels;

		densitydpi = getResources().getDisplayMetrics().densityDpi;
		// The window takes the display size, but on a tablet each side is capped at the
		// EBApplication adjusted value, so the screen shows as a centered panel.
		if (EBApplication.IsTablet()) {

			if (width > EBApplication.TABLET_ADJUSTED_WIDTH)
				width = EBApplication.TABLET_ADJUSTED_WIDTH;
			if (height > EBApplication.TABLET_ADJUSTED_HEIGHT)
				height = EBApplication.TABLET_ADJUSTED_HEIGHT;
		}

		getWindow().setLayout(width, height);

		Log.v("ACT", "TipShareActivity created.");

		LinearLayout layout = (LinearLayout) View.inflate(getApplicationContext(),
				R.layout.contraction_timer, null);
		setContentView(layout);
		// This file holds the next survey date used by onKeyDown.
		prefslaunchdata = getSharedPreferences("launchdata", MODE_PRIVATE);

		// The StopWatch is started, stopped and reset only from mHandler's messages.
		timer = new StopWatch(this);

		// The application object holds the data manager, used to load chart rows and to clear
		// stored contractions.
		ebApp = (EBApplication) getApplicationContext();
		currentContraction = (TextView) findViewById(R.id.txtlengthcurrentcontraction);
		LastContraction = (TextView) findViewById(R.id.txtlengthlastcontraction);
		timeBetweenContraction = (TextView) findViewById(R.id.txttimebetweencontraction);
		btnReset = (ImageView) findViewById(R.id.imgreset);
		btnReset.setBackgroundResource(ResourceUtils.getResourceByResolution(this,
				R.drawable.reset, width));

		btnStart = (ImageView) findViewById(R.id.imgstart);
		btnStart.setBackgroundResource(ResourceUtils.getResourceByResolution(this,
				R.drawable.start, width));

		btnStop = (ImageView) findViewById(R.id.imgstop);
		btnStop.setBackgroundResource(ResourceUtils.getResourceByResolution(this,
				R.drawable.stop, width));

		btnViewChart = (ImageView) findViewById(R.id.imgviewchart);
		btnViewChart.setBackgroundResource(ResourceUtils.getResourceByResolution(this,
				R.drawable.view_chart, width));
		btnBack = (Button) findViewById(R.id.imggraphback);
		btnhalfhour = (ImageView) findViewById(R.id.imggraphhalfhour);
		btnonehour = (ImageView) findViewById(R.id.imggraphonehour);
		btntwohour = (ImageView) findViewById(R.id.imggraphtwohour);
		btnfourhour = (ImageView) findViewById(R.id.imggraphfourhour);
		layouttimer = (LinearLayout) findViewById(R.id.layoutimer);
		layoutgraph = (LinearLayout) findViewById(R.id.layoutgraph);
		layoutgraphview = (LinearLayout) findViewById(R.id.layoutgraphview);
		layoutcontraciontimer = (LinearLayout) findViewById(R.id.layoutcontractiontimer);
		layoutcontraciontimer.setBackgroundResource(ResourceUtils
				.getResourceByResolution(this, R.drawable.bg, width));

		layouttimer1 = (LinearLayout) findViewById(R.id.layouttimer1);
		layouttimer1.setBackgroundResource(ResourceUtils.getResourceByResolution(this,
				R.drawable.rounded_rec, width));

		layouttimer2 = (LinearLayout) findViewById(R.id.layouttimer2);
		layouttimer2.setBackgroundResource(ResourceUtils.getResourceByResolution(this,
				R.drawable.rounded_rec, width));

		layouttimer3 = (LinearLayout) findViewById(R.id.layouttimer3);
		layouttimer3.setBackgroundResource(ResourceUtils.getResourceByResolution(this,
				R.drawable.rounded_rec, width));

		lstlegend = (ListView) findViewById(R.id.lstlegend);
		txtlabelmins = (TextView) findViewById(R.id.txtgraphlabelmins);
		// The minutes label stays hidden until a chart with data is drawn.
		txtlabelmins.setVisibility(View.INVISIBLE);
		btnBack.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		btnStart.setOnClickListener(this);
		btnStop.setOnClickListener(this);
		btnViewChart.setOnClickListener(this);
		btnhalfhour.setOnClickListener(this);
		btnonehour.setOnClickListener(this);
		btntwohour.setOnClickListener(this);
		btnfourhour.setOnClickListener(this);

		// Only Start shows at first; each tap swaps Start and Stop, so just one of them is
		// visible.
		btnStop.setVisibility(View.GONE);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back while the graph shows returns to the timer panel and is consumed, like the
			// graph's own back button.
			if (layoutgraph.getVisibility() == View.VISIBLE) {
				layoutgraph.setVisibility(View.GONE);
				layouttimer.setVisibility(View.VISIBLE);
				return true;
			} else {
				if (layouttimer.getVisibility() == View.VISIBLE) {
					// Leaving while timing clicks Stop, so the contraction ends through the normal
					// stop path before the activity may close.
					if (timer.isRunning()) {
						btnStop.performClick();
					}
				}

				// Survey invitation: offered once at the third launch, and after that only once
				// the stored date has passed. Each offer sets the next date 7,776,000,000 ms ahead
				// (90 × 24 × 3600 × 1000, which is 90 days) and consumes Back.
				if (!TrackingContext.Instance().getState().isSurveyCompleted()) {
					// With no stored date, getLong returns 0, which is earlier than any current
					// time, so the first Back at launch count 3 offers the survey. Launch counts
					// below 3 never offer it.
					if (TrackingContext.Instance().getState().getLaunchCount() == 3
							&& prefslaunchdata.getLong("nextsurveydate", 0) < System.currentTimeMillis()) {
						SharedPreferences.Editor editor = prefslaunchdata.edit();
						long nextSurveyDay = System.currentTimeMillis()
								+ 7776000000L;
						editor.putLong("nextsurveydate", nextSurveyDay);
						editor.commit();
						TrackingContext.Instance()
								.triggerInvitation("DefaultMeasure");
						return true;
					} else if (TrackingContext.Instance().getState().getLaunchCount() > 3) {
						if (prefslaunchdata.getLong("nextsurveydate", 0) < System
								.currentTimeMillis()) {

							SharedPreferences.Editor editor = prefslaunchdata.edit();
							long nextSurveyDay = System.currentTimeMillis()
									+ 7776000000L;
							editor.putLong("nextsurveydate", nextSurveyDay);
							editor.commit();
							TrackingContext.Instance().triggerInvitation(
									"DefaultMeasure");
							return true;
						}

					}

				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {

			// The search key is consumed and ignored.
			return true;
		}

		// Any key not consumed above, including Back when no survey is offered, gets the default
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and can
	 * update views directly.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case MSG_START_TIMER:
				// The text returned by timer.start() is shown in the between-contractions field.
				timeBetweenContraction.setText(timer.start()); // start entire
																// contraction
																// timer
				Log.d("EB",
						"Interval : "
								+ timeBetweenContraction.getText().toString());
				// Begins the refresh loop handled under MSG_UPDATE_TIMER.
				this.sendEmptyMessage(MSG_UPDATE_TIMER); // start up the timer
				// update task
				break;

			case MSG_STOP_TIMER:
				// The field is cleared first, and queued ticks are removed before stop, so no
				// later tick can overwrite it.
				currentContraction.setText(R.string.DefaultValue);
				this.removeMessages(MSG_UPDATE_TIMER); // no more updates.
				timer.stop();// stop timer
				// After stop, timer.getTime() gives the finished contraction's length, shown as
				// the last one.
				LastContraction.setText(timer.getTime()); // show the length
															// of the last
															// contraction
				Log.d("EB", "Contract : "
						+ LastContraction.getText().toString());

				break;

			case MSG_RESET_TIMER:
				timer.reset(); // reset the timer
				break;

			case MSG_UPDATE_TIMER:
				// Each tick shows the elapsed time and reposts itself 100 ms later; the loop ends
				// only when STOP or onDestroy removes the pending message.
				currentContraction.setText(timer.getTime()); // update
																// current
																// contractiojn
																// time
				this.sendEmptyMessageDelayed(MSG_UPDATE_TIMER, REFRESH_RATE);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgstart:
			// Reset is disabled while timing, so the timer and stored data can only be reset once
			// stopped.
			mHandler.sendEmptyMessage(MSG_START_TIMER);
			btnStop.setVisibility(View.VISIBLE);
			btnStart.setVisibility(View.GONE);
			btnReset.setEnabled(false);
			break;
		case R.id.imgstop:
			mHandler.sendEmptyMessage(MSG_STOP_TIMER);
			btnStop.setVisibility(View.GONE);
			btnStart.setVisibility(View.VISIBLE);
			btnReset.setEnabled(true);

			break;
		case R.id.imgreset:
			// The reset happens only after the user confirms in the dialog built by msgbox.
			msgbox(getString(R.string.contractiontimer),
					getString(R.string.doyouwantreset));
			break;

		case R.id.imgviewchart:

			FlurryAgent.logEvent("Viewing Chart In Contraction Timer");
			layouttimer.setVisibility(View.GONE);
			layoutgraph.setVisibility(View.VISIBLE);
			// Clicking the half-hour button both marks it as selected and draws the first chart.
			btnhalfhour.performClick();
			break;
		case R.id.imggraphback: // Back from graph

			layouttimer.setVisibility(View.VISIBLE);
			layoutgraph.setVisibility(View.GONE);
			// Drops the chart view; the next open builds a new one.
			layoutgraphview.removeView(viewgraph);
			break;

		// Each interval button shows its own selected image, switches the other three to
		// unselected, records the interval and redraws. For example, tapping one hour leaves only
		// one_hour_sel shown and loads the ONE rows.
		case R.id.imggraphhalfhour: // half hour click
			btnonehour.setBackgroundResource(ResourceUtils
					.getResourceByResolution(this, R.drawable.one_hour_unsel, width));
			btntwohour.setBackgroundResource(ResourceUtils
					.getResourceByResolution(this, R.drawable.two_hour_unsel, width));
			btnfourhour.setBackgroundResource(ResourceUtils
					.getResourceByResolution(this, R.drawable.four_hour_unsel, width));
			btnhalfhour.setBackgroundResource(ResourceUtils
					.getResourceByResolution(this, R.drawable.half_hour_sel, width));
			intervaltype = INTERVALTYPE.HALF;

			DrawGraph(intervaltype);
			break;

		case R.id.imggraphonehour: // one hour click

			btnhalfhour.setBackgroundResource(ResourceUtils
					.getResourceByResolution(this, R.drawable.half_hour_unsel, width));
			btntwohour.setBackgroundResource(ResourceUtils
					.getResourceByResolution(this, R.drawable.two_hour_unsel, width));
			btnfourhour.setBackgroundResource(ResourceUtils
					.getResourceByResolution(this, R.drawable.four_hour_unsel, width));
			btnonehour.setBackgroundResource(ResourceUtils
					.getResourceByResolution(this, R.drawable.one_hour_sel, width));
			intervaltype = INTERVALTYPE.ONE;

			DrawGraph(intervaltype);
			break;

		case R.id.imggraphtwohour: // Two hour clickk

			btnhalfhour.setBackgroundResource(ResourceUtils
					.getResourceByResolution(this, R.drawable.half_hour_unsel, width));
			btnonehour.setBackgroundResource(ResourceUtils
					.getResourceByResolution(this, R.drawable.one_hour_unsel, width));
			btnfourhour.setBackgroundResource(ResourceUtils
					.getResourceByResolution(this, R.drawable.four_hour_unsel, width));
			btntwohour.setBackgroundResource(ResourceUtils
					.getResourceByResolution(this, R.drawable.two_hour_sel, width));
			intervaltype = INTERVALTYPE.TWO;

			DrawGraph(intervaltype);
			break;

		case R.id.imggraphfourhour: // four hour click

			btnhalfhour.setBackgroundResource(ResourceUtils
					.getResourceByResolution(this, R.drawable.half_hour_unsel, width));
			btnonehour.setBackgroundResource(ResourceUtils
					.getResourceByResolution(this, R.drawable.one_hour_unsel, width));
			btntwohour.setBackgroundResource(ResourceUtils
					.getResourceByResolution(this, R.drawable.two_hour_unsel, width));
			btnfourhour.setBackgroundResource(ResourceUtils
					.getResourceByResolution(this, R.drawable.four_hour_sel, width));

			intervaltype = INTERVALTYPE.FOUR;

			DrawGraph(intervaltype);
			break;
		}

	}

	private void DrawGraph(INTERVALTYPE interval) {

		// Removing the previous chart keeps one chart in the container, and leaves it empty if the
		// new data have no rows.
		if (viewgraph != null)
			layoutgraphview.removeView(viewgraph);

		// Must run before the dataset is built, because getBarDemoDataset reads contractiondata.
		LoadLegend();

		XYMultipleSeriesDataset dataset = getBarDemoDataset();

		// Both series hold one entry per row, so this is true exactly when the interval has no
		// contractions; a toast shows and no chart is added.
		if (dataset.getSeriesAt(0).getItemCount() == 0
				|| dataset.getSeriesAt(1).getItemCount() == 0) {

			Toast.makeText(getApplicationContext(),
					getString(R.string.nodatavailable), Toast.LENGTH_SHORT)
					.show();
			txtlabelmins.setVisibility(View.INVISIBLE);
		} else {

			XYMultipleSeriesRenderer renderer = getBarDemoRenderer();

			setChartSettings(renderer);

			viewgraph = ChartFactory.getBarChartView(
					ContractionTimer.this, dataset, renderer, BarChart.Type.DEFAULT);
			viewgraph.setBackgroundColor(Color.TRANSPARENT);

			layoutgraphview.addView(viewgraph);
			txtlabelmins.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * On OK, the three displayed values are wiped, stored contractions are cleared and the
	 * StopWatch is reset via mHandler. Cancel, or a tap outside since the dialog is cancelable,
	 * leaves everything unchanged.
	 */
	public void msgbox(String title, String message) {

		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);

		dlgAlert.setTitle(title);
		dlgAlert.setMessage(message);
		dlgAlert.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						timeBetweenContraction.setText(R.string.DefaultValue);
						currentContraction.setText(R.string.DefaultValue);
						LastContraction.setText(R.string.DefaultValue);

						ebApp.dataManager.ResetDataBase();
						// Sent through the handler like the other timer actions, so every
						// StopWatch call runs from handleMessage.
						mHandler.sendEmptyMessage(MSG_RESET_TIMER);
					}
				});

		dlgAlert.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		dlgAlert.setCancelable(true);

		dlgAlert.create().show();

	}

	/**
	 * Fetches the rows for the intervaltype field and lists them in lstlegend through
	 * ContractionAdapter; the chart is then built from the same list.
	 */
	private void LoadLegend() {

		contractiondata.clear();
		contractiondata = ebApp.dataManager.GetContractionsData(intervaltype);
		// ----------self made mini adapter for loading data--

		ContractionAdapter adaptercontraction = new ContractionAdapter(this,
				contractiondata);

		lstlegend.setAdapter(adaptercontraction);
	}

	/**
	 * Series renderers are added in the same order as the dataset's series, so the first color
	 * goes to contraction lengths and the second to intervals.
	 */
	public XYMultipleSeriesRenderer getBarDemoRenderer() { // to set the bar
															// chart
		// design and parameters
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(); // This
																			// class
																			// holds
																			// all
																			// of
																			// the
																			// property
																			// for
																			// our
																			// chart.

		renderer.setAxesColor(Color.argb(255, 33, 120, 173));

		renderer.setLabelsColor(Color.argb(255, 33, 120, 173));

		renderer.setXLabelsColor(Color.argb(255, 33, 120, 173));

		renderer.setYLabelsColor(0, Color.argb(255, 33, 120, 173));

		renderer.setYLabelsAlign(Paint.Align.RIGHT);

		renderer.setMargins(new int[] { 5, 20, 0, 0 });
		renderer.setMargins(new int[] { 0, getResources().getDimensionPixelSize(R.dimen.graphleft), 0, 5 }); // space
																												// around
																												// graph
																												// in
																												// order
																												// top,left,bottom,right.
		renderer.setMarginsColor(Color.argb(0, 1, 1, 1)); // to set transparent
															// margin color

		SimpleSeriesRenderer r = new SimpleSeriesRenderer();

		// Pairs with series 0, the contraction lengths.
		r.setColor(Color.argb(255, 148, 43, 43));
		renderer.addSeriesRenderer(r);
		r = new SimpleSeriesRenderer();
		r.setColor(Color.argb(255, 33, 120, 173)); // For row series

		renderer.addSeriesRenderer(r);

		// ---------set Font size--------------

		renderer.setAxisTitleTextSize(getResources().getDimensionPixelSize(R.dimen.axistextsize));
		renderer.setLabelsTextSize(getResources().getDimensionPixelSize(R.dimen.labeltextsize));

		return renderer;

	}

	/**
	 * Builds two bar series from contractiondata: series 0 from getTime and series 1 from
	 * getInterval, one bar per row in list order. For example, a value of 90,000 becomes a bar of
	 * 1.5, and yMax ends as the largest value in either series.
	 */
	private XYMultipleSeriesDataset getBarDemoDataset() { // to set value for bar
															// chart

		yMax = 0;

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		// One slot per contraction, used by setChartSettings for the X range.
		xmax = contractiondata.size();

		CategorySeries series0 = new CategorySeries("Demo series 0");
		for (int k = 0; k < contractiondata.size(); k++) {
			double valuesofar = contractiondata.get(k).getTime();

			// Dividing by 60 * 1000 turns milliseconds into minutes, matching the minutes label.
			double ytemp = valuesofar / (60 * 1000);

			if (ytemp > yMax)
				yMax = ytemp;

			series0.add(ytemp);
		}

		XYSeries xy = series0.toXYSeries();

		dataset.addSeries(xy);

		CategorySeries series1 = new CategorySeries("Demo series 1");

		for (int k = 0; k < contractiondata.size(); k++) {

			double valuesofar = contractiondata.get(k).getInterval();

			double ytemp = valuesofar / (60 * 1000);

			if (ytemp > yMax)
				yMax = ytemp;

			series1.add(ytemp);
		}

		xy = series1.toXYSeries();

		dataset.addSeries(xy);

		return dataset;

	}

	private void setChartSettings(XYMultipleSeriesRenderer renderer) {

		renderer.setXTitle(getString(R.string.contractions));

		// Bars stand at 1 to the item count, so the axis runs half a slot past each end and the
		// range follows the number of contractions.
		renderer.setXAxisMin(0.5);

		// Y runs from 0 to the tallest bar, so the highest bar reaches the top of the plot.
		renderer.setYAxisMin(0);

		renderer.setXAxisMax(xmax + 0.5);

		renderer.setYAxisMax(yMax);

		// Panning is off on both axes, keeping the computed ranges fixed.
		renderer.setPanEnabled(false, false);

		// The chart's own legend is off because lstlegend lists the rows instead.
		renderer.setShowLegend(false);

	}// End of Graph method

}
