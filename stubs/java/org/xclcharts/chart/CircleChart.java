// Stand-in for XCL-Charts (org.xclcharts): a ring showing one percentage, with a text in the centre.
package org.xclcharts.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class CircleChart extends XChart {
	private List<PieData> mDataSet = new ArrayList<PieData>();
	private final Paint mBgCirclePaint = newPaint(Color.LTGRAY);
	private final Paint mFillCirclePaint = newPaint(Color.WHITE);
	private final Paint mDataInfoPaint = newTextPaint(Color.DKGRAY, 30);
	private String mAttributeInfo = "";
	private float mORadius = 0.9f, mIRadius = 0.8f;
	private boolean mCap;

	public CircleChart(Context context) {
		mDataInfoPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setDataSource(List<PieData> dataSet) {
		mDataSet = dataSet != null ? dataSet : new ArrayList<PieData>();
	}

	public void setAttributeInfo(String info) { mAttributeInfo = info; }

	public Paint getBgCirclePaint() { return mBgCirclePaint; }

	public Paint getFillCirclePaint() { return mFillCirclePaint; }

	public Paint getDataInfoPaint() { return mDataInfoPaint; }

	/** Outer radius as a share of half the plot size. */
	public void setORadius(float ratio) { mORadius = ratio; }

	/** Inner (filled) circle radius as a share of the ring radius. */
	public void setIRadius(float ratio) { mIRadius = ratio; }

	/** Rounds the ends of the percentage arc. */
	public void ShowCap() { mCap = true; }

	protected float radius() {
		return Math.min(plotRight() - plotLeft(), plotBottom() - plotTop()) / 2 * mORadius;
	}

	@Override
	protected void draw(Canvas canvas) {
		float cx = (plotLeft() + plotRight()) / 2, cy = (plotTop() + plotBottom()) / 2;
		float r = radius(), inner = r * mIRadius, ring = r - inner;
		canvas.drawCircle(cx, cy, r, mBgCirclePaint);
		canvas.drawCircle(cx, cy, inner, mFillCirclePaint);
		Paint arc = newPaint(Color.BLACK);
		arc.setStyle(Paint.Style.STROKE);
		arc.setStrokeWidth(ring);
		arc.setStrokeCap(mCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
		float mid = (r + inner) / 2;
		RectF oval = new RectF(cx - mid, cy - mid, cx + mid, cy + mid);
		float start = -90;
		for (PieData data : mDataSet) {
			float sweep = (float) Math.max(0, Math.min(100, data.mPercentage)) * 3.6f;
			if (sweep <= 0) continue;
			arc.setColor(data.mColor);
			canvas.drawArc(oval, start, sweep, false, arc);
			start += sweep;
		}
		drawCenter(canvas, cx, cy, inner);
	}

	protected void drawCenter(Canvas canvas, float cx, float cy, float radius) {
		if (mAttributeInfo != null && mAttributeInfo.length() > 0) {
			canvas.drawText(mAttributeInfo, cx, cy + mDataInfoPaint.getTextSize() / 3, mDataInfoPaint);
		}
	}
}
