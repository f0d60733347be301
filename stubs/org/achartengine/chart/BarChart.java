// Stand-in for AChartEngine's BarChart: only its Type, which ChartFactory.getBarChartView takes.
package org.achartengine.chart;

public final class BarChart {

	public enum Type {
		/**
		 * Only DEFAULT; AChartEngine also has STACKED.
		 */
		DEFAULT
	}

	private BarChart() {
	}
}
