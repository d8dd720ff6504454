// Stand-in for XCL-Charts (org.xclcharts): line chart with one value per category.
package org.xclcharts.chart;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends LnChart {
	private List<LineData> mDataSet = new ArrayList<LineData>();
	private boolean mLineAxisIntersectVisible = true;
	private boolean mAxesClosed = true;

	public LineChart(Context context) {
	}

	public void setDataSource(List<LineData> dataSet) {
		mDataSet = dataSet != null ? dataSet : new ArrayList<LineData>();
	}

	public void setLineAxisIntersectVisible(boolean visible) { mLineAxisIntersectVisible = visible; }

	public void setAxesClosed(boolean closed) { mAxesClosed = closed; }

	@Override
	protected float defaultSegments() {
		return mCategories.size() - 1;
	}

	@Override
	protected void drawSeries(Canvas canvas) {
		for (LineData data : mDataSet) {
			if (data == null || data.mData == null) continue;
			int n = data.mData.size();
			float[] xs = new float[n], ys = new float[n];
			double[] values = new double[n];
			for (int i = 0; i < n; i++) {
				values[i] = data.mData.get(i);
				xs[i] = categoryPos(i);
				ys[i] = valuePos(values[i]);
			}
			drawLine(canvas, data, xs, ys, values);
		}
	}
}
