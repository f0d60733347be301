// Stand-in for AChartEngine's SimpleSeriesRenderer: the colour one series is drawn in.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {

	/**
	 * Starts at 0, not at AChartEngine's default blue.
	 */
	private int color = 0;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
