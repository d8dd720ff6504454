// Stand-in for XCL-Charts (org.xclcharts): percentage ring with a centre text and extra text lines below it.
package org.xclcharts.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class CircleAndAttrInfoChart extends CircleChart {
	private final Paint mCenterTextPaint = newTextPaint(Color.DKGRAY, 40);
	private final PlotAttrInfo mAttrInfo = new PlotAttrInfo();
	private String mCenterText = "";

	public CircleAndAttrInfoChart(Context context) {
		super(context);
		mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public Paint getCenterTextPaint() { return mCenterTextPaint; }

	public void setCenterText(String text) { mCenterText = text; }

	public PlotAttrInfo getPlotAttrInfo() { return mAttrInfo; }

	@Override
	protected void drawCenter(Canvas canvas, float cx, float cy, float radius) {
		if (mCenterText != null) {
			canvas.drawText(mCenterText, cx, cy + mCenterTextPaint.getTextSize() / 3, mCenterTextPaint);
		}
		mAttrInfo.draw(canvas, cx, cy, radius);
	}
}
