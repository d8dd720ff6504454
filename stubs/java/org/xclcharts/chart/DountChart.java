// Stand-in for XCL-Charts (org.xclcharts): donut chart (slices sized by share of the total) with a centre text.
package org.xclcharts.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class DountChart extends XChart {
	private List<PieData> mDataSet = new ArrayList<PieData>();
	private final Paint mInnerPaint = newPaint(Color.WHITE);
	private final Paint mCenterTextPaint = newTextPaint(Color.DKGRAY, 40);
	private final PlotAttrInfo mAttrInfo = new PlotAttrInfo();
	private String mCenterText = "";
	private float mInitialAngle;
	private float mInnerRadius = 0.6f;

	public DountChart(Context context) {
		mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setDataSource(List<PieData> dataSet) {
		mDataSet = dataSet != null ? dataSet : new ArrayList<PieData>();
	}

	public void setInitialAngle(float angle) { mInitialAngle = angle; }

	/** Hole radius as a share of the outer radius. */
	public void setInnerRadius(float ratio) { mInnerRadius = ratio; }

	public Paint getInnerPaint() { return mInnerPaint; }

	public Paint getCenterTextPaint() { return mCenterTextPaint; }

	public void setCenterText(String text) { mCenterText = text; }

	public PlotAttrInfo getPlotAttrInfo() { return mAttrInfo; }

	@Override
	protected void draw(Canvas canvas) {
		float cx = (plotLeft() + plotRight()) / 2, cy = (plotTop() + plotBottom()) / 2;
		float r = Math.min(plotRight() - plotLeft(), plotBottom() - plotTop()) / 2;
		double total = 0;
		for (PieData data : mDataSet) {
			total += Math.max(0, data.mPercentage);
		}
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		Paint fill = newPaint(Color.BLACK);
		float start = mInitialAngle;
		for (PieData data : mDataSet) {
			if (total <= 0 || data.mPercentage <= 0) continue;
			float sweep = (float) (data.mPercentage / total * 360);
			fill.setColor(data.mColor);
			// Slices are drawn with no key or label text, while the library's donut chart also
			// writes each slice's label.
			canvas.drawArc(oval, start, sweep, true, fill);
			start += sweep;
		}
		canvas.drawCircle(cx, cy, r * mInnerRadius, mInnerPaint);
		if (mCenterText != null) {
			canvas.drawText(mCenterText, cx, cy + mCenterTextPaint.getTextSize() / 3, mCenterTextPaint);
		}
		mAttrInfo.draw(canvas, cx, cy, r);
	}
}
