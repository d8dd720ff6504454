// Stand-in for XCL-Charts (org.xclcharts): one slice of a pie, donut or circle chart (percentage and colour).
package org.xclcharts.chart;

public class PieData {
	final String mKey;
	final String mLabel;
	final double mPercentage;
	final int mColor;

	public PieData(String label, double percentage, int color) {
		this(label, label, percentage, color);
	}

	public PieData(String key, String label, double percentage, int color) {
		mKey = key;
		mLabel = label;
		mPercentage = percentage;
		mColor = color;
	}
}
