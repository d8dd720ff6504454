// Stand-in for XCL-Charts (org.xclcharts): curve chart of (x, y) points over a numeric category range (drawn as polylines).
package org.xclcharts.chart;

import android.content.Context;
import android.graphics.Canvas;

import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

public class SplineChart extends LnChart {
	private List<SplineData> mDataSet = new ArrayList<SplineData>();
	private double mCategoryMax, mCategoryMin;
	private XEnum.CrurveLineStyle mCurveStyle;
	private int mTickCount;
	private boolean mEndDraw, mSmall, mSelfGridLine;

	public SplineChart(Context context) {
	}

	public void setDataSource(List<SplineData> dataSet) {
		mDataSet = dataSet != null ? dataSet : new ArrayList<SplineData>();
	}

	public void setCategoryAxisMax(double max) { mCategoryMax = max; }

	public void setCategoryAxisMin(double min) { mCategoryMin = min; }

	public void setDataAxisLocation(XEnum.AxisLocation location) { mDataAxisRight = location == XEnum.AxisLocation.RIGHT; }

	/**
	 * The style is stored but never read, so every series is drawn as straight segments; the
	 * library draws Bézier curves when BEZIERCURVE is set.
	 */
	public void setCrurveLineStyle(XEnum.CrurveLineStyle style) { mCurveStyle = style; }

	public void setTickCount(int count) { mTickCount = count; }

	public void setIs_end_draw(boolean endDraw) { mEndDraw = endDraw; }

	public void setIs_mall(boolean small) { mSmall = small; }

	public void setSelfGridLine(boolean selfGridLine) { mSelfGridLine = selfGridLine; }

	@Override
	protected float defaultSegments() {
		return mCategoryMax > mCategoryMin ? (float) (mCategoryMax - mCategoryMin) : mCategories.size() - 1;
	}

	@Override
	protected void drawSeries(Canvas canvas) {
		float step = getStep();
		for (SplineData data : mDataSet) {
			if (data == null || data.mPoints == null) continue;
			int n = data.mPoints.size();
			float[] xs = new float[n], ys = new float[n];
			double[] values = new double[n];
			for (int i = 0; i < n; i++) {
				PointD point = data.mPoints.get(i);
				values[i] = point.y;
				xs[i] = plotLeft() + (float) (point.x - mCategoryMin) * step;
				ys[i] = valuePos(point.y);
			}
			drawLine(canvas, data, xs, ys, values);
		}
	}
}
