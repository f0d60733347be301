// Stand-in for AChartEngine's ChartFactory: hands back a GraphicalView holding the chart's
// dataset and renderer; no chart is drawn.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class ChartFactory {

	private ChartFactory() {
	}

	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		// The type is ignored and nothing is drawn, unlike AChartEngine.
		return new GraphicalView(context, dataset, renderer);
	}
}
