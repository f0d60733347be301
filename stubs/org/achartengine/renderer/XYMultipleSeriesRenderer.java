// Stand-in for AChartEngine's XYMultipleSeriesRenderer: keeps the series renderers and the axis
// ranges so they can be read back; the settings of the chart's look are taken and dropped.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {

	private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
	/**
	 * The axis ranges start at 0 here; in AChartEngine they start unset and the chart fits them to
	 * the data.
	 */
	private double xAxisMin = 0;
	private double xAxisMax = 0;
	private double yAxisMin = 0;
	private double yAxisMax = 0;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	/**
	 * This setter and those below keep nothing, where AChartEngine stores each setting for
	 * drawing.
	 */
	public void setXTitle(String title) {
	}

	public void setAxesColor(int color) {
	}

	public void setLabelsColor(int color) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setMargins(int[] margins) {
	}

	public void setMarginsColor(int color) {
	}

	public void setAxisTitleTextSize(float textSize) {
	}

	public void setLabelsTextSize(float textSize) {
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
	}

	public void setShowLegend(boolean showLegend) {
	}
}
