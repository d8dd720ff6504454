// Stand-in for XCL-Charts (org.xclcharts): bar chart whose series are stacked in one bar per category.
package org.xclcharts.chart;

import android.content.Context;

public class StackBarChart extends BarChart {
	private boolean mProportion;

	public StackBarChart(Context context) {
		super(context);
	}

	public void setProportion(boolean proportion) { mProportion = proportion; }

	@Override
	protected boolean isStacked() { return true; }

	/** Width (or height, when horizontal) of one stacked bar in pixels. */
	public float getVBarWidth() { return barThickness(); }
}
