// Stand-in for XCL-Charts (org.xclcharts): one bar series (values per category and a colour).
package org.xclcharts.chart;

import java.util.List;

public class BarData {
	final String mKey;
	final List<Double> mData;
	final int mColor;

	public BarData(String key, List<Double> data, int color) {
		mKey = key;
		mData = data;
		mColor = color;
	}
}
