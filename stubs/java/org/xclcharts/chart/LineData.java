// Stand-in for XCL-Charts (org.xclcharts): a line series with one value per category.
package org.xclcharts.chart;

import java.util.List;

public class LineData extends LnData {
	final List<Double> mData;

	public LineData(String key, List<Double> data, int color) {
		super(key, color);
		mData = data;
	}
}
